/*
 * Integer message ids that the non-protocol-buffer messages in this package pass to the IMsgBase
 * constructor; other messages take their ids from MsgType.EMsgType instead. Every value here is
 * distinct, and declaration order does not follow numeric order. A new id must use an unused
 * number so that two message types never share an id.
 */
package com.syvitia.match3.msgs;

public class MsgIds {
	public static final int MSG_LOC_PLATFORM_FRIENDS_REQUEST 		= 10003;	// 拉取平台好友列表请求
	public static final int MSG_LOC_PLATFORM_FRIENDS_RESPONSE 		= 10004;	// 拉取平台好友列表响应
	public static final int MSG_LOC_NOTIFY_FIRST_LOGIN				= 10009;	// 登陆过程中，通知java层第一次登陆。
	public static final int MSG_LOC_LOADING_FILE 					= 10011;	// 填充资源列表显示
	public static final int MSG_LOC_LOADING_DATA 					= 10012;	// 填充资源列表显示
	public static final int MSG_LOC_PLATFORM_USER_INFO_REQUEST 		= 10007;	// 查询平台用户信息请求（个人信息）
	public static final int MSG_LOC_PLATFORM_USER_INFO_RESPONSE 	= 10008;	// 查询平台用户信息响应（好友信息）
	public static final int MSG_LOC_PLATFORM_SHARE_REQUEST 			= 10100;	// 分享请求
	public static final int MSG_LOC_PLATFORM_SHARE_RESPONSE 		= 10101;	// 分享响应
	/**
	 * Request and response ids come in consecutive pairs, here 19001 and 19002, as with
	 * 10003/10004, 10007/10008, 10015/10016 and 10100/10101.
	 */
	public static final int MSG_LOC_PLATFORM_LOGIN_REQUEST          = 19001;   //登陆请求
	public static final int MSG_LOC_PLATFORM_LOGIN_RESPONSE        =  19002;	//登陆响应
	/**
	 * Follows the same pairing, with 19005 for the request and 19006 for the response.
	 */
	public static final int MSG_LOC_PLATFORM_BIND_REQUEST            =19005;
	public static final int MSG_LOC_PLATFORM_BIND_RESPONSE            =19006;
	
	public static final int MSG_LOC_PLATFORM_COPY 					= 10110;	// 精简安装包增量更新提示框
	public static final int MSG_LOC_BILLING_REQUEST 				= 10015;	// 谷歌计费请求
	public static final int MSG_LOC_BILLING_RESPONSE 				= 10016;	// 谷歌计费响应
	public static final int MSG_LOC_UPDATE_REQUEST 					= 10017;	// 开始下载请求
	public static final int MSG_LOC_NOT_EMAIL_TOOL 					= 10039;	// 发送邮件（失败）
	public static final int MSG_LOC_SEND_EMAIL 						= 10038;	// 发送邮件（成功）
	/**
	 * Has no paired response id in this table.
	 */
	public static final int MSG_LOC_SHOW_VIEW                       = 10023;
	public static final int MSG_LOC_TAPJOY_ACTION_COMPLETE          = 10120;	//Tapjoy任务完成事件

	public static final int MSG_LOC_PAY_MYCARD= 10130;	//摩丽卡支付
	
	public static final int MSG_LOC_LOGIN_DAY = 10026; //登录天数
	public static final int MSG_LOC_ROLE_INFO = 10029; //排行榜
	public static final int MSG_LOC_CONNECT_TAPJOY = 10035; //连接Tapjoy
	public static final int MSG_LOC_NOTICE_VIEW = 10089;	//公告
	public static final int MSG_LOC_PUSH_SERVICE = 10090;	//推送服务停止或启动
	public static final int MSG_LOC_PUSH_SETTING = 10091;	//推送服务设置
	public static final int MSG_LOC_ACTIVITY_VIEW = 10092; //游戏活动
	
	public static final int MSG_LOC_EXIT_GAME = 10085;	//退出游戏
	public static final int MSG_LOC_RESTART_GAME = 10086;	//重启游戏
}
