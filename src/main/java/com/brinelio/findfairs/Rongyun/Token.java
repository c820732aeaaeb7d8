/*
 * Fetches an instant-messaging token from the server and connects the RongIM client with it.
 * getDataToken posts the current user's ID, name and avatar through ExecutorAsyncTask with task ID
 * 109, and the reply comes back to onTaskFinished on this same object. A reply with code 200
 * passes its token to connect and stores it in preferences under UBAI_FINDFAIRS_TOKEN. connect
 * opens the connection only in the process whose name equals the package name. Its callback can
 * restart the request cycle through the shared tokenRetried flag.
 */
package com.brinelio.findfairs.Rongyun;

import android.content.Context;
import android.util.Log;

import com.brinelio.findfairs.bean.MyApplication;
import com.brinelio.findfairs.bean.UserInfo;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.Map;

import mobile.framework.utils.common.ExecutorAsyncTask;
import mobile.framework.utils.common.ParamsType;
import mobile.framework.utils.common.TaskListener;
import mobile.framework.utils.utils.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 融云获取token和连接融云服务器
 */
public class Token implements TaskListener {
	private Context context;

	/**
	 * Set once a rejected token has triggered a new token request; cleared when a connection succeeds.
	 */
	private boolean tokenRetried;
	
	public Token(Context context){
		this.context = context;
	}
	
	public void getDataToken() {
		ParamsType paramsType = new ParamsType();
		paramsType.setApiLevel(4);
		paramsType.setHttpMethod("POST");
		paramsType.setHttpUrl("getimtoken.aspx");
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", UserInfo.getUserID(context));
		map.put("uname", UserInfo.getUserName(context));
		map.put("avatar",UserInfo.getUserAvatar(context));
		paramsType.setMap(map);
		// Task ID 109 is the value onTaskFinished switches on to recognise this reply.
		runBaseTask(paramsType, 109, this);
	}

	public void runBaseTask(ParamsType paramsType, int taskID,
			TaskListener taskListener) {
		new ExecutorAsyncTask(taskListener, taskID).execute(paramsType);
	}

	@Override
	public void onTaskStart() {
		
	}

	@Override
	public void onTaskUpdate(Integer... progress) {
		
	}

	@Override
	public void onTaskFinished(Object result, int taskID) {
		String results = result.toString();
		switch (taskID) {
		case 109: {
			// 接收Token
			if (results != null) {
				try {
					JSONObject jsonObject = new JSONObject(results);
					// Only code 200 counts as success. Other codes do nothing, and malformed JSON
					// only prints a stack trace.
					if (jsonObject.getInt("code") == 200) {
						String token = jsonObject.getString("token");//获取Token
						// 连接融云服务器
						connect(token);
						// The token is saved as soon as the asynchronous connect call returns,
						// before the connection outcome is known.
						PreferenceUtils.savePreference(context, "UBAI_FINDFAIRS_TOKEN", token);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		}
		}
	}
	
	private void connect(String token) {

		// Other processes of the same app skip the connection because their process name differs
		// from the package name.
		if (context.getApplicationInfo().packageName.equals(MyApplication.getInstance().getCurProcessName(context))) {

			RongIM.connect(token, new RongIMClient.ConnectCallback() {

				@Override
				public void onTokenIncorrect() {
					// A rejected token triggers one new token request. A 200 reply to that request
					// calls connect again.
					if (!tokenRetried) {
						tokenRetried = true;
						getDataToken();
					}
					Log.i("ubai","ubai--guoqi---////");
				}

				@Override
				public void onSuccess(String userId) {
					tokenRetried = false;
					Log.i("ubai","ubai--ubai---"+userId);
				}

				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
					Log.d("LoginActivity", "--onError" + errorCode);
				}
			});
		}
	}
}
