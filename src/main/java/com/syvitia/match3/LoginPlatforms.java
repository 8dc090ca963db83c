/*
 * Integer ids for login platforms, used in fields such as m_ePlatform and in the WeChat login
 * responses. Zero means unknown and 12 is unassigned. HandlerPlatformShare switches on these
 * values, so a changed number must still match what the sender of a request uses.
 */
package com.syvitia.match3;

public class LoginPlatforms {
	public static final int LOGIN_PLATFORM_UNKNOWN = 0;
	public static final int LOGIN_PLATFORM_FACEBOOK = 1;
	public static final int LOGIN_PLATFORM_GOOGLE = 2;
	public static final int LOGIN_PLATFORM_IGG = 3;
	
	public static final int LOGIN_PLATFORM_MSN = 4;
	public static final int LOGIN_PLATFORM_TWITTER = 5;
	public static final int LOGIN_PLATFORM_YAHOO  = 6;
	public static final int LOGIN_PLATFORM_GUEST    = 7;
	public static final int LOGIN_PLATFORM_MAILRU    = 8;
	public static final int LOGIN_PLATFORM_KONGREGATE    = 9;
	public static final int LOGIN_PLATFORM_LINKIN    = 10;
	public static final int LOGIN_PLATFORM_OPENID    = 11;

	public static final int LOGIN_PLATFORM_WECHAT    = 13;
	
	public static final int LOGIN_PLATFORM_PHONE    = 14;

}
