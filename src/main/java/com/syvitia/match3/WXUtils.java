/*
 * Singleton helper for WeChat login through its SDK. initialize creates the API object for an
 * activity. login stores a listener and sends an authorization request; the response is later
 * passed to onResumeLogin, which turns it into one listener callback.
 */
package com.syvitia.match3;

import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

@SuppressWarnings("deprecation")
public class WXUtils {
	private static final String TAG = "WXUtils";

    //WeChat interfaces
    private IWXAPI m_wxApi = null;
    /**
     * Holds the last SDK response that was set; nothing in this class reads it.
     */
    private BaseResp m_wxResp = null;
    
    //wechat code and token code
    private String m_wxCode = "";
    private String m_wxToken = "";
    
    //Instance
    private static WXUtils s_instance = new WXUtils();
    
    //interface
    public interface ErrCode {
		//Common error code
    	/**
    	 * 正常返回
    	 */
    	public static final int ERR_OK = 0;

    	/**
    	 * 不明错误
    	 */
    	public static final int ERR_COMM = -1;

    	public static final int ERR_USER_CANCEL = -2;

    	public static final int ERR_SENT_FAILED = -3;

    	public static final int ERR_AUTH_DENIED = -4;

    	/**
    	 * 版本过低
    	 * */
    	public static final int ERR_UNSUPPORT = -5;

    	public static final int ERR_BAN = -6;
    	
    	//Custom error code
    	
    	/**
    	 * HTTP错误
    	 */
    	public static final int ERR_HTTP_TOKEN = -1007;

    	/**
    	 * 未安装微信
    	 */
    	public static final int ERR_UNINSTALL = -1008;

	}
    
    //WeChat login listener
    public interface WeChatLoginListener {
		/**
		 * Called for success and failure alike; errcode tells them apart, and code is empty unless errcode is
		 * ERR_OK.
		 */
		public void onResult(int errcode, String code);
	}
    
    private WeChatLoginListener m_weChatLoginListener;
    private Match3Activity m_activity;
    
    /**
     * Returns the single instance, which is created eagerly when the class loads.
     */
    public static WXUtils getInstance() {
		return s_instance;
	}
    
    /**
     * Creates the API on first use when initialize has not run; it is bound to m_activity, which
     * is null until initialize sets it.
     */
    public IWXAPI getApi() {
		if (m_wxApi == null) {
			m_wxApi = WXAPIFactory.createWXAPI(m_activity, HandlerMisc.getInstance().getWeChatAppId(), true);
		}
		return m_wxApi;
	}
    
	public void setResp(BaseResp resp) {
		m_wxResp = resp;
	}

	public BaseResp getResp() {
		return m_wxResp;
	}
	
	public boolean initialize(Match3Activity activity){
		m_activity = activity;
		
		//Init WeChat API
		m_wxApi = WXAPIFactory.createWXAPI(m_activity, HandlerMisc.getInstance().getWeChatAppId(), true);
		
		return true;
	}
	
	/**
	 * Branches are checked in order: no listener, then WeChat missing, then a response error, then
	 * success. The missing-WeChat branch never reads resp, which is why login can pass null. On
	 * success the response is cast to SendAuth.Resp to read its code.
	 */
	public void onResumeLogin(BaseResp resp) {
		if(m_weChatLoginListener == null) {
			Log.e("onResumeLogin", "no listener");
		} else if(m_wxApi == null||!m_wxApi.isWXAppInstalled()){
			//Not installed WeChat
			m_weChatLoginListener.onResult(ErrCode.ERR_UNINSTALL, "");
		} else if (resp.errCode != ErrCode.ERR_OK) {
			//error
			m_weChatLoginListener.onResult(resp.errCode, "");
		} else {
			m_wxCode = ((SendAuth.Resp) resp).code;
			m_weChatLoginListener.onResult(ErrCode.ERR_OK, m_wxCode);
			Log.e("WXUtils", "onResumeLogin succ");
		}
		
	}
	
	/**
	 * The listener is stored first because onResumeLogin reports to it, including the immediate
	 * ERR_UNINSTALL result when WeChat is missing.
	 */
	public void login(WeChatLoginListener weChatLoginListener) {
	
		m_weChatLoginListener = weChatLoginListener;
		
		if(m_wxApi == null||!m_wxApi.isWXAppInstalled()){
			onResumeLogin(null);
		} else {
			// The app is unregistered and registered again with the app id before each request is
			// sent.
			m_wxApi.unregisterApp();
			m_wxApi.registerApp(HandlerMisc.getInstance().getWeChatAppId());
			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo_test";
			m_wxApi.sendReq(req);
		}
	}
	
	public void logout() {

	}
	
}
