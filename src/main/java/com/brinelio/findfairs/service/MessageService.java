/*
 * Service that only listens for two in-app broadcasts while it exists: the receiver is registered
 * in onCreate and removed in onDestroy. A login broadcast turns the stored message switch on. A
 * stop-inbox broadcast whose SWITCH extra is false disconnects RongIM.
 */
package com.brinelio.findfairs.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.brinelio.findfairs.bean.AppConfig;
import com.brinelio.findfairs.bean.DefinedParams;

import io.rong.imkit.RongIM;

/**
 * 消息服务，MainActivity启动时开启、退出时停止。登录后打开消息开关；消息开关关闭时（退出登录、修改密码）断开融云，
 * 不再收取原用户的消息。
 */
public class MessageService extends Service {

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (DefinedParams.ACTION_USER_LOGIN.equals(action)) {
				AppConfig.saveMsgSwitchState(context, true);
			} else if (DefinedParams.BORDCAST_STOP_INBOX_SERVICE.equals(action)
					&& !intent.getBooleanExtra(DefinedParams.SWITCH, false)) {
				// A missing SWITCH extra reads as false and so also disconnects; a true value
				// leaves the connection alone.
				RongIM.getInstance().disconnect();
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter();
		filter.addAction(DefinedParams.ACTION_USER_LOGIN);
		filter.addAction(DefinedParams.BORDCAST_STOP_INBOX_SERVICE);
		// The broadcasts come from the app itself, so the receiver is not exported.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}
}
