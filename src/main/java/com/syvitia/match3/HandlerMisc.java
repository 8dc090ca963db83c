/*
 * Connects game messages from the native side to Android-side services. The constructor registers
 * handler methods with the shared message manager. Each handler parses a protocol-buffer payload,
 * then calls the SDK (translation, real-name verification, friend registration) or a
 * login-platform handler, and most handlers reply by sending a built message back through the same
 * manager. State is shared through the singleton's fields: onSyncGameData supplies the game id,
 * secret key and WeChat credentials, and onInitAccount supplies the account id, name, access token
 * and device id that later handlers and the social-circle proxy read. initialize must run before
 * handlers that touch the activity, and device-info collection merges a persistent cache,
 * preferences and an asynchronous advertising-id lookup into a single reply.
 */
package com.syvitia.match3;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.syvitia.engine.platform.network.IMsgHandler;
import com.syvitia.engine.platform.network.MsgMgr;
import com.syvitia.engine.platform.network.ProtocolMsg;
import com.syvitia.engine.platform.utils.PreferencesMgr;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.engine.platform.utils.SystemUtil;
import com.syvitia.match3.msgs.MsgPlatformLoginRequest;
import com.syvitia.match3.msgs.MsgPlatformLogoutRequest;
import com.syvitia.match3.msgs_pb.MsgJNI;
import com.syvitia.match3.msgs_pb.MsgType;
import com.syvitia.match3.utils.DeviceInfoCache;
import com.syvitia.match3.utils.DeviceUtilEx;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.account.IGGAccountSession;
import com.syvitia.sdk.account.socialcircle.IGGAcceptedNetwork;
import com.syvitia.sdk.account.socialcircle.IGGAcceptedNetworkUser;
import com.syvitia.sdk.account.socialcircle.IGGSocialCircle;
import com.syvitia.sdk.account.socialcircle.IGGSocialCircleCompatProxy;
import com.syvitia.sdk.account.socialcircle.IGGSocialCircleListener;
import com.syvitia.sdk.account.socialcircle.IGGSocialCircleSuggestion;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.realname.IGGRealNameVerification;
import com.syvitia.sdk.realname.IGGVerificationPanelListener;
import com.syvitia.sdk.realname.IGGVerificationStateListener;
import com.syvitia.sdk.realname.bean.IGGRealNameVerificationResult;
import com.syvitia.sdk.translate.IGGTranslation;
import com.syvitia.sdk.translate.IGGTranslationSet;
import com.syvitia.sdk.translate.IGGTranslationSource;
import com.syvitia.sdk.translate.IGGTranslator;
import com.syvitia.sdk.translate.IGGTranslatorListener;
import com.syvitia.util.UUIDUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * s_Instance is built when the class loads, and its constructor registers the handlers, so the
 * message manager is bound to that one object. Handlers are registered by name as strings, so each
 * string in the constructor must keep matching a method below with the (int, RawDataInputStream)
 * signature.
 */
public class HandlerMisc extends IMsgHandler {
    public static final String TAG               = "HandlerMisc";
    private Match3Activity     m_Activity        = null;
    /**
     * String form of m_iggId; both are assigned together in onInitAccount.
     */
    private String			   m_currIggId	     = null;
    private String			   m_gameId		     = null;
    private String			   m_name		     = null;
    /**
     * Stays 0 until onInitAccount runs; syncStartDataToCpp reads a non-zero value as "account
     * known" before it forwards launch data.
     */
    private long			   m_iggId		     = 0;
    /**
     * Set on the first device-info read only, so the logged cost time counts from that first
     * request.
     */
    private Date  			   m_date		     = null;
    /**
     * One-shot guard that lets only one device-info reply through, whether it comes from the
     * lookup callback or the 8-second timer; it is never reset.
     */
    private boolean 		   hasGotAdId 		 = false;

