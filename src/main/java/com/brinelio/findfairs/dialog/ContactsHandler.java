/*
 * Takes the contacts JSON that LoadContactsTask posts and turns it into the window's contact list
 * on the main thread.
 */
package com.brinelio.findfairs.dialog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brinelio.findfairs.analysis.ContactsResponse;

/**
 * 在主线程显示联系人列表
 */
public class ContactsHandler extends Handler {

	private final InboxWindow window;

	public ContactsHandler(InboxWindow window) {
		super(Looper.getMainLooper());
		this.window = window;
	}

	@Override
	public void handleMessage(Message msg) {
		ContactsResponse response = ContactsResponse.getObjectFromJson((String) msg.obj);
		if (response.itemList != null) {
			// The list is replaced rather than appended; a response without itemList leaves it
			// unchanged, but the loading indicator is hidden either way.
			window.contactList.clear();
			window.contactList.addAll(response.itemList);
			window.contactsAdapter.notifyDataSetChanged();
		}
		window.hideLoading();
	}
}
