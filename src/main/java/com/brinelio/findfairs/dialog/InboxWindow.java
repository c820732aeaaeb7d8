/*
 * Shows a dialog-styled message screen that either opens a chat with one user at once or lists
 * inbox history and contacts under two tabs. History and contacts are fetched by running
 * loadHistoryTask and loadContactsTask on new threads; buildInboxRequest and buildContactsRequest
 * describe the GET calls, and inboxList and contactList are the lists given to the two adapters.
 * Opening a chat hides the inbox layout and adds a fresh ChatView to the talk layout, and the back
 * arrow reverses that. Photos picked from the gallery or taken with the camera come back through
 * onActivityResult and go to the current chatView. Closing by the close button or the back key
 * also sends a close broadcast.
 */
package com.brinelio.findfairs.dialog;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.analysis.ContactsResponse;
import com.brinelio.findfairs.analysis.InboxResponse;
import com.brinelio.findfairs.bean.AppConfig;
import com.brinelio.findfairs.bean.MyApplication;
import com.brinelio.findfairs.bean.UserInfo;
import com.brinelio.findfairs.utils.FileUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import mobile.framework.utils.view.PullToRefreshView;

import mobile.framework.utils.common.ParamsType;
import com.brinelio.findfairs.adapter.ContactsAdapter;
import com.brinelio.findfairs.adapter.HistoryAdapter;

public class InboxWindow extends Activity implements View.OnClickListener,PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener{

	ListView historyList;
	ListView contactsList;
	
	ImageView backButton;
	RelativeLayout talkLayout;//聊天列表
	TextView titleView;
	
	RelativeLayout inboxLayout;// 收件箱主布局
	LinearLayout switchAction;
	TextView historySwitch;
	TextView contactSwitch;
	
	ChatView chatView;
	
	public InboxResponse currentInbox = null;
	public ContactsResponse currentContact = null;
	/**
	 * Given to historyAdapter in initViews and read by onInboxItemClick; its size decides whether
	 * tapping the history tab starts a load.
	 */
	public ArrayList<InboxResponse> inboxList = new ArrayList<InboxResponse>();
	public ArrayList<ContactsResponse> contactList = new ArrayList<ContactsResponse>();
	
	/**
	 * The same Runnable instance serves every load; each trigger wraps it in a new Thread instead
	 * of posting it.
	 */
	Runnable loadHistoryTask = new LoadHistoryTask(this);
	Runnable loadContactsTask = new LoadContactsTask(this);
	
	Handler historyHandler = new HistoryHandler(this);
	Handler contactsHandler = new ContactsHandler(this);
	
	/**
	 * Sent as pageindex by buildInboxRequest; it starts at 1 and each page asks for 10 items.
	 */
	int pageIndex = 1;
	PullToRefreshView refreshView;
	
	public HistoryAdapter historyAdapter;
	public ContactsAdapter contactsAdapter;
	
	
	private LoadingDialog loadingDialog;
	
	/**
	 * Read from the "type" extra: 1 opens a chat with uid directly, and any other value, including
	 * the default 0, shows the message lists.
	 */
	private int openType;
	
	private String firstName;
	private String uid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pans the window instead of resizing it when the soft keyboard opens, so the focused chat
		// input is kept in view.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// requestWindowFeature must run before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.window_message_main);
		