    private IGGSDKConstant.IGGIDC m_idc;
    /**
     * Arrives with onSyncGameData and is read by both setupSDKVariables and the social-circle
     * proxy.
     */
    private String                m_iggSecretKey    = null;
    private String                m_weChatAppId     = "";
    private String                m_weChatAppSecret = "";
    /**
     * Launch data held back until an account id is known; null means nothing is pending.
     */
    private StartAppData		  m_startAppData 	= null;
    private DeviceInfoCache       m_deviceCache     = new DeviceInfoCache();
    private IGGSocialCircle		  socialCircle;
    /**
     * Set in onInitAccount; the proxy reads it again on every playerSession call rather than
     * copying it once.
     */
    private String				  m_iggAccessToken;
    private String				  m_deviceId;

    /**
     * Plain holder for the four launch values passed to setStartAppData, later copied field by
     * field into MsgLocStartApp.
     */
    class StartAppData {
        String type;
        String missionId;
        String iggId;
        boolean isFirstInstall;
    }

    private static HandlerMisc s_Instance = new HandlerMisc();
    public static HandlerMisc getInstance() {
        return s_Instance;
    }

    public String getWeChatAppId() {
        return m_weChatAppId;
    }

    public String getWeChatAppSecret() {
        return m_weChatAppSecret;
    }

    public HandlerMisc() {
        // Fixed region value passed to every IGGTranslator that translateTargetLang creates.
        m_idc = IGGSDKConstant.IGGIDC.TW;

        MsgMgr.getInstance().registerMessage(MsgType.EMsgType._MSG_LOC_SYNC_GAME_DATA_VALUE, this, "onSyncGameData");
        MsgMgr.getInstance().registerMessage(MsgType.EMsgType._MSG_LOC_INIT_ACCOUNT_VALUE, this, "onInitAccount");
        MsgMgr.getInstance().registerMessage(MsgType.EMsgType._MSG_LOC_GET_DEVICE_INFO_REQ_VALUE, this, "onGetDeviceInfo");
        MsgMgr.getInstance().registerMessage(MsgType.EMsgType._MSG_LOC_IGGSDK_TRANSLATE_REQ_VALUE, this, "onIggSdkTranslateReq");
        MsgMgr.getInstance().registerMessage(MsgType.EMsgType._MSG_LOC_CHECK_REALNAME_REQ_VALUE, this, "onCheckRealnameReq");
        MsgMgr.getInstance().registerMessage(MsgType.EMsgType._MSG_LOC_GET_REALNAME_STATE_REQ_VALUE, this, "onGetRealnameStateReq");
        MsgMgr.getInstance().registerMessage(MsgType.EMsgType._MSG_LOC_PLATFORM_LOGIN_REQUEST_VALUE, this, "onRequestPlatformLogin");
        MsgMgr.getInstance().registerMessage(MsgType.EMsgType._MSG_LOC_PLATFORM_LOGOUT_REQUEST_VALUE, this, "onRequestPlatformLogout");

    }

    /**
     * Must run before any handler that uses m_Activity, such as the real-name panel, device info
     * or the proxy context. Each call replaces the social circle with a new instance.
     */
    public boolean initialize(Match3Activity act) {
        m_Activity = act;
        socialCircle = new IGGSocialCircle();
        return true;
    }

    /**
     * Dispatches on the parsed platform id: Facebook receives the whole parsed message, WeChat
     * receives no arguments, and any other id is ignored with no reply.
     */
    public void onRequestPlatformLogin(int type, RawDataInputStream dis) {
        MsgPlatformLoginRequest msg = new MsgPlatformLoginRequest(dis);

        switch (msg.m_platformId) {
            case LoginPlatforms.LOGIN_PLATFORM_FACEBOOK:
                HandlerFacebook.getInstance().loginFacebook(msg);
                break;
            case LoginPlatforms.LOGIN_PLATFORM_WECHAT:
                HandlerWeChat.getInstance().login();
                break;

            default:
                break;
        }
    }

    /**
     * Mirrors onRequestPlatformLogin: unknown platform ids are dropped silently.
     */
    public void onRequestPlatformLogout(int type, RawDataInputStream dis) {
        MsgPlatformLogoutRequest msg = new MsgPlatformLogoutRequest(dis);

        switch (msg.m_platformId) {
            case LoginPlatforms.LOGIN_PLATFORM_FACEBOOK:
                HandlerFacebook.getInstance().logoutFacebook(msg);
                break;
            case LoginPlatforms.LOGIN_PLATFORM_WECHAT:
                HandlerWeChat.getInstance().logout();
                break;

            default:
                break;
        }
    }

