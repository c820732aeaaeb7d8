/*
 * Untitled two-button confirmation dialog: a message label, a cancel button that only dismisses,
 * and a commit button that calls the registered CommitClickListener and then dismisses. Views are
 * bound in the constructor, so setTitleMessage and setCommitText can be called right after
 * construction.
 */
package com.brinelio.findfairs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brinelio.findfairs.R;

public class CommonChoiceDialog extends Dialog implements
		View.OnClickListener {

	private Context context;
	private CommitClickListener commitClickListener;
	
	private TextView common_choice_commit;
	private TextView common_choice_clear;
	private TextView common_choice_msg;

	public CommonChoiceDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_choice_dialog);
		init();
	}

	private void init() {
		common_choice_commit = (TextView)findViewById(R.id.common_choice_commit);
		common_choice_commit.setOnClickListener(this);
		
		common_choice_clear = (TextView)findViewById(R.id.common_choice_clear);
		common_choice_clear.setOnClickListener(this);
		
		common_choice_msg = (TextView)findViewById(R.id.common_choice_msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.common_choice_clear:
			dismiss();
			break;

		// Without a listener a commit tap does nothing and the dialog stays open; dismissal only
		// follows a delivered callback.
		case R.id.common_choice_commit:
			if(commitClickListener != null){
				commitClickListener.CommitClick();
				dismiss();
			}
			break;
		}
	}
	
	public void setTitleMessage(String message){
		common_choice_msg.setText(message);
	}
	
	public void setCommitText(String text){
		common_choice_commit.setText(text);
	}
	
	/**
	 * Replaces any earlier listener; passing null makes the commit button inert again.
	 */
	public void setCommitClickListener(CommitClickListener l){
		commitClickListener = l;
	}
	
	/**
	 * 提交按钮接口
	 */
	public interface CommitClickListener{
		/**
		 * Called once per commit tap, before the dialog is dismissed.
		 */
		public void CommitClick();
	}
}
