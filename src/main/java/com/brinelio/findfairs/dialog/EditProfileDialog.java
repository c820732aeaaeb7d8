/*
 * Dialog for editing a company's Chinese and English names, prefilled from the given UserResponse.
 * The OK button branches on the type string: "company" and "company2" each copy both cleaned
 * fields back into that same UserResponse, report it to the OnSaveProfile listener tagged with the
 * matching type, and dismiss. Any other type leaves OK doing nothing, while the close icon always
 * dismisses.
 */
package com.brinelio.findfairs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.analysis.UserResponse;

/**
 * 编辑公司dialog
 */
public class EditProfileDialog extends Dialog implements View.OnClickListener{

    private EditText firstEt; // 中文
    private EditText secondEt; // 英文

    private ImageView close;
    private Button ok;

    private String type;

    public static final String DIALOG_TYPE_COMPANY = "company";
    public static final String DIALOG_TYPE_COMPANY_EXHIBITOR = "company2";
    
    private UserResponse userResponse;
    private Context mContext;


    private OnSaveProfile onSaveProfile = null;

    public EditProfileDialog(Context context, int themeResId, UserResponse userResponse, String type){
        super(context, themeResId);

        this.mContext = context;
        this.userResponse = userResponse;
        this.type = type;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit_name);

        initDialog();
    }

    private void initDialog(){
        firstEt = (EditText)findViewById(R.id.first_et);
        secondEt = (EditText)findViewById(R.id.second_et);

        // The English field is made visible here, whatever its default visibility in the layout.
        secondEt.setVisibility(View.VISIBLE);

        ok = (Button)findViewById(R.id.dialog_ok);
        ok.setOnClickListener(this);

        close = (ImageView)findViewById(R.id.dialog_close);
        close.setOnClickListener(this);

        // With a null userResponse both fields simply start empty.
        if(userResponse != null){
        	secondEt.setText(userResponse.CompanyEnglishName);
        	firstEt.setText(userResponse.CompanyName);
        }

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_ok:
            	// type must be non-null, because equals is called on it.
            	if (type.equals(DIALOG_TYPE_COMPANY)) {
					doEditCompany();
				}else if(type.equals(DIALOG_TYPE_COMPANY_EXHIBITOR)){
					doEditCompany_exhibitor();
				}
                break;
            case R.id.dialog_close:
                this.dismiss();
                break;
        }
    }
    
    /**
     * 保存公司
     */
	private void doEditCompany() {
		// Trimming is followed by removing every ASCII space, so " Acme Trade Co " becomes
		// "AcmeTradeCo"; inner spaces are lost too.
		String company = firstEt.getText().toString().trim().replace(" ", "");
		String englishCompany = secondEt.getText().toString().trim().replace(" ", "");
		
		// The UserResponse is changed in place only when a listener exists; without one the edits
		// are dropped, though the dialog still dismisses.
		if (this.onSaveProfile != null) {
			userResponse.CompanyName = company;
			userResponse.CompanyEnglishName = englishCompany;
			this.onSaveProfile.onSaveData(DIALOG_TYPE_COMPANY, userResponse);
		}
		
		this.dismiss();
	}
	
    /**
     * 保存参展商名称
     */
	private void doEditCompany_exhibitor() {
		String name = firstEt.getText().toString().trim().replace(" ", "");
		String englishName = secondEt.getText().toString().trim().replace(" ", "");
		
		// Same steps as doEditCompany; only the type tag passed to the listener differs.
		if (this.onSaveProfile != null) {
			userResponse.CompanyEnglishName = englishName;
			userResponse.CompanyName = name;
			this.onSaveProfile.onSaveData(DIALOG_TYPE_COMPANY_EXHIBITOR, userResponse);
		}
		
		this.dismiss();
	}


    public void setOnSaveProfile(OnSaveProfile saveProfile){
        this.onSaveProfile = saveProfile;
    }


    /**
     * Receives one of the two DIALOG_TYPE_ constants and the very UserResponse passed to the
     * constructor, now holding the edited names.
     */
    public interface OnSaveProfile{
        void onSaveData(String type, UserResponse userResponse);
    }

}