    /**
     * Each call overwrites the stored credentials. The WeChat fields are set before WXUtils is
     * initialized, so getWeChatAppId and getWeChatAppSecret already return the new values during
     * that call.
     */
    public void onSyncGameData(int type, RawDataInputStream dis) throws IOException {
        MsgJNI.MsgLocSyncGameData recv = MsgJNI.MsgLocSyncGameData.parseFrom(dis.getData());

        m_iggSecretKey    = recv.getSecretKey();
        m_gameId          = recv.getGameId();
        m_weChatAppId     = recv.getWeChatAppId();
        m_weChatAppSecret = recv.getWeChatAppSecret();

        Log.d(TAG, "recv gameId = " + m_gameId + " weChat(App Id:" + m_weChatAppId + ")");

        WXUtils.getInstance().initialize(m_Activity);

        ConfigLanguages.getInstance().cacheGameId(m_gameId);
    }

    /**
     * Replaces any launch data still pending, then tries to deliver it right away. If the account
     * is not yet known, delivery waits for onInitAccount.
     */
    public void setStartAppData(String iggId, String missionId, String type, boolean first_install) {
        m_startAppData = new StartAppData();
        m_startAppData.missionId = missionId;
        m_startAppData.iggId = iggId;
        m_startAppData.type = type;
        m_startAppData.isFirstInstall = first_install;

        syncStartDataToCpp();
    }

    /**
     * Sends only when launch data is pending and m_iggId is non-zero, then clears the pending data
     * so each launch is sent once. Example: a launch that arrives before account init is held
     * here, and the syncStartDataToCpp call at the end of onInitAccount sends it.
     */
    public void syncStartDataToCpp() {
        if (m_startAppData != null && m_iggId != 0) {
            Log.d(TAG, "scheme open: type: " + m_startAppData.type);

            MsgJNI.MsgLocStartApp.Builder builder = MsgJNI.MsgLocStartApp.newBuilder();
            builder.setId(m_startAppData.type);
            builder.setMissionId(m_startAppData.missionId);
            builder.setIggId(m_startAppData.iggId);
            builder.setFirstInstall(m_startAppData.isFirstInstall);
            MsgJNI.MsgLocStartApp msgResponse = builder.build();
            MsgMgr.getInstance().sendMessage(new ProtocolMsg(msgResponse.getMsgType().getNumber(), msgResponse));

            m_startAppData = null;
        }
    }

    /**
     * Pulls the target language and text from the request; the answer is sent later from the
     * translator callbacks.
     */
    public void onIggSdkTranslateReq(int msgType, RawDataInputStream dis) throws IOException{
        MsgJNI.MsgLocIGGSDKTranslateReq recv = MsgJNI.MsgLocIGGSDKTranslateReq.parseFrom(dis.getData());
        String lang = recv.getTargetLang();
        String content = recv.getSourceContent();
        translateTargetLang(lang, content);
    }

    /**
     * Opens the verification panel using the current game id, the account id and the access key
     * from the request. The reply always carries RESULT_OK and is sent whenever the panel closes,
     * whatever happened inside it.
     */
    public void onCheckRealnameReq(int msgType, RawDataInputStream dis) throws IOException{
        MsgJNI.MsgLocRealnameReq recv = MsgJNI.MsgLocRealnameReq.parseFrom(dis.getData());
        String accesskey = recv.getAccesskey();
        // If onInitAccount has not run yet, m_iggId is still 0 and the string sent is "0".
        String IGGID =String.valueOf(m_iggId);
        IGGRealNameVerification realNameVerification = new IGGRealNameVerification();
        SmUserInfo userInfo = new SmUserInfo();
        userInfo.setGameId(m_gameId);
        userInfo.setIGGId(IGGID);
        userInfo.setAccessKey(accesskey);
        realNameVerification.setRealNameVerificationCompatProxy(userInfo);
        realNameVerification.showPanel(m_Activity, new IGGVerificationPanelListener() {
            @Override
            public void onClose() {
                MsgJNI.MsgLocRealnameAns.Builder builder = MsgJNI.MsgLocRealnameAns.newBuilder();
                builder.setResult(MsgJNI.MsgLocRealnameAns.RESULT.RESULT_OK);
                MsgJNI.MsgLocRealnameAns msgResponse = builder.build();
                MsgMgr.getInstance().sendMessage(new ProtocolMsg(msgResponse.getMsgType().getNumber(), msgResponse));
                Log.e("realnameResult", "succ");
            }
        });
    }

