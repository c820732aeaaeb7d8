/*
 * Holds shared compile-time constants: intent action strings for login, logout and broadcasts,
 * preference keys, the page size, and the string keys of request and response parameters, plus one
 * ContentType for plain text in UTF-8. The class has no state or behaviour beyond static
 * initialization, where Charset.forName builds that ContentType. Callers read these values to
 * build requests, read replies and match broadcasts. Several names map to the same text, so they
 * address one key, and keys differ by case, so the constants should be used rather than retyped
 * strings.
 */
package com.brinelio.findfairs.bean;

import java.nio.charset.Charset;

import org.apache.http.entity.ContentType;

public class DefinedParams {
	/**
	 * The login and logout actions carry the app's package as a prefix; intent actions match only
	 * on exact text, so sender and receiver must both use these constants.
	 */
	public static final String ACTION_USER_LOGIN = "com.brinelio.findfairs.userlogin";
	public static final String ACTION_USER_LOGOUT = "com.brinelio.findfairs.userlogout";
	// //////////////////////////////////////////////////////////////////////////////////////
	// 广播判断接收Action
	// //////////////////////////////////////////////////////////////////////////////////////
	public static final String BORDCAST_MATCH_NEW = "BORDCAST_MATCH_NEW";
	/**
	 * These broadcast actions are plain strings equal to their own constant names, without any
	 * package prefix.
	 */
	public static final String BORDCAST_INBOX_COLSE = "BORDCAST_INBOX_COLSE";
	public static final String BORDCAST_INBOX_WINDOW = "BORDCAST_INBOX_WINDOW";
	public static final String BORDCAST_START_MESSAGE_WINDOW = "BORDCAST_START_MESSAGE_WINDOW";
	public static final String BORDCAST_STOP_INBOX_SERVICE = "BORDCAST_STOP_INBOX_SERVICE";
	public static final String BROADCAST_SYSTEM_MESSAGE_STATUS = "BROADCAST_SYSTEM_MESSAGE_STATUS";//服务类广播
	public static final String EXTRA_SYSTEM_MESSAGE_STATUS = "com.brinelio.systemmessage.status";//服务类内容
	/********************************************/
	public static final String ACTION_SHARE_ALARM = "com.brinelio.findfairs.service.SHARE_ALARM";

	// //////////////////////////////////////////////////////////////////////////////////////
	// 保存在偏好设置中的用户信息
	// //////////////////////////////////////////////////////////////////////////////////////
	public static final String PREFERENCE_EMAIL = "email";
	/**
	 * PREFERENCE_EMAIL and PREFERENCE_MOBILE have the same text as the request keys EMAIL and
	 * MOBILE below, so each pair refers to one key.
	 */
	public static final String PREFERENCE_MOBILE = "mobile";

	// //////////////////////////////////////////////////////////////////////////////////////
	// 数据传递(每页条数)
	// //////////////////////////////////////////////////////////////////////////////////////
	public static final String PAGECOUNT = "pagecount";
	/**
	 * PAGECOUNT and PAGEINDEX are key names; the page size value itself is PAGE_COUNT.
	 */
	public static final String PAGEINDEX = "pageindex";
	/**
	 * Page size of 10; DATACOUNT below holds the same number as text.
	 */
	public static final int PAGE_COUNT = 10;
	// //////////////////////////////////////////////////////////////////////////////////////
	// Post键值对
	// //////////////////////////////////////////////////////////////////////////////////////
	public static final ContentType defaultContentType = ContentType.create("text/plain", Charset.forName("UTF-8"));
	/**
	 * From here on each value is the literal key text written to or read from a request or reply;
	 * keys are case-sensitive in JSONObject and in maps, so "uid" here and "UID" in B_UID are
	 * different keys.
	 */
	public static final String UID = "uid";
	public static final String VT = "vt";
	public static final String AVATAR = "avatar";
	public static final String EDIT_TEXT = "txt";
	public static final String SEND_TEXT = "text";
	public static final String TYPE_FIND_FAIRS = "findfairs";
	public static final String EXHIBIT_ID = "exhibitid";
	public static final String HALL_ID = "hallid";
	public static final String UNAME = "uname";;
	public static final String COMEFROM = "comefrom";

