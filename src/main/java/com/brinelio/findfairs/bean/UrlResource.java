/*
 * Holds the relative endpoint paths, each ending in .aspx, that the app sends its server requests
 * to, grouped by feature under the section banners. Every entry is a public static final String
 * with no scheme or host, so a caller has to join it to a base address before it can make a
 * request. Several constants hold the very same path, so editing one of them leaves the others
 * still pointing at the old endpoint; those groups are noted beside them. The class holds no state
 * and runs no code beyond its constants.
 */
package com.brinelio.findfairs.bean;

/**
 * Only static constants live here, with no instance fields or methods, so there is no reason to
 * create an instance.
 */
public class UrlResource {
	/* ====================公用的URL==================== */
	//获取会话历史记录
	public static final String URL_STATION_MESSAGE_CHATWITH_HISTORY = "message/getmessage.aspx";
	public static final String URL_UPLOAD_WORK = "event/uploadeventworks.aspx"; // 上传作品
	public static final String URL_APPROVAL_WORK = "event/approvaleventwork.aspx"; // 点赞
	/**
	 * Unlike most entries this path has no folder segment, so it resolves directly under whatever
	 * base address the caller puts in front of it.
	 */
	public static final String UER_GET_APP_NEW_VERSION = "getversion.aspx"; // 获取官方最新版本
	public static final String URL_UPDATE_FAIRS = "favorite/setfavorite.aspx"; // 设置收藏
	/**
	 * This older tag-range endpoint sits under fairs/, while the next constant points at a
	 * different, root-level handler; which constant a screen uses decides which server handler
	 * answers.
	 */
	public static final String URL_TAG_RANGE = "fairs/gettagrange.aspx"; // 查询标签范围(Android)
	/**
	 * Same path as URL_SEARCHTAG and URL_GET_INTERESTION below, and the only paths here written
	 * with capital letters, so keep the case exactly as it is if the server matches paths
	 * case-sensitively.
	 */
	public static final String URL_TAG_NEW_RANGE = "SearchTag.aspx"; // 新查询标签范围(Android)
	public static final String URL_MOBILE = "activation/mobile.aspx"; // 手机号注册
	public static final String URL_GETTRAFFICROUTES = "fairs/gettrafficroutes.aspx"; // 获取到达的方式
	public static final String URL_CHANGE_PWD = "account/changepassword.aspx"; // 修改密码
	public static final String URL_GETFAIRMAP = "fairs/getfairhall.aspx"; // 获取展会下所有展厅的平面图以及逐级的分区图接口
	public static final String URL_GET_BOOTH_EVENT = "fairs/getboothevent.aspx";// Booth赛事大厅
	public static final String URL_REGISTER = "account/register.aspx";// 注册页
	public static final String URL_GETHOMEDATA = "getapphomedata.aspx";// 首页
	/**
	 * A separate endpoint from URL_GETHOMEDATA rather than an option on it, so switching between
	 * the two changes which handler produces the home data.
	 */
	public static final String URL_GETHOMEDATA2 = "getapphomedata2.aspx";// 首页(新版的)
	public static final String UER_GET_AGREEMENT = "agreement.aspx";// 协议页面
	public static final String URL_LOGIN = "account/login.aspx";// 登录页
	public static final String UER_GET_RONGYUN_TOKEN = "getimtoken.aspx";// 获取融云的Token值
	public static final String URL_FORGETPWD = "account/resetpwd.aspx";// 忘记密码
	public static final String URL_GETUSERINFO = "account/getuser.aspx";// 获取用户信息
	public static final String URL_UPLOADAVATAR = "account/setavatar.aspx";// 修改头像
	public static final String URL_SETUSER = "account/setuser.aspx";// 修改用户信息
	public static final String URL_BOOTH_HOME = "fairs/getboothhomedata.aspx";//Booth首页(Android)
	public static final String URL_TALKRECORD = "message/talkrecord.aspx";// 历史会话记录
	public static final String URL_INBOX = "message/inbox.aspx";// 站内信
	public static final String URL_NEW_COUNT = "message/inboxunreadcount.aspx"; // 获取未读消息的条数(Android)
	public static final String URL_NEW_MATCHING = "fairs/getmatchhistory.aspx"; // 最新匹配记录
	public static final String URL_REQUEST_EXHIBITOR = "fairs/getallexhibitorsinfo.aspx"; //获取指定的展会下所有展商信息(Android)
	/**
	 * Shares fairs/gethallnum.aspx with URL_GET_HALL_NUM and URL_BECOME_GET_EXHIBITOR, so all
	 * three constants reach one endpoint and can differ only by the parameters sent.
	 */
	public static final String URL_HALL_NUMBER = "fairs/gethallnum.aspx"; // 根据展会的id获取相应的展厅编号(Android)
	/**
	 * URL_SENDMESSAGE and URL_SENDMSG carry the same description but name different paths
	 * (sendmessage.aspx and sendmsg.aspx), so they are not interchangeable.
	 */
	public static final String URL_SENDMESSAGE = "message/sendmessage.aspx";// 发送消息
	public static final String URL_SENDMSG = "message/sendmsg.aspx";// 发送消息
	public static final String URL_GET_HALL_MAP = "fairs/gethallattachment.aspx";//获取展会对应的展厅平面图(Android)
	public static final String URL_GET_HALL_NUM = "fairs/gethallnum.aspx";//获取展会对应的展厅选择列表(Android)
	public static final String URL_SEARCHTAG = "SearchTag.aspx";//查询标签范围(Android)
	public static final String URL_GET_INTERESTION = "SearchTag.aspx";//用户选择兴趣标签(Android)