    /**
     * Asks the SDK for the verification state with the same user-info setup as onCheckRealnameReq
     * and replies asynchronously from the listener.
     */
    public void onGetRealnameStateReq(int msgType, RawDataInputStream dis) throws IOException{
        MsgJNI.MsgLocGetRealnameStateReq recv = MsgJNI.MsgLocGetRealnameStateReq.parseFrom(dis.getData());
        String accesskey = recv.getAccesskey();
        String IGGID =String.valueOf(m_iggId);

        IGGRealNameVerification ver = new IGGRealNameVerification();
        SmUserInfo userInfo = new SmUserInfo();
        userInfo.setGameId(m_gameId);
        userInfo.setIGGId(IGGID);
        userInfo.setAccessKey(accesskey);
        ver.setRealNameVerificationCompatProxy(userInfo);

        ver.requestState(new IGGVerificationStateListener() {
            @Override
            public void onResult(IGGException e, IGGRealNameVerificationResult iggRealNameVerificationResult) {
                MsgJNI.MsgLocGetRealnameStateAns.Builder builder = MsgJNI.MsgLocGetRealnameStateAns.newBuilder();
                String result = "";
                // When e.isNone() is false, the reply keeps these defaults: an empty result, state
                // -3 and minor set to true.
                int state = -3;
                boolean minor = true;
                if(e.isNone()){
                    result = e.toString();
                    // The SDK enum's ordinal is passed to STATE.valueOf, so the two enums must
                    // list their states in the same order. Example: an ordinal of 2 maps to the
                    // protocol state numbered 2.
                    state = iggRealNameVerificationResult.getState().ordinal();
                    minor = iggRealNameVerificationResult.isMinor();
                }
                builder.setResult(result);
                builder.setState(MsgJNI.MsgLocGetRealnameStateAns.STATE.valueOf(state));
                builder.setIsMinor(minor);
                // Sent as true on every reply, whatever the SDK result says.
                builder.setIsMainLandUser(true);
                MsgJNI.MsgLocGetRealnameStateAns msgResponse = builder.build();
                MsgMgr.getInstance().sendMessage(new ProtocolMsg(msgResponse.getMsgType().getNumber(), msgResponse));
            }
        });
    }

    /**
     * Builds a new translator per request. A NORMAL result sends the first translation's text and
     * its detected source language. A failure sends empty strings so the native side still gets an
     * answer. Any other result type sends nothing.
     */
    private void translateTargetLang(String lang, String content){
        IGGTranslator translator = new IGGTranslator(m_idc,m_gameId,null,lang);
        IGGTranslationSource source = new IGGTranslationSource(content);
        translator.translateText(
                source,
                new IGGTranslatorListener() {
                    @Override
                    public void onTranslated(IGGTranslationSet iggTranslationSet) {
                        if (iggTranslationSet.getType() == IGGSDKConstant.IGGTranslationType.NORMAL) {
                            // Only the entry at index 0 is used; any further translations in the
                            // set are ignored.
                            IGGTranslation translation = iggTranslationSet.getByIndex(0);
                            String result = translation.getText();
                            String sourceLanguage = translation.getSourceLanguage();
                            MsgJNI.MsgLocIGGSDKTranslateAns.Builder builder = MsgJNI.MsgLocIGGSDKTranslateAns.newBuilder();
                            builder.setResult(result);
                            builder.setLanguage(sourceLanguage);
                            MsgJNI.MsgLocIGGSDKTranslateAns msgResponse = builder.build();
                            MsgMgr.getInstance().sendMessage(new ProtocolMsg(msgResponse.getMsgType().getNumber(), msgResponse));
                            Log.e("getSourceLanguage",translation.getSourceLanguage());

                        }
                    }

                    @Override
                    public void onFailed(IGGException e, List<IGGTranslationSource> list) {
                        MsgJNI.MsgLocIGGSDKTranslateAns.Builder builder = MsgJNI.MsgLocIGGSDKTranslateAns.newBuilder();
                        builder.setResult("");
                        builder.setLanguage("");
                        MsgJNI.MsgLocIGGSDKTranslateAns msgResponse = builder.build();
                        MsgMgr.getInstance().sendMessage(new ProtocolMsg(msgResponse.getMsgType().getNumber(), msgResponse));
                        Log.e("error", "error code:" + e.getCode());
                        Log.e("error", "error message:" + e.getUnderlyingException().getCode());
                    }
                });
    }