	/**
	 * Category type names; TYPE_AREA has the same text, "area", as AREA below.
	 */
	public static final String TYPE_DEPARTMENT = "department";
	public static final String TYPE_JOB = "job";
	public static final String TYPE_ROLE = "role";
	public static final String TYPE_LANGUAGE = "language";
	public static final String TYPE_AREA = "area";
	public static final String TYPE_INDUSTRY = "industry";
	public static final String TYPE_PRODUCT = "product";
	// 个人资料
	public static final String TO_UID = "touid";
	public static final String MESSAGE = "message";
	public static final String MESSAGE_TYPE = "messagetype";
	public static final String TAGGUID = "tagguid";
	public static final String LOGINTYPE = "logintype";
	public static final String CILENTTYE = "clienttype";
	public static final String LAST_NAME = "lastname";
	public static final String FIRST_NAME = "firstname";
	public static final String ENGLISH_NAME = "englishname";
	public static final String NAME = "name";
	public static final String ACCOUNT = "account";
	public static final String EMAIL = "email";
	public static final String PHONE = "phone";
	/**
	 * PASSWORD "pwd" and PASSWORD_TWO "cpwd" form one pair, while CONFIRMPASSWORD
	 * "confirmpassword" and OLDPASSWORD "oldpwd" below are separate keys.
	 */
	public static final String PASSWORD = "pwd";
	public static final String PASSWORD_TWO = "cpwd";
	// 请求参数
	public static final String FUNCTIONTYPE = "functiontype";
	public static final String FRIEND_ID = "friendid";
	public static final String IDENTITYID = "identityid";
	public static final String TAGTYPE = "tagtype";
	public static final String TAGNAME = "tagname";
	public static final String TAG = "tag";
	public static final String HOT_WIFI_ID = "wifi_id";
	/**
	 * EXPOHALLID_MIN and EXPOHALLID_MAX both hold "ehid", so either one reads or writes the same
	 * key.
	 */
	public static final String EXPOHALLID_MIN = "ehid";
	public static final String EXPOHALLID_MAX = "ehid";
	public static final String MYUID = "myuid";
	public static final String SID = "sid";
	public static final String ETP = "etp";
	public static final String EXPOID = "expoid";
	public static final String FINDTYPE = "findtype";
	public static final String SEARCH = "search";
	/**
	 * Named Type in mixed case, apart from the TYPE_ category constants; its value is "type".
	 */
	public static final String Type = "type";
	public static final String PRODUCT_INTEREST = "interestproduct";
	// 返回参数
	public static final String OBJID = "objid";
	public static final String PS = "ps";
	public static final String OSN = "osn";
	public static final String OSP = "osp";
	public static final String VER = "ver";
	public static final String MODEL = "model";
	public static final String ADL = "adl";
	public static final String ADD = "add";
	public static final String CUSTOMTYPE = "customtype";
	public static final String ISGYZ = "isgyz";
	public static final String DATA = "data";
	public static final String RESETTYPE = "resettype";
	public static final String SURVEY_TYPE = "surveytype";
	public static final String PID = "pid";

	/**
	 * Capitalised keys: "Img", "UserName" and "UID" must be used with exactly this case.
	 */
	public static final String IMG = "Img";
	public static final String EUID = "euid";
	public static final String B_USERNAME = "UserName";
	public static final String B_UID = "UID";
	public static final String ORDER = "order";

	// 消息
	public static final String FORM_ID = "fid";
	public static final String CULTURE = "culture";
	public static final String TOP = "top";
	public static final String SWITCH = "switch";
	/**
	 * FID and FORM_ID both hold "fid" and address the same key.
	 */
	public static final String FID = "fid";
	public static final String HID = "hid";
	public static final String EID = "eid";
	public static final String ETYPE = "etype";
	public static final String HALL_NUM = "hallnum";
	public static final String AREA = "area";
	public static final String JOB_CATEGORY = "jobcategory";
	public static final String INDUSTRY_CATEGORY = "industrycategory";
	public static final String AREA_CATEGORY = "areacategory";
	public static final String PRODUCT_CATEGORY = "productcategory";
	public static final String EVENT_ORGANIZERS = "eventorganizers";
	public static final String EXHIBITORS_COUNT = "exhibitorscount";
	public static final String VIEWERS_COUNT = "viewerscount";
	public static final String ENGLISH_COMPANY = "englishcompany";
	public static final String ENGLISH_NAME_TOEXHIBITOR = "englishcompanyname";
	public static final String STYPE = "stype";
	public static final String CREATEBY = "createby";
	public static final String PTYPE = "ptype";
	public static final String OLDPASSWORD = "oldpwd";
	public static final String WORK_TITLE = "title";
	public static final String WORK_BODY = "body";
	public static final String WORK_IMG = "workimg";
	public static final String WORK_ID = "workid";
	public static final String CONDITION = "condition";
	public static final String FTYPE = "ftype";
	public static final String ATYPE = "atype";
	public static final String EVENT_ID = "eventid";
	public static final String START_DATE = "startdate";
	public static final String END_DATE = "enddate";
	public static final String FAVORITE_TYPE = "favoritetype";
	public static final String BPID = "bpid";
	public static final String HALLNUMID = "hallnumid";
	public static final String MOBILECODE = "mobilecode";
	public static final String AREACODE = "areacode";
	public static final String CONFIRMPASSWORD = "confirmpassword";
	public static final String BOOTHID = "boothid";
	public static final String BOOTHPRODUCTID = "boothproductid";
	public static final String COUNT = "count";
	public static final String DATE = "date";
	public static final String ONUM = "onum";
	public static final String COMPANY = "company";
	/**
	 * COMPANY_NAME_BE equals COMPANY ("company") and COMPANY_ENGLISH_NAME_BE equals
	 * ENGLISH_COMPANY ("englishcompany"); COMPANY_NAME and COMPANY_ENGLISH_NAME below are
	 * different keys.
	 */
	public static final String COMPANY_NAME_BE = "company";
	public static final String COMPANY_ENGLISH_NAME_BE = "englishcompany";
	public static final String MOBILE = "mobile";
	public static final String TO = "to";
	public static final String IWAY = "iway";
	public static final String LOCATION = "location";
	public static final String USER_ROLE = "userrole";
	public static final String BID = "bid";
	public static final String ONLYBOOTH = "onlybooth";
	public static final String ISCUSTOM = "iscustom";
	public static final String COMPANY_NAME = "companyname";
	public static final String COMPANY_ENGLISH_NAME = "companyenglishname";
	public static final String BOOTH = "booth";
	public static final String IS_HISTORY = "ishistory";
	/**
	 * Unlike the key names around them, these two are values: counts held as strings, so numeric
	 * use needs parsing, e.g. Integer.parseInt(DATACOUNT) gives 10 and DATACOUNT_MAX gives 4.
	 */
	public static final String DATACOUNT = "10";
	public static final String DATACOUNT_MAX = "4";