	/* ====================QRCODE的URL==================== */
	public static final String URL_QRCODE = "businesscard/qrcodescanning.aspx"; // 扫描提交二维码

	/* ====================CONTACT的URL==================== */
	public static final String URL_CONTACTS = "message/getpush_one.aspx";// 获取PUSH的第一级列表
	/**
	 * Second-level list behind an entry from URL_CONTACTS; the two paths differ only in the
	 * getpush_one and getpush_two suffix.
	 */
	public static final String URL_PUSH_DETAIL_DATA = "message/getpush_two.aspx";// 获取PUSH的第二级的列表
	public static final String URL_CHAT_WITH = "message/getmessageinfo.aspx";//获取相应的会话详情
	public static final String URL_EXCHANGE = "businesscard/change.aspx";// 交换名片 
	public static final String URL_GET_CARDS = "businesscard/getcards.aspx";//获取所有名片 
	/**
	 * Same path as URL_EXCHANGE two lines up; both constants reach the card-exchange endpoint.
	 */
	public static final String URL_CHANGE_CARD = "businesscard/change.aspx";//交换名片

	/* ====================FAVOR的URL==================== */
	public static final String URL_FAVOR = "account/getrecentvisit.aspx"; //获取最近访问列表
	
	/* ====================FAVORITE的URL==================== */
	public static final String URL_FAVORITE_UPDATEMEMBERS = "favorite/updatemembers.aspx";//更新展商会员信息
	public static final String URL_FAVORITE_UPDATEEXHIBITS = "favorite/updateexhibits.aspx";//更新展商产品信息
	
	/* ====================BECOME的URL==================== */
	public static final String URL_COME_TO_HIBITOR = "fairs/registerexhibitor.aspx";// 展商展会式注册
	public static final String URL_COME_TO_VIEWER = "fairs/registerviewer.aspx";// 观众展会式注册
	/**
	 * Same path as URL_COME_TO_HIBITOR above, whereas the viewer pair does differ:
	 * URL_COME_TO_VIEWER uses registerviewer.aspx and URL_BECOME_VIEWER uses
	 * registerviewernew.aspx.
	 */
	public static final String URL_BECOME_EXHIBITOR = "fairs/registerexhibitor.aspx";//成为展商/Exhibitor(Android)
	public static final String URL_BECOME_GET_EXHIBITOR = "fairs/gethallnum.aspx";//成为展商/Exhibitor/获取展会下的展厅(Android)
	public static final String URL_BECOME_VIEWER = "fairs/registerviewernew.aspx";//成为观众/Viewer(Android)
	public static final String URL_SEARCH_EXHIBITOR = "fairs/searchcompanybyname.aspx";// 通过公司名称查询展商不存在则申请
	public static final String UER_POST_BIND_EXHIBITOR = "fairs/bindcompany.aspx";// 绑定展商和手机号关联起来
	public static final String UER_GET_EXHIBITOR_APPLY = "fairs/exhibitionintention.aspx";// 展商申请报名
	public static final String UER_POST_ADDPREFERENTIALTRAFFIC = "preferential/addpreferentialtraffic.aspx";// 添加优惠交通信息

	/* ====================FINDROLE的URL==================== */
	public static final String URL_FINDROLE = "fairs/getbooths.aspx"; // 获取展位列表
	public static final String URL_FINDROLE_SEARCH = "fairs/findrole.aspx"; //大发现界面模糊查询用户数据(Android)
	