    /**
     * Copies each friend's id and name into a network user, keeping list order. An empty input
     * list gives an empty result.
     */
    private ArrayList<IGGAcceptedNetworkUser>  acquireIGGAcceptedNetworkUsers(ArrayList<FBUtils.AppFriend> fbArrays, String fbNickName) {
        ArrayList<IGGAcceptedNetworkUser> users = new ArrayList<IGGAcceptedNetworkUser>();

        for (final FBUtils.AppFriend item : fbArrays) {
            IGGAcceptedNetworkUser user = new IGGAcceptedNetworkUser();
            user.uniqueId = item.id;
            user.nickName = item.name;
            Log.d(TAG,"registerFriends uniid = "+ user.uniqueId + "   username = " + user.nickName);

            users.add(user);
        }

        return users;
    }

    /**
     * Every getter reads the handler's fields at call time, so values set later by onSyncGameData
     * and onInitAccount are picked up. getContext needs initialize to have run first.
     */
    IGGSocialCircleCompatProxy proxy = new IGGSocialCircleCompatProxy() {
        @Override
        public String getDeviceId() {
            return m_deviceId;
        }

        @Override
        public String getPrivateKey() {
            return  m_iggSecretKey;
        }

        @Override
        public Context getContext() {
            return m_Activity.getApplicationContext();
        }

        @Override
        public IGGAccountSession playerSession() {
            // Builds a new session on each call, holding the current access token.
            IGGAccountSession iggSession = new IGGAccountSession();
            iggSession.setAccesskey(m_iggAccessToken);
            return iggSession;

        }


    };

