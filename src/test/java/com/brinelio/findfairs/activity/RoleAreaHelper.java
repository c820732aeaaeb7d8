package com.brinelio.findfairs.activity;

import android.content.Context;

import com.brinelio.findfairs.analysis.UserResponse;
import com.brinelio.findfairs.bean.AppConfig;
import com.brinelio.findfairs.bean.UserInfo;
import com.brinelio.findfairs.utils.OfflineStorage;

import org.robolectric.RuntimeEnvironment;

/** Test helper for the visitor and exhibitor areas: logged-in state with the profile cached, as LoginActivity leaves it. */
final class RoleAreaHelper {

	/** Logs uid in and caches its getuser reply the way LoginActivity's task 2 does. */
	static void login(String uid) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		UserInfo.saveloginState(context, true);
		UserInfo.setUserID(context, uid);
		UserResponse user = UserResponse.getObjectFromJson(OrderHelper.get("account/getuser.aspx?culture=" + AppConfig.CULTURE + "&uid=" + uid));
		UserInfo.setUserInfoConfig(context, user);
		OfflineStorage.saveSimpleOfflineData(user, "USER_RESPONSE");
		AppConfig.clearUserResponseCache();
	}

	/** Logged out, as after MeActivity's log-out. */
	static void logout() {
		UserInfo.saveloginState(RuntimeEnvironment.getApplication(), false);
		AppConfig.clearUserResponseCache();
	}
}