	// 调查问卷
	public static final String SURVEY_VISIT_VIEWER_COUNT = "visitViewercount";// 团体参观访客量
	/**
	 * Survey keys keep the mixed case written here, such as "visitViewercount" and
	 * "interestviewerCount", so lookups must use these constants rather than lowercased forms.
	 */
	public static final String SURVEY_ACTUAL_VISIT = "actualvisit";// 观众实际到访情况
	public static final String SURVEY_QUOTED_COUNT_FOR_VIEWER = "quotedcountforviewer";// 国内外参观者比例
	public static final String SURVEY_INQUIRY_COUNT = "inquirycount";// 询价采购数量
	public static final String SURVEY_TRANSACTION_COUNT = "transactioncount";// 成交数量
	public static final String SURVEY_POTENTIAL_COOPERATION = "potentialcooperationopportunitycount";// 潜在合作机会比例
	public static final String SURVEY_INTERESTED_VIEWER_COUNT = "interestviewerCount";// 对活动感兴趣的观众数量
	public static final String SURVEY_INTERESTED_BOOTH_COUNT = "interestboothCount";// 对活动感兴趣的展商数量
	public static final String SURVEY_JOIN_PURPOSE = "joinpurpose";// 参加展会的主要目的
	public static final String SURVEY_LEARN_CHANNELS = "learnchannels";// 了解展会的渠道
	
	//评价
	public static final String EVALUATE_FAIR_FOREIGNERCOUNT = "ForeignerCount";
	/**
	 * Evaluation keys are mostly capitalised words such as "PurposeOfVisit", but
	 * EVALUATE_FAIR_COMMENT and EVALUATE_FAIR_ETEXT are lowercase.
	 */
	public static final String EVALUATE_FAIR_PURPOSEOFVISIT = "PurposeOfVisit";
	public static final String EVALUATE_FAIR_WHICHWAYUNDERSTANDTHEFAIR = "WhichWayUnderstandTheFair";
	public static final String EVALUATE_FAIR_DIGITALLEVEL = "DigitalLevel";
	public static final String EVALUATE_FAIR_COMMENT = "comment";
	public static final String EVALUATE_FAIR_ETEXT = "etext";
	public static final String EVALUATE_FAIR_ISJOINTHENEXT = "IsJoinTheNext";
	public static final String EVALUATE_FAIR_NEWPRODUCTS = "NewProducts";
	public static final String EVALUATE_FAIR_TRANSACTION = "Transaction";
	public static final String EVALUATE_FAIR_INFORMATIONCONSULTING = "InformationConsulting";
	public static final String EVALUATE_FAIR_CUSTOMERINQUIRY = "CustomerInquiry";
	public static final String EVALUATE_FAIR_CATERINGSERVICE = "CateringService";
	public static final String EVALUATE_FAIR_TRAFFIC = "Traffic";
	public static final String EVALUATE_FAIR_SPECIALIZATION = "Specialization";
	public static final String EVALUATE_FAIR_GOODSTRANSPORTATION = "GoodsTransportation";
	public static final String EVALUATE_FAIR_CUSTOMERORGANIZATION = "CustomerOrganization";
	public static final String EVALUATE_FAIR_EXPOENVIRONMENT = "ExpoEnvironment";
	public static final String EVALUATE_FAIR_ORGANIZERSORDERMANAGEMENT = "OrganizersOrderManagement";
	public static final String EVALUATE_FAIR_EXHIBITORRECEPTION = "ExhibitorReception";
	public static final String EVALUATE_FAIR_EXPOEVENT = "ExpoEvent";
	public static final String EVALUATE_FAIR_EXPOPROPAGANDA = "ExpoPropaganda";
	public static final String EVALUATE_FAIR_EXPOBRANDS= "ExpoBrands";
	
	
	
}