    /**
     * Sets the proxy before registering so the social circle can read the current credentials. The
     * outcome is only logged, and the finding callback is left empty.
     */
    public void registerFBFriends(ArrayList<FBUtils.AppFriend> fbArrays,  String fbNickName) {
        IGGAcceptedNetwork iggAcceptedNetwork = new IGGAcceptedNetwork();
        iggAcceptedNetwork.name = "facebook";
        socialCircle.setProxy(proxy);
        socialCircle.registerFriends(iggAcceptedNetwork, acquireIGGAcceptedNetworkUsers(fbArrays, fbNickName), new IGGSocialCircleListener() {
            @Override
            public void onFindingFinished(IGGException e, List<IGGSocialCircleSuggestion> list) {

            }

            @Override
            public void onRegisteringFinished(IGGException e) {
                Log.d(TAG,"registerFriends!: v1 = "+m_deviceId);
                if(e.isNone()){
                    Log.d(TAG,"registerFriends Success!: ");
                }
                else{
                    Log.d(TAG,"registerFriends fail!: " + e.getCode());

                }
            }
        });
    }
    /**
     * Stores the account fields first, then sets up the SDK, messaging, billing and offers, and
     * finally delivers any pending launch data. A parse failure is caught and printed, and then
     * none of the later steps run.
     */
    public void onInitAccount(int msgId, RawDataInputStream param) throws IOException {
        try {
            MsgJNI.MsgLocInitAccount dataInit = MsgJNI.MsgLocInitAccount.parseFrom(param.getData());
            m_iggId     = dataInit.getIggId();
            m_name      = dataInit.getName();
            m_currIggId = String.valueOf(m_iggId);
			m_iggAccessToken = dataInit.getIggAccessToken();
			m_deviceId       = dataInit.getDeviceId();
            Log.d(TAG, "u_CurrIggId: " + m_currIggId + " deviceId = " + m_deviceId);
            // Reads m_name and m_currIggId, which are assigned above, plus m_gameId and
            // m_iggSecretKey, which onSyncGameData supplies.
            setupSDKVariables(dataInit);
            HandlerGcm.getInstance().initialize(m_Activity);
            HandlerBilling.getInstance().updateIggPayment(m_gameId, m_currIggId, dataInit.getAndroidPaymentKey());
            OfferMgr.getInstance().initialize();

            syncStartDataToCpp();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads device info here only when requestPermissionsIfNeed returns false. Otherwise this call
     * sends nothing.
     */
    public void onGetDeviceInfo(int msgId, RawDataInputStream param) throws IOException {
        if (!m_Activity.requestPermissionsIfNeed(Match3Activity.REQUEST_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE)) {
            readDeviceInfoFromCache(true);
        }
    }

    /**
     * For the device id and the android id, uses the cached value if it is non-empty. Otherwise it
     * falls back to DeviceUtilEx and writes the result to the cache. A null result becomes an
     * empty string before it is handed to SystemUtil.
     */
    public void readDeviceInfoFromCache(boolean canRW) {
        m_deviceCache.initCache(m_Activity, canRW);

        String deviceId = m_deviceCache.getDeviceId();
        if (deviceId == null || deviceId.isEmpty()) {
            deviceId = DeviceUtilEx.getDeviceId(m_Activity);
            m_deviceCache.setValue("device_id", deviceId);
        }
        if (deviceId == null) {
            deviceId = "";
        }
        Log.d(TAG, "device info deviceId= " + deviceId);
        SystemUtil.setDeviceId(deviceId);

        String androidId = m_deviceCache.getAndroidId();
        if (androidId == null || androidId.isEmpty()) {
            androidId = DeviceUtilEx.getIMEI(m_Activity);
            m_deviceCache.setValue("android_id", androidId);
        }
        if (androidId == null) {
            androidId = "";
        }
        Log.d(TAG, "device info androidId= " + androidId);
        SystemUtil.setAId(androidId);

        // Kept from the first call, so repeat calls still measure from the first request.
        if (m_date == null)
            m_date = new Date();

        // A non-empty cached advertising id is used directly and marked as from cache. Otherwise
        // the value saved in preferences is tried, and only if that is null too does a fresh
        // lookup start.
        String strADid = m_deviceCache.getAdvertisingId();
        boolean fromCache = false;
        if(strADid.isEmpty()) {
            strADid = PreferencesMgr.getInstance().getString("google_advertising_id", null);
        }
        else{
            fromCache = true;
        }


        // Example: with the cache empty, no preference stored and Google Play present, the async
        // lookup runs. Its result is saved to preferences and passed on with fromCache false.
        // Without Google Play, null is passed and later replaced by a UUID.
        if (strADid == null) {
            if (DeviceUtilEx.isSupportGooglePlay(m_Activity)) {
                getGoogleAdvertisingId(new getAdvertisingIdListener() {
                    @Override
                    public void onRequestFinished(String result) {
                        PreferencesMgr.getInstance().setString("google_advertising_id", result);
                        onGetAllDeviceInfo(result, false);
					}
                });

                // Whichever reaches onGetAllDeviceInfo first, the lookup callback or the 8000 ms
                // timer, produces the reply; hasGotAdId drops the later one.
                if(!hasGotAdId){
					// 超过8秒不返回adid，也要返回其余已取得的device 信息
					Handler timerHandler = new Handler();
					timerHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							onGetAllDeviceInfo("",false);
						}
					}, 8000);
                }

			} else {
                onGetAllDeviceInfo(null,fromCache);
            }
        } else {
			onGetAllDeviceInfo(strADid,fromCache);
        }
    }

	/**
	 * Runs once per process because of hasGotAdId. When the id was not from cache, an empty id is
	 * replaced by a UUID and stored as legacy_ids_1, a non-empty id is stored as legacy_ids_0, and
	 * either one becomes primary_id before the cache is saved.
	 */
	private void onGetAllDeviceInfo(String advertisingId,Boolean fromCache) {
		if(!hasGotAdId){

			hasGotAdId = true;
			if (advertisingId == null) {
				advertisingId = "";
			}
			if(!fromCache){
				if(advertisingId.isEmpty())
				{
					advertisingId = UUIDUtil.getUUID(m_Activity);
					if (advertisingId == null) {
						advertisingId = "";
					}
					m_deviceCache.setValue("legacy_ids_1", advertisingId);
				}
				else{
					m_deviceCache.setValue("legacy_ids_0", advertisingId);
				}
				m_deviceCache.setValue("primary_id", advertisingId);
				m_deviceCache.saveDeviceInfo();
			}

			Log.d(TAG, "device info google advertisingid= " + advertisingId);
			SystemUtil.setGoogleAdvertisingId(advertisingId);


			String uuId = UUIDUtil.getUUID(m_Activity);
			if (uuId == null) {
				uuId = "";
			}
			Log.d(TAG, "device info uuid= " + uuId);

			Date curDate = new Date();
			// Whole seconds by integer division; for example, 8500 ms elapsed logs 8.
			long t = (curDate.getTime() - m_date.getTime()) / 1000;
			Log.d(TAG, "device info cost time=" + t);

			MsgJNI.MsgLocGetDeviceInfoAns.Builder mbuilder = MsgJNI.MsgLocGetDeviceInfoAns.newBuilder();
			mbuilder.setUuid(uuId);

			// The reply carries only the UUID; the advertising id goes to SystemUtil instead.
			MsgJNI.MsgLocGetDeviceInfoAns msgResponse = mbuilder.build();
			MsgMgr.getInstance().sendMessage(new ProtocolMsg(msgResponse.getMsgType().getNumber(), msgResponse));
		}
	}

    /**
     * Callback for getGoogleAdvertisingId; its argument is null when no id could be read.
     */
    public interface getAdvertisingIdListener {
        void onRequestFinished(String userAdvertisingId);
    }

    /**
     * Null until onInitAccount has run.
     */
    public String getCurrentIggId() {
        return m_currIggId;
    }

    /**
     * Null until onSyncGameData has run.
     */
    public String getGameId() {
        return m_gameId;
    }

    /**
     * Configures the shared SDK instance with the account, payment key, game id and secret key.
     * The level is always reported as "1", and China mainland is always off. Initialization is
     * started last with InitFinish, whose callback does nothing.
     */
    private void setupSDKVariables(MsgJNI.MsgLocInitAccount dataInit) {

        MatchGameDelegate gameDelegate = new MatchGameDelegate();
        gameDelegate.iggId = getCurrentIggId();
        gameDelegate.name = m_name;
        gameDelegate.level = "1";

        IGGSDK.sharedInstance().setGameDelegate(gameDelegate);
        IGGSDK.sharedInstance().setPaymentKey(dataInit.getAndroidPaymentKey());
        IGGSDK.sharedInstance().setGameId(m_gameId);
        IGGSDK.sharedInstance().setFamily(IGGSDKConstant.IGGFamily.IGG);

        IGGSDK.sharedInstance().setSecretKey(m_iggSecretKey);

        boolean bChinaMainland = false;

        IGGSDK.sharedInstance().setGCMSenderId(HandlerGcm.GCM_SENDER_ID);

        IGGSDK.sharedInstance().setChinaMainland(bChinaMainland);
        IGGSDK.sharedInstance().setUseExternalStorage(false);

        IGGSDK.sharedInstance().setApplication(m_Activity.getApplication());
        IGGSDK.sharedInstance().initialize(new InitFinish());

    }

    /**
     * Reads the advertising id on AsyncTask's thread pool. Any exception is printed and gives
     * null, and the result reaches the listener through onPostExecute, which AsyncTask runs on the
     * main thread.
     */
    public void getGoogleAdvertisingId(final getAdvertisingIdListener listener) {
        AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... arg0) {
                String s = null;
                try {
                    String adid = DeviceUtilEx.getAdid(m_Activity);
                    if (adid != null) {
                        s = adid;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return s;
            }

            @Override
            protected void onPostExecute(Object userAdvertisingId) {
                listener.onRequestFinished((String) userAdvertisingId);
            }

        };

        //noinspection unchecked,deprecation
        task.executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR,
                null,
                null,
                null);
    }

    /**
     * Completion callback for SDK initialization; finish() is empty, so nothing waits on or reacts
     * to init completing.
     */
    public class InitFinish implements IGGSDK.IGGSDKinitFinishListener {
        @Override
        public void finish() {
        }
    }

}
