/*
 * Alert dialog that edits one text, pre-filled with content, and hands it to Listener only when
 * Save is pressed.
 */
package com.brinelio.findfairs.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.brinelio.findfairs.R;

/**
 * 编辑热点推送内容
 */
public class MessageDialog extends AlertDialog {

	public interface Listener {
		void onPushContentSaved(String content);
	}

	public MessageDialog(Context context, String content, final Listener listener) {
		super(context);
		final EditText input = new EditText(context);
		input.setText(content);
		setTitle(R.string.hot_send_content);
		setView(input);
		setButton(BUTTON_POSITIVE, context.getString(R.string.save), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The text is passed exactly as typed, untrimmed and possibly empty.
				listener.onPushContentSaved(input.getText().toString());
			}
		});
		// The cast selects the OnClickListener overload of setButton for the null value; the
		// button then only dismisses the dialog.
		setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), (DialogInterface.OnClickListener) null);
	}
}