		// Full width with height wrapping the content, plus a background whose alpha is 0, so the
		// screen behind shows around the window.
		getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT,android.view.WindowManager.LayoutParams.WRAP_CONTENT);
		ColorDrawable dw = new ColorDrawable(Color.argb(0, 0, 0, 0));
		getWindow().setBackgroundDrawable(dw);
		
		initViews();
		
	}

	private void initViews(){
		
		this.openType = getIntent().getIntExtra("type", 0);
		this.firstName = getIntent().getStringExtra("firstname");
		this.uid = getIntent().getStringExtra("uid");
		
		inboxLayout = (RelativeLayout)findViewById(R.id.inbox_layout);
		talkLayout = (RelativeLayout)findViewById(R.id.talk_layout);
		
		titleView = (TextView)findViewById(R.id.msg_title);
		titleView.setTextColor(Color.BLACK);
		titleView.setShadowLayer(1.0f, 0f, 2.0f, Color.WHITE);// 显示上下文阴影
		
		findViewById(R.id.msg_close).setOnClickListener(this);
		backButton = (ImageView)findViewById(R.id.msg_back_main);
		backButton.setOnClickListener(this);
		
		switchAction = (LinearLayout) findViewById(R.id.switch_action);
		historySwitch = (TextView)findViewById(R.id.msg_switch_history);
		historySwitch.setOnClickListener(this);
		contactSwitch = (TextView)findViewById(R.id.msg_switch_contact);
		contactSwitch.setOnClickListener(this);
		
		historyAdapter = new HistoryAdapter(this,this);
		historyAdapter.setList(inboxList);
		
		contactsAdapter = new ContactsAdapter(this,this);
		contactsAdapter.setList(contactList);
		
		historyList = (ListView)findViewById(R.id.history_list);
		historyList.setDivider(null);
		historyList.setAdapter(historyAdapter);
		
		contactsList = (ListView)findViewById(R.id.contacts_list);
		contactsList.setDivider(null);
		contactsList.setAdapter(contactsAdapter);
		
		refreshView = (PullToRefreshView)findViewById(R.id.msg_history_refresh);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		// Both pull indicators are hidden, so header and footer refreshes run without their
		// built-in views showing.
		refreshView.setIsHideHeaderView(true);
		refreshView.setIsHideFooterView(true);
		
		if(openType == 1){//直接打开对话
			openChat(uid,firstName);
		}else{//打开消息列表
			// Reuses the pull-down handler to show the loading dialog and fetch the first history
			// page.
			onHeaderRefresh(refreshView);
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.msg_close){
			this.finish();
			sendCloseBroadcast();
		}else if(v.getId() == R.id.msg_back_main){//返回消息列表
			inboxLayout.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.GONE);
			talkLayout.removeAllViews();
			titleView.setText(R.string.message_inbox_title);
		}else if(v.getId() == R.id.msg_switch_history){//点击收件箱
			switchAction.setBackgroundResource(R.drawable.matching_tab_one);
			historySwitch.setTextColor(getResources().getColor(R.color.white));
			contactSwitch.setTextColor(getResources().getColor(R.color.me_name));
			
			refreshView.setVisibility(View.VISIBLE);
			contactsList.setVisibility(View.GONE);
			
			// Loads only while the list is empty, so switching tabs reuses data already fetched; a
			// load that returned nothing is tried again on the next tap.
			if(inboxList.size() <= 0){
				showLoading();
				new Thread(loadHistoryTask).start();				
			}
		}else if(v.getId() == R.id.msg_switch_contact){//点击联系人
			switchAction.setBackgroundResource(R.drawable.matching_tab_two);
			historySwitch.setTextColor(getResources().getColor(R.color.me_name));
			contactSwitch.setTextColor(getResources().getColor(R.color.white));
			
			refreshView.setVisibility(View.GONE);
			contactsList.setVisibility(View.VISIBLE);
			
			if(contactList.size() <= 0 ){
				showLoading();
				new Thread(loadContactsTask).start();				
			}
		}
	}
	
	
	/**
	 * Example: with pageIndex 2 the request carries uid, culture, pagecount=10 and pageindex=2 to
	 * message/inbox.aspx.
	 */
	final ParamsType buildInboxRequest() {
		ParamsType params = new ParamsType();
		params.setApiLevel(1);
		params.setHttpMethod("GET");
		params.setHttpUrl("message/inbox.aspx");
		Map<String,String> parameters=new HashMap<String,String>();
		parameters.put("uid", UserInfo.getUserID(this));
		parameters.put("culture", AppConfig.CULTURE);
		parameters.put("pagecount", "10");
		parameters.put("pageindex", pageIndex+"");
		params.setMap(parameters);	
		return params;
	}
	
	/**
	 * Unlike the inbox request it sends no paging fields, so the whole contact history is asked
	 * for at once.
	 */
	final ParamsType buildContactsRequest() {
		ParamsType params = new ParamsType();
		params.setApiLevel(1);
		params.setHttpMethod("GET");
		params.setHttpUrl("message/getpushhistory.aspx");
		Map<String,String> parameters=new HashMap<String,String>();
		parameters.put("uid", UserInfo.getUserID(this));
		parameters.put("culture", AppConfig.CULTURE);
		params.setMap(parameters);	
		return params;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// removeCallbacks only drops pending posts of these Runnables from the handler queues; a
		// thread already running a task is not stopped by it.
		historyHandler.removeCallbacks(loadHistoryTask);
		contactsHandler.removeCallbacks(loadContactsTask);
	}


	// 显示加载中dialog
	public void showLoading() {
		// The dialog is created once and reused, and show is skipped while it is visible, so
		// repeated calls do not stack dialogs.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, R.style.CustomProgressDialog);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	// 关闭 加载中dialog
	public void hideLoading() {
		// Does nothing when showLoading was never called.
		if (loadingDialog != null) {
			loadingDialog.removeDialog();
		}
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Pull-up loads the history without showing the loading dialog, unlike onHeaderRefresh.
		new Thread(loadHistoryTask).start();
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		showLoading();
		new Thread(loadHistoryTask).start();
	}
	
	
	/**
	 * 点击打开对话
	 * @param position
	 */
	public void onInboxItemClick(int position) {
		
		// position indexes inboxList directly, so it must match the adapter's row order; a value
		// outside the list throws IndexOutOfBoundsException.
		InboxResponse inbox = inboxList.get(position);
		this.openChat(inbox.UserID,inbox.UserName);
		
	}
	
	/**
	 * 联系人条目点击
	 * @param position
	 */
	public void onContactItemClick(int position) {
		
		ContactsResponse contact = contactList.get(position);
		
	}
	
	/**
	 * 打开对话
	 * @param userId
	 * @param userName
	 */
	private void openChat(String userId,String userName){
		inboxLayout.setVisibility(View.GONE);
		
		// A new ChatView is built for each chat and kept in chatView, which onActivityResult uses
		// to hand over the chosen photo.
		chatView = new ChatView(this,userId);
		talkLayout.setVisibility(View.VISIBLE);
		talkLayout.addView(chatView);
		
		backButton.setVisibility(View.VISIBLE);
		titleView.setText(userName);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 0 is a gallery pick whose Uri is turned into a file path through the
		// MediaStore DATA column; code 1 is a camera shot already written to chatView.photoFile.
		if(resultCode == Activity.RESULT_OK){
			if(requestCode == 0 && data != null){
				Uri uri = data.getData();
				
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
				// A null cursor means the Uri could not be resolved, so the user only sees the
				// failure toast.
				if(cursor == null){
					Toast.makeText(this, getResources().getString(R.string.error_select_photo_failed), Toast.LENGTH_SHORT).show();			
				}else{
					cursor.moveToFirst();
					String path = cursor.getString(cursor.getColumnIndex(proj[0]));
					cursor.close();
					
					chatView.setResultPhoto(path);
				}
			}else if (requestCode == 1) {//拍照
		
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The decoder rounds inSampleSize down to a power of two, so 3 acts as 2: a
				// 3000x2400 shot decodes to 1500x1200.
				options.inSampleSize = 3;
				options.inJustDecodeBounds = false;

				try {
					InputStream in = getContentResolver().openInputStream(Uri.fromFile(chatView.photoFile));
					Bitmap bitmap;
					try {
						bitmap = BitmapFactory.decodeStream(in, null, options);
					} finally {
						// Closing in finally releases the stream even if decoding throws.
						closeQuietly(in);
					}
					// The output is named by the current time to the second, in yyyyMMddHHmmss
					// form, with .jpeg appended, inside the app image directory created on demand.
					String timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
					String fileName = timestamp + ".jpeg";
					File imageDirectory = new File(MyApplication.getImageDir());
					if (!imageDirectory.exists()) {
						imageDirectory.mkdirs();
					}
					File resultFile = new File(imageDirectory, fileName);
					
					String path = resultFile.getAbsolutePath();
					FileOutputStream out = new FileOutputStream(resultFile);
					try {
						// Re-encodes the downsampled bitmap at the highest JPEG quality, so the
						// size drop comes from the sampling and not from compression.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					} finally {
						closeQuietly(out);
					}
					
					// The full-size camera file is deleted only after the smaller copy has been
					// written.
					FileUtils.deleteFile(Uri.fromFile(chatView.photoFile).getEncodedPath());
					
					chatView.setResultPhoto(path);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Toast.makeText(this, getResources().getString(R.string.error_select_photo_failed), Toast.LENGTH_SHORT).show();
				}			
			}
		}
		
	}	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Sends the close broadcast first, then lets the default back handling close the
			// activity.
			sendCloseBroadcast();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private static void closeQuietly(Closeable c) {
		// A null argument is ignored and a failing close is only printed, so it never replaces the
		// result or an exception already in flight.
		if (c == null) return;
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 向消息列表发送关闭广播
	 */
	private void sendCloseBroadcast(){
		Intent intent = new Intent();
		// Receivers must register for exactly this action string, spelling included.
		intent.setAction("BORDCAST_INBOX_COLSE");
		sendBroadcast(intent);		
	}

}
