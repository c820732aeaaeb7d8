/*
 * Confirmation dialog with a title, a message and cancel/commit buttons, built from one of two
 * layouts picked by the constructor's type. SMALLTITLETYPE (0) inflates the grey layout and binds
 * only the gary_ fields; any other value inflates the titled layout and binds only the plain
 * fields, leaving the other set null. The setters route text and visibility to whichever set is
 * bound. A commit tap reports the dialog's type to the listener and then dismisses; cancel only
 * dismisses.
 */
package com.brinelio.findfairs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brinelio.findfairs.R;

public class CommonTitleChoiceDialog extends Dialog implements
		View.OnClickListener {

	private Context context;
	private CommitClickListener commitClickListener;
	
	private TextView common_title_choice_commit;
	private TextView common_title_choice_clear;
	private TextView common_title_choice_msg;
	private TextView common_title_choice_title;
	private int type = 0;


	/**
	 * Compared against the constructor's type; any value other than SMALLTITLETYPE selects the
	 * titled layout and is reported to the listener as BIGTITLETYPE.
	 */
	public static int SMALLTITLETYPE = 0;
	public static int BIGTITLETYPE= 1;
    
	//灰色按钮
	private TextView common_title_choice_gary_commit;
	private TextView common_title_choice_gary_clear;
	private TextView common_title_choice_gary_msg;
	private TextView common_title_choice_gary_title;
	
	public CommonTitleChoiceDialog(Context context, int theme, int type) {
		super(context, theme);
		this.context = context;
		this.type = type;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Only 0 picks the grey layout; for example type 1 and type 7 both take the else branch.
		if(type == SMALLTITLETYPE){
			setContentView(R.layout.common_title_choice_gary_dialog);
			init();
		}else{
			setContentView(R.layout.common_title_choice_dialog);
			inittitle();
		}
	}

	private void init() {
		common_title_choice_gary_commit = (TextView)findViewById(R.id.common_title_choice_gary_commit);
		common_title_choice_gary_commit.setOnClickListener(this);
		
		common_title_choice_gary_clear = (TextView)findViewById(R.id.common_title_choice_gary_clear);
		common_title_choice_gary_clear.setOnClickListener(this);
		
		common_title_choice_gary_msg = (TextView)findViewById(R.id.common_title_choice_gary_msg);
		common_title_choice_gary_title = (TextView)findViewById(R.id.common_title_choice_gary_title);
	}
	
	private void inittitle() {
		common_title_choice_commit = (TextView)findViewById(R.id.common_title_choice_commit);
		common_title_choice_commit.setOnClickListener(this);
		
		common_title_choice_clear = (TextView)findViewById(R.id.common_title_choice_clear);
		common_title_choice_clear.setOnClickListener(this);
		
		common_title_choice_msg = (TextView)findViewById(R.id.common_title_choice_msg);
		common_title_choice_title = (TextView)findViewById(R.id.common_title_choice_title);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.common_title_choice_clear:
			dismiss();
			break;

		// The reported value follows the dialog's type, not which button set was tapped, so the
		// listener gets 0 for a grey dialog and 1 for any other.
		case R.id.common_title_choice_commit:
            if(type == SMALLTITLETYPE){
            	if(commitClickListener != null){
    				commitClickListener.CommitClick(SMALLTITLETYPE);
    				dismiss();
    			}
            }else{
            	if(commitClickListener != null){
    				commitClickListener.CommitClick(BIGTITLETYPE);
    				dismiss();
    			}
            }
			
			break;
			
		case R.id.common_title_choice_gary_clear:
			dismiss();
			break;
			
		case R.id.common_title_choice_gary_commit:
			if(type == SMALLTITLETYPE){
            	if(commitClickListener != null){
    				commitClickListener.CommitClick(SMALLTITLETYPE);
    				dismiss();
    			}
            }else{
            	if(commitClickListener != null){
    				commitClickListener.CommitClick(BIGTITLETYPE);
    				dismiss();
    			}
            }
			break;
		}
	}
	
	public void setTitleTitle(String title){
		// The plain title is null exactly when the grey layout was bound, so this falls back to
		// the grey title in the same cases as type == SMALLTITLETYPE.
		if(type == SMALLTITLETYPE || common_title_choice_title == null){
			common_title_choice_gary_title.setText(title);
		}else{
			common_title_choice_title.setText(title);
		}
	}
	
	/**
	 * Hides the title view of the bound layout; the message view stays visible.
	 */
	public void setHideTitleMessage(){
		if(type == SMALLTITLETYPE || common_title_choice_title == null){
			common_title_choice_gary_title.setVisibility(View.GONE);
		}else{
			common_title_choice_title.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Hides the message view of the bound layout; the title view stays visible.
	 */
	public void setHideTitleTitle(){
		if(type == SMALLTITLETYPE || common_title_choice_msg == null){
			common_title_choice_gary_msg.setVisibility(View.GONE);
		}else{
			common_title_choice_msg.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * The test is reversed here: the grey message is used only when the type is small and that
	 * view exists, otherwise the plain message view.
	 */
	public void setTitleMessage(String message){
		if(type == SMALLTITLETYPE && common_title_choice_gary_msg != null){
			common_title_choice_gary_msg.setText(message);
		}else{
			common_title_choice_msg.setText(message);
		}
	}
	
	public void setCommitText(String text){
		if(type == SMALLTITLETYPE && common_title_choice_gary_commit != null){
			common_title_choice_gary_commit.setText(text);
		}else{
			common_title_choice_commit.setText(text);
		}
	}
	
	public void setCommitClickListener(CommitClickListener l){
		commitClickListener = l;
	}
	
	/**
	 * 提交按钮接口
	 */
	public interface CommitClickListener{
		/**
		 * titleType is SMALLTITLETYPE or BIGTITLETYPE, derived from the type the dialog was built
		 * with.
		 */
		public void CommitClick(int titleType);
	}
}
