/*
 * Keeps the current user's profile, login flag and share flag through PreferenceUtils, under the
 * string keys declared at the top. setUserInfoConfig copies a UserResponse field by field into the
 * setters, and each setter writes both a private static field and the stored preference. Every
 * getter reads the stored preference and never the static field, so those fields only mirror the
 * last value written. getUserID, and through it both share-state methods, depend on the login flag
 * saved by saveloginState, so that flag has to be set to true before the stored ID is returned.
 */
package com.brinelio.findfairs.bean;

import android.app.Activity;
import android.content.Context;

import com.brinelio.findfairs.activity.LoginActivity;
import com.brinelio.findfairs.analysis.UserResponse;
import com.brinelio.findfairs.utils.ViewUtils;

import mobile.framework.utils.utils.PreferenceUtils;

/**
 * 保存用户信息
 * 
 */
public class UserInfo {

	/**
	 * Boolean key written only by saveloginState; getLoginState reads it, and getUserID and both
	 * share-state methods depend on it through that call.
	 */
	public static final String PREFERENCE_LOGIN_STATE = "loginState";// 判断是否登录
	public static final String PREFERENCE_LOGIN_USEREMAIL = "userEmail";// Email
	public static final String PREFERENCE_LOGIN_USERID = "userid";// userid
	public static final String PREFERENCE_LOGIN_USERAVATAR = "userAvatar"; // 头像
	public static final String PREFERENCE_LOGIN_USERNAME = "userName";// 用户名
	public static final String PREFERENCE_LOGIN_COMPANYNAMEEN = "companyNameEN"; //英文名称
	public static final String PREFERENCE_LOGIN_COMPANYNAMECN = "companyNameCN"; //中文名称
	public static final String PREFERENCE_LOGIN_REGIONALCODING = "RegionalCoding"; //品牌城市编码
	public static final String PREFERENCE_LOGIN_USERPHONE = "userPhone"; //用户电话号码
	public static final String PREFERENCE_LOGIN_EXPOID = "expoid"; //展会
	public static final String PREFERENCE_LOGIN_TRADE = "trade"; //行业
	private static int userRole;
	/**
	 * The static fields below are assigned by the setters but never read by any getter here; the
	 * returned values always come from the stored preferences.
	 */
	private static String userAvatar;// 头像
	private static String userName;// 用户名
	private static String userID;
	private static String userEmail;// Email
	private static String userPhone;//电话号码
	private static String companyNameEN;//英文名称
	private static String companyNameCN;//中文名称
	private static String RegionalCoding;//品牌城市编码
	private static String expoid;//展会
	private static String trade;//行业

	/**
	 * Copies eight fields from the server response but does not set the login flag, so a caller
	 * also needs saveloginState(context, true) before getUserID will return this ID. A null
	 * userResponse throws NullPointerException at the first field access.
	 */
	public static void setUserInfoConfig(Context context,UserResponse userResponse){
		setUserEmail(context,userResponse.Email);
		setUserID(context,userResponse.UserID);
		setUserName(context,userResponse.UserName);
		setUserPhone(context, userResponse.Mobile);
		setUserAvatar(context,userResponse.Avatar);
		setCompanyNameCN(context, userResponse.CompanyName);
		setCompanyNameEN(context, userResponse.CompanyEnglishName);
		setRegionalCoding(context,userResponse.RegionalCoding);
	}
	
	/**
	 * Stores the expo id in both the static field and the preference; getJPushExpoId reads only
	 * the preference.
	 */
	public static void saveJPushExpoId(Context context,String expoid){
		UserInfo.expoid =expoid;
		PreferenceUtils.savePreference(context,PREFERENCE_LOGIN_EXPOID, expoid);
	}
	
	public static String getJPushExpoId(Context context){
		return PreferenceUtils.loadStringPreference(context, PREFERENCE_LOGIN_EXPOID);
	}
	
	public static void saveJPushTrade(Context context,String trade){
		UserInfo.trade=trade;
		PreferenceUtils.savePreference(context, PREFERENCE_LOGIN_TRADE, trade);
	}
	
	public static String getJPushTrade(Context context){
		return PreferenceUtils.loadStringPreference(context, PREFERENCE_LOGIN_TRADE);
	}
	
	public static void saveloginState(Context context,boolean state){
		PreferenceUtils.savePreference(context,PREFERENCE_LOGIN_STATE, state);
	}
	
	/**
	 * 获取用户登录状态
	 * @return 返回true为已登录，false为未登录
	 */
	public static boolean getLoginState(Context context) {
		return PreferenceUtils.loadBooleanPreference(context,PREFERENCE_LOGIN_STATE);
	}

	/**
	 * 获取用户ID
	 * @return 已登录时返回用户ID，未登录时返回"0"
	 */
	public static String getUserID(Context context) {
		// The result depends on the login flag: after saveloginState(ctx, false) the stored ID
		// stays in preferences, but callers get the string "0". For example, setUserID(ctx,
		// "1234") followed by logging out makes this method return "0".
		if(getLoginState(context)){
			return PreferenceUtils.loadStringPreference(context,PREFERENCE_LOGIN_USERID);	
		}else{
			return "0";
		}
	}
	
