/*
 * Shows one conversation between the current user and userId inside InboxWindow, and sends to it.
 * The constructor builds a message list above an input bar and requests the history at once. Every
 * send, text or image, runs as task TASK_SEND. When a send finishes, the history is requested
 * again, so the list is filled only from the server's talk record and sent messages are never
 * appended locally. The album and camera buttons launch activities through the window with request
 * codes 0 and 1.
 */
package com.brinelio.findfairs.dialog;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brinelio.findfairs.R;
import com.brinelio.findfairs.adapter.TalkListAdapter;
import com.brinelio.findfairs.analysis.TalkResponse;
import com.brinelio.findfairs.bean.UserInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import mobile.framework.utils.common.ExecutorAsyncTask;
import mobile.framework.utils.common.ParamsType;
import mobile.framework.utils.common.TaskListener;
import mobile.framework.utils.utils.ToolUtil;

import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;

/**
 * 收件箱窗口中与一个用户的对话：历史记录（message/talkrecord.aspx），发送文字和图片（message/sendmessage.aspx）。
 * 相册请求码 0、拍照请求码 1，结果由 InboxWindow.onActivityResult 交回 setResultPhoto。
 */
public class ChatView extends LinearLayout implements View.OnClickListener, TaskListener {

	/**
	 * Task ids passed to ExecutorAsyncTask and handed back in onTaskFinished; any id other than
	 * TASK_SEND is treated as a history result.
	 */
	private static final int TASK_TALK_RECORD = 1;
	private static final int TASK_SEND = 2;

	/**
	 * Set just before each camera launch to the file handed to the camera as EXTRA_OUTPUT; null
	 * until the camera button is first pressed.
	 */
	public File photoFile;// 拍照保存的文件

	private final InboxWindow window;
	private final String userId;
	private final TalkListAdapter adapter;
	private final EditText input;
	private final Button sendButton, albumButton, cameraButton;

	public ChatView(InboxWindow window, String userId) {
		super(window);
		this.window = window;
		this.userId = userId;
		setOrientation(VERTICAL);
		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		ListView listView = new ListView(window);
		listView.setDivider(null);
		adapter = new TalkListAdapter(window, userId, null);
		listView.setAdapter(adapter);
		// Height 0 with weight 1 lets the list take all the vertical space the input bar leaves.
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout bar = new LinearLayout(window);
		input = new EditText(window);
		// Width 0 with weight 1 makes the text field stretch while the three buttons keep their
		// natural width.
		bar.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		sendButton = addButton(bar, R.string.hot_send_button);
		albumButton = addButton(bar, R.string.me_select_an_album_from_phone);
		cameraButton = addButton(bar, R.string.me_camera);
		addView(bar);

		// Loading starts here, so the view shows history as soon as it is created with no separate
		// call.
		loadTalkRecord();
	}

	/**
	 * Every button shares this view as its click listener, and onClick tells them apart by
	 * identity.
	 */
	private Button addButton(LinearLayout bar, int textId) {
		Button button = new Button(window);
		button.setText(textId);
		button.setOnClickListener(this);
		bar.addView(button);
		return button;
	}

	/**
	 * GET with uid (the current user) and friendid (the other user); the JSON string comes back in
	 * onTaskFinished.
	 */
	private void loadTalkRecord() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", UserInfo.getUserID(window));
		map.put("friendid", userId);
		ParamsType params = new ParamsType();
		params.setApiLevel(4);
		params.setHttpMethod("GET");
		params.setHttpUrl("message/talkrecord.aspx");
		params.setMap(map);
		new ExecutorAsyncTask(this, TASK_TALK_RECORD).execute(params);
	}

	@Override
	public void onClick(View v) {
		if (v == sendButton) {
			String text = input.getText().toString().trim();
			// Input that is empty or only whitespace sends nothing and leaves the field as typed.
			if (text.length() == 0) {
				return;
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", UserInfo.getUserID(window));
			map.put("friendid", userId);
			map.put("text", text);
			ParamsType params = new ParamsType();
			params.setApiLevel(4);
			params.setHttpMethod("POST");
			params.setHttpUrl("message/sendmessage.aspx");
			params.setMap(map);
			// The field is cleared before the request runs; the text is already in the map, so the
			// request still carries it.
			input.setText("");
			new ExecutorAsyncTask(this, TASK_SEND).execute(params);
		} else if (v == albumButton) {
			window.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 0);
		} else if (v == cameraButton) {
			// A new target file is prepared on each press and replaces photoFile.
			photoFile = ToolUtil.preparePath();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			try {
				window.startActivityForResult(intent, 1);
			} catch (RuntimeException e) {
				// 新系统不允许把 file:// 地址交给相机
			}
		}
	}

	/**
	 * 发送选中或拍摄的图片
	 */
	public void setResultPhoto(String path) {
		// Same endpoint as text messages, but multipart: an empty text field plus the picture file
		// as part Img.
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		builder.addTextBody("uid", UserInfo.getUserID(window));
		builder.addTextBody("friendid", userId);
		builder.addTextBody("text", "");
		builder.addPart("Img", new FileBody(new File(path)));
		ParamsType params = new ParamsType();
		params.setApiLevel(4);
		params.setHttpMethod("POST_IMAGE");
		params.setHttpUrl("message/sendmessage.aspx");
		params.setHttpEntity(builder.build());
		new ExecutorAsyncTask(this, TASK_SEND).execute(params);
	}

	@Override
	public void onTaskStart() {
	}

	@Override
	public void onTaskUpdate(Integer[] values) {
	}

	@Override
	public void onTaskFinished(Object result, int taskID) {
		// The send result is not read; whether it succeeded or not, the history is fetched again
		// and shown.
		if (taskID == TASK_SEND) {// 发送后重新读取对话
			loadTalkRecord();
		} else {
			TalkResponse response = TalkResponse.getObjectFromJson((String) result);
			// A response without itemList leaves the current list as it was.
			if (response.itemList != null) {
				adapter.setDataset(response.itemList);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