	/* ====================FINDACTIVITIES的URL==================== */
	public static final String URL_ACTIVITY_REGISTRATION = "event/seteventsignin.aspx"; // 活动的签到
	public static final String URL_EVENT_SETWORK = "event/seteventsignup.aspx";//设置我的作品(Android)/FindActivities/MyWorks/WorksDetail/提交
	public static final String URL_EVENT_WORK = "event/geteventwork.aspx"; // 获取活动作品
	/**
	 * Same path as URL_EVENT_WORK, so fetching the work list and fetching a work's detail hit one
	 * endpoint and can differ only by the parameters sent.
	 */
	public static final String URL_EVENT_WORK_DETAIL = "event/geteventwork.aspx"; // 获取活动作品
	public static final String URL_EVENTS_HOME_DATA = "event/geteventhomedata.aspx"; // 请求赛事大厅数据(Android)
	public static final String URL_EVENTS_DETAIL_DATA = "event/getevent.aspx"; // 获取赛事详情(Android)
	public static final String URL_GET_EVENTS_MSG_DATA = "event/geteventmessage.aspx"; // 获取赛事提问记录(Android)
	public static final String URL_SEND_EVENT_MSG = "event/sendeventmessage.aspx"; // 发送赛事提问(Android)
	
	/* ====================FINDBOOTH的URL==================== */
	public static final String URL_FIND_BOOTHS = "fairs/findbooths.aspx"; // 找展位
	public static final String URL_BOOTH_REGISTRATION = "fairs/signinbooth.aspx"; // 展位签到
	public static final String URL_GET_BOOTHS_INFO = "fairs/getboothintroduction.aspx";// 通过boothsinfoguid获取展位页面信息
	public static final String URL_GET_BOOTHS_CONTACTS = "fairs/getboothcontact.aspx";// 该展位展商联系人列表(Android)
	public static final String URL_GET_BOOTH_EVALUATE = "fairs/getboothevaluate.aspx"; //获取booth的评价标签
	public static final String URL_EVALUATE_BOOTH = "fairs/sendboothevaluate.aspx";//对该展位进行评价(Android)
	public static final String URL_GET_PRODUCT_EVALUATE = "fairs/getboothexhibitsevaluate.aspx";//获取Product的评价信息	
	public static final String URL_GET_HOT_TAGS = "tag/hottag.aspx";//获取热门标签选项(Android)
	public static final String URL_FIND_PRODUCT_HOMEDTA = "fairs/getfindproducthomedata.aspx"; //获取找展位相关页面查询框内容(Android)
	public static final String UER_GET_FINDEXHIBITOR_INPUT_MATCH_DATA = "fairs/findboothinfobycompanynameorbooth.aspx"; // 找展商输入的匹配数据(Android)
	public static final String UER_GET_MAP_FINDEXHIBITOR_INPUT_MATCH_DATA = "fairs/findboothinfofornavigation.aspx"; // 进来数据给出提示(Android)
	
	/* ====================FINDPRODUCT的URL==================== */
	public static final String URL_FINDPRODUCT = "fairs/findproduct.aspx"; // 找展品
	/**
	 * One endpoint records both viewing and reservation actions for exhibits and exhibitors, so
	 * the kind of action has to be told apart by what the caller sends with it.
	 */
	public static final String URL_FINDPRODUCT_OR_EXHIBITOR_DATA = "fairs/addbehaviorrecord.aspx";// 某人在某个展会下的展品和展商预约和查看类型添加到行为表中
	public static final String URL_PRODUCT_DT = "fairs/getproducthomedata.aspx";//获取产品查询相关界面的数据(Android)
	/**
	 * Same path as URL_GET_TAGSBYINPUT in the matching group; model lookup and tag lookup share
	 * one endpoint.
	 */
	public static final String URL_FINDPRODUCT_MODELS = "tag/gettagsbyinput.aspx";//通过-查询界面-输入的内容获取相应的型号
	public static final String URL_FINDPRODUCT_TAG_DATA = "fairs/findproductbytagnameandtagguid.aspx";//通过selfTag和网络Tag获取搜索结果
	public static final String URL_GET_SURVEY_OPTION = "survey/getsurveyoptions.aspx";//获取调查问卷选项
	public static final String URL_SUBMIT_SURVEY = "survey/submitsurvey.aspx";//提交调查问卷
	public static final String URL_EVALUATE_PRODUCT = "fairs/sendboothexhibitevaluate.aspx";//提交对展品的评价
	public static final String URL_SEND_RESERVATION = "reservation/sendreservation.aspx";//发送预约信息
	public static final String URL_GET_SELECT_TICKET = "payment/selecttickettype.aspx";	//获取选择票型
	public static final String URL_GET_FORM = "payment/getform.aspx";	//获取单据列表
	public static final String URL_GET_ORDER_NUMBER = "payment/buy.aspx";//获取订单号
	public static final String URL_RESERVATION = "reservation/getreservation.aspx";//获取预约信息
	public static final String URL_ORDERS_DETAIL = "payment/getformdetailed.aspx";//获取订单详细信息
	public static final String URL_ORDERS_DETELE = "payment/deleteform.aspx";//删除订单信息
	public static final String URL_ORDERS_UPDATE = "payment/updatepaymentstatus.aspx";//更新支付状态
	