	public static void setUserID(Context context, String userID) {
		UserInfo.userID = userID;
		PreferenceUtils.savePreference(context, PREFERENCE_LOGIN_USERID,userID);
	}
	
	public static String getUserName(Context context) {
		return PreferenceUtils.loadStringPreference(context,PREFERENCE_LOGIN_USERNAME);
	}

	public static void setUserName(Context context, String userName) {
		UserInfo.userName = userName;
		PreferenceUtils.savePreference(context,PREFERENCE_LOGIN_USERNAME,userName);
	}

	public static String getUserEmail(Context context) {
		return PreferenceUtils.loadStringPreference(context,PREFERENCE_LOGIN_USEREMAIL);	
	}

	public static void setUserEmail(Context context, String userEmail) {
		UserInfo.userEmail = userEmail;
		PreferenceUtils.savePreference(context,PREFERENCE_LOGIN_USEREMAIL,userEmail);
	}

	public static String getUserAvatar(Context context) {
		return PreferenceUtils.loadStringPreference(context,PREFERENCE_LOGIN_USERAVATAR);
	}
	
	public static String getUserPhone(Context context) {
		return PreferenceUtils.loadStringPreference(context,PREFERENCE_LOGIN_USERPHONE);
	}
	
	public static void setUserAvatar(Context context, String userAvatar) {
		UserInfo.userAvatar = userAvatar;
		PreferenceUtils.savePreference(context,PREFERENCE_LOGIN_USERAVATAR,userAvatar);
	}

	public static void setUserPhone(Context context, String userPhone) {
		UserInfo.userPhone = userPhone;
		PreferenceUtils.savePreference(context,PREFERENCE_LOGIN_USERPHONE,userPhone);
	}
	
	/**
	 * 检查登录状态，未登录时进入登录页面
	 */
	public static void checkLoginState(Context context){
		// Casts context to Activity only when the user is logged out, so passing an application or
		// service context throws ClassCastException in that case; while the user is logged in, the
		// cast is never reached.
		if(getLoginState(context)==false){
			//去登陆页面
			ViewUtils.startActivity((Activity)context, LoginActivity.class);
		}
	}
	/**
	 * 获取公司中文名称
	 */
	public static String getCompanyNameCN(Context context){
		return PreferenceUtils.loadStringPreference(context,PREFERENCE_LOGIN_COMPANYNAMECN);
	}
	
	/**
	 * 设置公司中文名称
	 */
	public static void setCompanyNameCN(Context context, String companyNameCN) {
		UserInfo.companyNameCN = companyNameCN;
		PreferenceUtils.savePreference(context,PREFERENCE_LOGIN_COMPANYNAMECN,companyNameCN);
	}
	/**
	 * 获取公司英文名称
	 */
	public static String getCompanyNameEN(Context context){
		return PreferenceUtils.loadStringPreference(context,PREFERENCE_LOGIN_COMPANYNAMEEN);
	}
	
	/**
	 * 设置公司英文名称
	 */
	public static void setCompanyNameEN(Context context, String companyNameEN) {
		UserInfo.companyNameEN = companyNameEN;
		PreferenceUtils.savePreference(context,PREFERENCE_LOGIN_COMPANYNAMEEN, companyNameEN);
	}
	
	/**
	 * 设置用户品牌城市编码
	 */
	public static void setRegionalCoding(Context context, String RegionalCoding) {
		UserInfo.RegionalCoding = RegionalCoding;
		PreferenceUtils.savePreference(context,PREFERENCE_LOGIN_REGIONALCODING, RegionalCoding);
	}
	
	/**
	 * 获取用户品牌城市编码
	 * @param RegionalCoding 未保存时返回的默认值
	 */
	public static String getRegionalCoding(Context context, String RegionalCoding) {
		// The second argument is the fallback returned when nothing is stored under this key,
		// whereas the other string getters here call the overload that takes no default.
		return PreferenceUtils.loadStringPreference(context,PREFERENCE_LOGIN_REGIONALCODING, RegionalCoding);
	}
	
	/**
	 * 分享状态的键前缀，按用户ID区分
	 */
	private static final String KEY_SHARE_STATE = "KEY_SHARE_STATE";
	
	/**
	 * 保存分享状态
	 */
	public static void setSuccessShare(Context context,boolean state) {
		// The key is the prefix followed by the current user ID, so user 1234 gets
		// KEY_SHARE_STATE1234. While logged out, getUserID returns "0", so all logged-out writes
		// share the single key KEY_SHARE_STATE0.
		PreferenceUtils.savePreference(context,KEY_SHARE_STATE+getUserID(context),state);
	}
	
	
	/**
	 * 获取分享状态
	 */
	public static boolean getSuccessShare(Context context) {
		// Reads the flag under the current user's ID, so after logging in as a different user the
		// method returns that user's own flag rather than the previous user's.
		return PreferenceUtils.loadBooleanPreference(context,KEY_SHARE_STATE+getUserID(context));
	}
}