	/* ====================FAIR的URL==================== */
	public static final String URL_GET_FIND_PATH_USE = "fairs/functionpointusage.aspx"; // 获取大发现到匹配到展位，展商，展品中预约与查看的使用情况
	public static final String URL_GET_PUSH_HISTORY = "fairs/getpushhistory.aspx"; // 获取用户推送的标签记录
	public static final String URL_GET_ALL_HONGBAO = "preferential/getpreferential.aspx"; // 获取红包
	public static final String URL_GET_FAIR_EVALUATE = "fairs/getevaluate.aspx";// 获取展会的评价信息
	public static final String URL_GET_FAIR_REPORT = "fairs/getreport.aspx";// 获取报道的数据
	public static final String URL_COMMIT_VIER = "fairs/viewerprefecture.aspx"; // 通过游走的区域id提交展会数据
	public static final String URL_COMMENT_PREFECTURE = "fairs/getexhibitionareainfo.aspx"; // 根据相应的Mapkey获取游走时的点评(Android)
	public static final String URL_EVALUATE_FAIR = "fairs/evaluate.aspx"; // 对展会进行评价
	public static final String URL_FAIR_RECORD = "fairs/getfairrecord.aspx"; // 参展记录
	public static final String URL_EXHIBITOR_HOT = "fairs/gethostpotdatauserinfo.aspx";//获取大发现获取用户的热点信息(Android)
	public static final String URL_POST_HOTINFO = "fairs/hostpotdata.aspx";//提交热点信息
	public static final String URL_MEDIA_SUPPORT = "fairs/getfairmediasupport.aspx";//媒体支持列表
	public static final String URL_FAIRS_HISTORY = "fairs/findfairshistory.aspx"; //展会历史(Android)
	
	/* ====================FAIRS的URL==================== */
	public static final String URL_FAIRNAME = "fairs/getfairhomedata.aspx"; // Fairs右上角的展会名称和id值	
	public static final String URL_SEND_INVITE_PHONE_CONTACT_DATA = "account/invitecontact.aspx";//将邀请的好友信息上传服务器(Android)
	public static final String URL_UPLOAD_CONTACTS = "account/usermobilecontacts.aspx";//上传手机通讯录
	/**
	 * Same path as URL_SEND_INVITE_PHONE_CONTACT_DATA two lines up, while URL_UPLOAD_CONTACTS in
	 * between names a different endpoint.
	 */
	public static final String URL_UPLOAD_SELECTED_CONTACTS = "account/invitecontact.aspx";//上传选中的联系人
	public static final String URL_JPUSH_NOTIFI_SERVICE = "fairs/matchedsendpush.aspx";// 发送jpush通知
	public static final String URL_SEND_INVITE_FRIEND_DATA = "fairs/addinvitehistory.aspx";//将邀请好友记录加到服务器接口(Android)
	public static final String URL_NOTIFY_PUSH_MESSAGE = "fairs/sendgifttitckpush.aspx"; // 通知PUSH参展码或者红包消息
	/**
	 * Same path as URL_BOOTH_HOME in the shared group, so this constant and that one reach the
	 * same booth home handler.
	 */
	public static final String URL_HOME_FAIRNAME = "fairs/getboothhomedata.aspx"; // Booth首页右上角的展会名称
	public static final String URL_FAIRINTRODUCTION = "fairs/getfairsintroduction.aspx"; // Fairs下的Info页
	public static final String UER_GET_REPORT_LIST_DATA = "fairs/getreporthomedata.aspx"; //记者获取展会报道相关页面请求后台数据(Android)
	public static final String UER_GET_FINDFAIRS_HOTRECOMMEND_DATA = "gethotfairsdata.aspx"; //发现展会首页获取热门推荐信息(Android)
	public static final String UER_GET_FINDEXHIBITOR_HOME_DATA = "fairs/getfindboothhomedata.aspx"; //获取找展商首页数据(Android)

	/* ====================Home的URL==================== */
	public static final String URL_FINDFAIRS = "findfairs.aspx"; //模糊查询展会信息(Android)
	
	/* ====================匹配URL==================== */
	public static final String URL_GET_TAGSBYINPUT = "tag/gettagsbyinput.aspx"; //查询标签(Android)
	
	/**
	 * Like getversion.aspx, this path has no folder segment and resolves directly under the base
	 * address.
	 */
	public static final String URL_VISIT_CTRIP_RECORD = "visitctriprecord.aspx";//访问携程记录
	
	
}
