/*
 * Receives engine requests through MsgMgr and turns them into Android and SDK actions: opening
 * URLs or the store, sending email, restarting the app, logging analytics events, and loading or
 * showing offer walls, a banner and rewarded videos from several ad networks. The eager singleton
 * registers its handlers when the class loads, but initialize must then supply the activity before
 * any handler runs, because nearly every action goes through m_activity. Video handling is
 * two-phase: an init message picks and preloads a network and records it in iOfferVideoItemType,
 * and a later connect message reads that field to decide which show method to call. The SDK
 * callbacks report progress back through sendOfferVideoAns, tagging item videos with type 1 and
 * coin videos with type 2.
 */
package com.syvitia.match3;

import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.appsflyer.AppsFlyerLib;
import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.syvitia.engine.platform.network.IMsgHandler;
import com.syvitia.engine.platform.network.MsgMgr;
import com.syvitia.engine.platform.utils.RawDataInputStream;
import com.syvitia.match3.msgs.MsgLocLogAppsflyerReq;
import com.syvitia.match3.msgs.MsgLocMailBannerStateReq;
import com.syvitia.match3.msgs.MsgLocNetConnectReq;
import com.syvitia.match3.msgs.MsgLocNetSendEmailReq;
import com.syvitia.match3.msgs.MsgLocOfferVideoAns;
import com.syvitia.match3.msgs.MsgLocOfferVideoReq;
import com.syvitia.match3.msgs.MsgLocRestartGameReq;
import com.syvitia.match3.msgs_pb.MsgJNI;
import com.syvitia.match3.msgs_pb.MsgType;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton handler whose public onMsg methods are the targets of the registrations made in the
 * constructor.
 */
public class HandlerUtils extends IMsgHandler {
    public static final String TAG = "HandlerUtils";
    /**
     * Created eagerly, so the constructor's registrations happen as soon as the class is loaded,
     * before initialize has provided an activity.
     */
    private static HandlerUtils s_Instance = new HandlerUtils();
    private Match3Activity m_activity = null;
    protected static final int OFFER_WALL_REQUEST_CODE = 1234;
    /**
     * Network chosen by the last item-video init message; stays OFFER_TYPE_NONE until one arrives,
     * and in that state an item-video show request does nothing.
     */
    private MsgJNI.MsgLocOfferVideoReq.OFFER_VIDEO_TYPE iOfferVideoItemType = MsgJNI.MsgLocOfferVideoReq.OFFER_VIDEO_TYPE.OFFER_TYPE_NONE;
    private MsgJNI.MsgLocOfferVideoReq.OFFER_VIDEO_TYPE iOfferVideoCoinType = MsgJNI.MsgLocOfferVideoReq.OFFER_VIDEO_TYPE.OFFER_TYPE_NONE;
    private int videoTpy = 0;

    /* singleton */
    public static HandlerUtils getInstance() {
        return s_Instance;
    }
    /* Register message handlers
     * - don't send messages from constructor
     */
    public HandlerUtils() {
        //register handler for message
        MsgMgr.getInstance().registerMessage(MsgType.EMsgType._MSG_LOC_NET_CONNECT_REQUEST_REQ_VALUE, this,"onMsgNetConnectRequestReq");// MsgLocNetConnectReq
        MsgMgr.getInstance().registerMessage(MsgType.EMsgType._MSG_LOC_NET_SEND_EMAIL_REQ_VALUE, this,"onMsgNetSendMailReq");// MsgLocNetSendEmailReq
        MsgMgr.getInstance().registerMessage(MsgType.EMsgType._MSG_LOC_RESTART_GAME_REQ_VALUE, this,"onMsgRestartGameReq");//MsgLocRestartGameReq
        MsgMgr.getInstance().registerMessage(MsgType.EMsgType._MSG_LOC_LOG_APPSFLYER_REQ_VALUE,this,"onMsgLogAppsflyerReq");//MsgLocLogAppsflyerReq
        MsgMgr.getInstance().registerMessage(MsgType.EMsgType._MSG_LOC_INIT_OFFER_VIDEO_REQ_VALUE,this,"onMsgVideoTpInitReq");//MsgLocOfferVideoReq
        MsgMgr.getInstance().registerMessage(MsgType.EMsgType._MSG_LOC_SET_MAILBANNER_STATE_REQ_VALUE,this,"onMsgMailStateReq");//MsgLocMailBannerStateReq
    }


     /*
     * - initialize references to Android / Java related things (like context)
     */
    public boolean initialize( Match3Activity activity){
        // Stored first because the Fyber start, the offer wall request and initMobileAds all need
        // the activity or its context.
        m_activity = activity;
        String appId = "YOUR_FYBER_APP_ID";
        String securityToken = "YOUR_FYBER_SECURITY_TOKEN";

        // Fyber is started with the user id returned by HandlerMisc, so HandlerMisc must already
        // be able to answer when initialize is called.
        Fyber.with(appId, m_activity)
        .withSecurityToken(securityToken)
        .withUserId(HandlerMisc.getInstance().getCurrentIggId())
        .start();

        // The offer wall request finishes asynchronously; its outcome arrives in requestCallback,
        // which sets or clears offerWallIntent.
        OfferWallRequester.create(requestCallback)
                .request(m_activity.getApplicationContext());
        initMobileAds();
        return true;
    }

    /**
     * Decodes the request and dispatches on its web type; a web type that matches no branch is
     * ignored. Coin videos always go to Tapjoy, while item videos go to whichever network the last
     * init message selected.
     */
    public void onMsgNetConnectRequestReq(int msgId, RawDataInputStream dataReader) {
        MsgLocNetConnectReq msg = new MsgLocNetConnectReq(dataReader);
        if(msg.m_webType == MsgJNI.MsgLocNetConnectReq.WEB_TYPE.WEB_TYPE_INTENT){
            connectOriRequest(msg.m_strAddress);
        }else if(msg.m_webType == MsgJNI.MsgLocNetConnectReq.WEB_TYPE.WEB_TYPE_ORIVIW){
            connectWebViewRequest(msg.m_strAddress);
        }else if(msg.m_webType == MsgJNI.MsgLocNetConnectReq.WEB_TYPE.WEB_TYPE_FYBER){
            webFyber();
        }else if(msg.m_webType == MsgJNI.MsgLocNetConnectReq.WEB_TYPE.WEB_TYPE_TAPJOY){
            webTapjoy();
        }else if(msg.m_webType == MsgJNI.MsgLocNetConnectReq.WEB_TYPE.WEB_TYPE_MARKET){
            connectMarket(msg.m_strAddress);
        }else if(msg.m_webType == MsgJNI.MsgLocNetConnectReq.WEB_TYPE.WEB_TYPE_TAPJOY_ITEM_VIDEO){
            // For example, if the last init message chose OFFER_TYPE_UNITY, a
            // WEB_TYPE_TAPJOY_ITEM_VIDEO request ends up in showUnityAds. The Tapjoy name of the
            // web type does not decide the network.
            if(iOfferVideoItemType == MsgJNI.MsgLocOfferVideoReq.OFFER_VIDEO_TYPE.OFFER_TYPE_TAPJOY)
            {
                tapjoyItemVideo();
            }else if(iOfferVideoItemType == MsgJNI.MsgLocOfferVideoReq.OFFER_VIDEO_TYPE.OFFER_TYPE_ADSMOB){
                showMobileAdsVideo();
            }else if(iOfferVideoItemType == MsgJNI.MsgLocOfferVideoReq.OFFER_VIDEO_TYPE.OFFER_TYPE_UNITY){
                showUnityAds();
            }else if(iOfferVideoItemType == MsgJNI.MsgLocOfferVideoReq.OFFER_VIDEO_TYPE.OFFER_TYPE_APPLOVIN){
                showAppLovinVideo();
            }
        }else if(msg.m_webType == MsgJNI.MsgLocNetConnectReq.WEB_TYPE.WEB_TYPE_TAPJOY_COIN_VIDEO){
            tapjoyCoinVideo();
        }
    }

    /**
     * Decodes the address, subject and body and hands them to sendEmail.
     */
    public void onMsgNetSendMailReq(final int msgId, RawDataInputStream dataReader) {
        MsgLocNetSendEmailReq msg = new MsgLocNetSendEmailReq(dataReader);
        // Send Email
        sendEmail(msg.m_strAddress, msg.m_strTitle, msg.m_strContent );
    }

    /**
     * Passes the decoded start type on to restartGame, where 0 means exit only and any other value
     * means relaunch.
     */
    public void onMsgRestartGameReq(int msgId, RawDataInputStream dataReader) {
        MsgLocRestartGameReq msg = new MsgLocRestartGameReq(dataReader);
        restartGame(msg.m_startTpy);
    }

    /**
     * Sends the same key and value both to AppsFlyer and to FBUtils.faceLogEvent.
     */
    public void onMsgLogAppsflyerReq(int msgId, RawDataInputStream dataReader){
        MsgLocLogAppsflyerReq msg = new MsgLocLogAppsflyerReq(dataReader);
        trackAppsFlyer(msg.m_strKey, msg.m_strValue);
        FBUtils.getInstance().faceLogEvent(msg.m_strKey,msg.m_strValue);
    }

    /**
     * Preloads a video for the requested slot. Item videos can use Tapjoy, AdMob, Unity or
     * AppLovin, coin videos always use Tapjoy, and any other video_type creates the AdMob banner
     * instead.
     */
    public void onMsgVideoTpInitReq(int msgId,RawDataInputStream dataReader){
        MsgLocOfferVideoReq msg = new MsgLocOfferVideoReq(dataReader);
        if(msg.video_type == MsgJNI.MsgLocOfferVideoReq.VIDEO_TYPE.VIDEO_TYPE_ITEM){
            if(msg.offerType == MsgJNI.MsgLocOfferVideoReq.OFFER_VIDEO_TYPE.OFFER_TYPE_TAPJOY)
            {
                initItemTapjoyVideo();
            }else if(msg.offerType == MsgJNI.MsgLocOfferVideoReq.OFFER_VIDEO_TYPE.OFFER_TYPE_ADSMOB){
                initMobileAdsVideo();
            }else if(msg.offerType == MsgJNI.MsgLocOfferVideoReq.OFFER_VIDEO_TYPE.OFFER_TYPE_UNITY){
                initUnityAds();
            }else if(msg.offerType == MsgJNI.MsgLocOfferVideoReq.OFFER_VIDEO_TYPE.OFFER_TYPE_APPLOVIN){
                initAppLovinVideo();
            }
            // Stored even when no branch above matched, so the next item-video show request
            // follows whatever offerType this message carried.
            iOfferVideoItemType = msg.offerType;
        }else if(msg.video_type == MsgJNI.MsgLocOfferVideoReq.VIDEO_TYPE.VIDEO_TYPE_COIN){
            initCoinTapjoyVideo();
        }else{
            initMobileAdsBanner();
        }
    }

    /**
     * Has no visible effect until initMobileAdsBanner has created the banner.
     */
    public void onMsgMailStateReq(int msgId,RawDataInputStream dataReader){
        MsgLocMailBannerStateReq msg = new MsgLocMailBannerStateReq(dataReader);
        setMobileAdsVis(msg.bBannerVis);
    }


    /**
     * Hands the parsed URI to the system as ACTION_VIEW, which chooses the app that opens it.
     */
    public void connectOriRequest( String mAddress)
    {
        Uri uri = Uri.parse(mAddress);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        m_activity.startActivity(it);
    }
    /**
     * Works like connectOriRequest: the address is parsed as a URI and viewed through an
     * ACTION_VIEW intent.
     */
    public void connectMarket( String m_adderss){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(m_adderss));
        m_activity.startActivity(intent);
    }
    /**
     * Display is left to the activity's own showWeb instead of an external app.
     */
    public void connectWebViewRequest (String mAddress)
    {
        m_activity.showWeb(mAddress);
        // Open with webview
    }

    /**
     * Using ACTION_SENDTO with a mailto URI limits the choices to email apps. The same address is
     * also placed in EXTRA_CC, and the chooser is titled with the subject.
     */
    public void sendEmail( String mAddress, String strTitle, String strContent ) {
        Uri uri = Uri.parse("mailto:" + mAddress);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_CC, mAddress);
        intent.putExtra(Intent.EXTRA_SUBJECT, strTitle);
        intent.putExtra(Intent.EXTRA_TEXT, strContent);
        m_activity.startActivity(Intent.createChooser(intent, strTitle));
    }

    /**
     * A restartTpy of 0 just ends the process. Any other value first starts the package's launch
     * activity with CLEAR_TOP and then exits; startActivity has to come first because nothing
     * after System.exit runs.
     */
    public void restartGame( int restartTpy ){
        if(restartTpy == 0)
            System.exit(0);
        else{
            Intent i = m_activity.getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage( m_activity.getBaseContext().getPackageName() );
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            m_activity.startActivity(i);
            System.exit(0);
        }
    }

    /**
     * Asks OfferMgr to show the Fyber offer wall. The listener's callbacks do nothing, so no
     * result is sent back to the engine, and any exception is printed instead of being propagated.
     */
    public void webFyber()
    {
        try {
            OfferMgr.OfferListener listener = new OfferMgr.OfferListener() {
                @Override
                public void onShow() {

                }

                @Override
                public void onError(OfferMgr.ErrorCode errCode) {
                    if (errCode == OfferMgr.ErrorCode.CONTENT_MISS) {

                    }else if(errCode == OfferMgr.ErrorCode.INIT_FAILED){

                    }
                }

                @Override
                public void onComplete() {

                }
            };
            OfferMgr.getInstance().doOffer(OfferMgr.OFFER_TYPE.FYBER_OFFER_WALL, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The event map always carries a single "userid" entry taken from HandlerMisc, and it is sent
     * under the event name eKey. Any exception, for example one thrown while m_activity is still
     * null, is printed instead of being propagated.
     */
    public void trackAppsFlyer(String eKey,String eValue){
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("userid", HandlerMisc.getInstance().getCurrentIggId());
            AppsFlyerLib.getInstance().trackEvent(m_activity.getApplicationContext(),eKey, eventValue);
        }catch (Exception e ){
            e.printStackTrace();
        }
    }

    /**
     * Holds the intent from the last offer wall request that succeeded, and is null after a no-ad
     * result or an error.
     */
    Intent offerWallIntent = null;
    /**
     * Callback used by the offer wall request made in initialize; each outcome replaces
     * offerWallIntent.
     */
    RequestCallback requestCallback = new RequestCallback() {

        @Override
        public void onAdAvailable(Intent intent) {
            offerWallIntent = intent;
            Log.d(TAG, "Offers are available");
        }

        @Override
        public void onAdNotAvailable(AdFormat adFormat) {
            offerWallIntent = null;
            Log.d(TAG, "No ad available");
        }

        @Override
        public void onRequestError(RequestError requestError) {
            offerWallIntent = null;
            Log.d(TAG, "Something went wrong with the request: " + requestError.getDescription());
        }
    };

    /**
     * Same as webFyber, except that OfferMgr is asked for the Tapjoy offer wall.
     */
    public void  webTapjoy(){
        try {
            OfferMgr.OfferListener listener = new OfferMgr.OfferListener() {
                @Override
                public void onShow() {

                }

                @Override
                public void onError(OfferMgr.ErrorCode errCode) {
                    if (errCode == OfferMgr.ErrorCode.CONTENT_MISS) {

                    }else if(errCode == OfferMgr.ErrorCode.INIT_FAILED){

                    }
                }

                @Override
                public void onComplete() {

                }
            };
            OfferMgr.getInstance().doOffer(OfferMgr.OFFER_TYPE.TAPJOY_OFFER_WALL,listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single path for reporting video progress to the engine. Callers pass 1 for item videos from
     * every network and 2 only for Tapjoy coin videos.
     */
    public void sendOfferVideoAns(int result,int type){
        MsgLocOfferVideoAns msgResp = new MsgLocOfferVideoAns(result, type);
        MsgMgr.getInstance().sendMessage(msgResp);
    }

    /**
     * Created by initItemTapjoyVideo and null before that.
     */
    private TJPlacement tpItemVideoPlacement;

    /**
     * Video-level events for the item placement: a playback error reports RESULT_FAIL and a
     * finished video reports RESULT_EARN_COIN, both with type 1.
     */
    TJPlacementVideoListener videoItemListener = new TJPlacementVideoListener() {

        @Override
        public void onVideoStart(TJPlacement placement) {
            // Called when the video for the TJPlacement starts.
        }

        @Override
        public void onVideoError(TJPlacement placement, String error) {
            sendOfferVideoAns(MsgLocOfferVideoAns.RESULT_FAIL, 1);
        }

        @Override
        public void onVideoComplete(TJPlacement placement) {
            // Called when the video for the TJPlacement completes.
            String log = "onVideoComplete for placement " + placement.getName();
            Log.i(TAG, log);
            sendOfferVideoAns(MsgLocOfferVideoAns.RESULT_EARN_COIN, 1);
        }
    };

    /**
     * Request-level events for the item placement. A request that succeeds with no content, and a
     * request that fails, both report RESULT_FAIL, and content becoming ready reports
     * RESULT_READY.
     */
    TJPlacementListener tpItemListener = new TJPlacementListener() {

        @Override
        public void onRequestSuccess(TJPlacement placement) {
            // Called when the content request is successful.
            String log = "onRequestSuccess for placement " + placement.getName();
            Log.i(TAG, log);
            // A successful request can still have no content, so this check is what turns an empty
            // fill into a failure report.
            if (!placement.isContentAvailable()) {
                // Handle the lack of content
                log = "onRequestSuccess for inavaliable " + placement.getName();
                Log.i(TAG, log);
                sendOfferVideoAns(MsgLocOfferVideoAns.RESULT_FAIL, 1);
            }
        }

        @Override
        public void onRequestFailure(TJPlacement placement, TJError error) {
            // Called when the content request encounters an error.
            String log = "onRequestFailure for placement " + placement.getName();
            Log.i(TAG, log);
            sendOfferVideoAns(MsgLocOfferVideoAns.RESULT_FAIL, 1);
        }

        @Override
        public void onContentReady(TJPlacement placement) {
            // Called when the content is ready to be displayed.
            String log = "onContentReady for placement " + placement.getName();
            Log.i(TAG, log);
            sendOfferVideoAns(MsgLocOfferVideoAns.RESULT_READY, 1);
        }

        @Override
        public void onContentShow(TJPlacement placement) {
            // Called when the content is displayed.
            String log = "onContentShow for placement " + placement.getName();
            Log.i(TAG, log);
        }

        @Override
        public void onContentDismiss(TJPlacement placement) {
            // Called when the content is dismissed.
            String log = "onContentDismiss for placement " + placement.getName();
            Log.i(TAG, log);
            // Item dismissal sends RESULT_EARN_COIN first and then RESULT_PLAY_END, both with type
            // 1.
            sendOfferVideoAns(MsgLocOfferVideoAns.RESULT_EARN_COIN, 1);
            sendOfferVideoAns(MsgLocOfferVideoAns.RESULT_PLAY_END, 1);
        }

        @Override
        public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
        }

        @Override
        public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
        }
    };
    private TJPlacement tpCoinVideoPlacement;

    /**
     * The video listener is attached before requestContent so that every callback from this
     * request reaches both listeners. This must run before tapjoyItemVideo, which uses the
     * placement it creates.
     */
    public void initItemTapjoyVideo() {
        Tapjoy.setActivity(Match3Activity.getCurActivity());
        tpItemVideoPlacement = Tapjoy.getPlacement("Interstitial_Item", tpItemListener);
        tpItemVideoPlacement.setVideoListener(videoItemListener);
        tpItemVideoPlacement.requestContent();
    }

    /**
     * Shows the video only when content is both available and ready; otherwise it returns without
     * sending any message.
     */
    public void tapjoyItemVideo(){
        if (tpItemVideoPlacement.isContentAvailable() && tpItemVideoPlacement.isContentReady()) {
            tpItemVideoPlacement.showContent();
        }
    }


    /**
     * Coin counterpart of videoItemListener, reporting with type 2.
     */
    TJPlacementVideoListener videoCoinListener = new TJPlacementVideoListener() {

        @Override
        public void onVideoStart(TJPlacement placement) {
            // Called when the video for the TJPlacement starts.
        }

        @Override
        public void onVideoError(TJPlacement placement, String error) {
            sendOfferVideoAns(MsgLocOfferVideoAns.RESULT_FAIL, 2);
        }

        @Override
        public void onVideoComplete(TJPlacement placement) {
            // Called when the video for the TJPlacement completes.
            String log = "onVideoComplete for placement " + placement.getName();
            Log.i(TAG, log);
            sendOfferVideoAns(MsgLocOfferVideoAns.RESULT_EARN_COIN, 2);
        }
    };

    /**
     * Coin counterpart of tpItemListener, with the same failure and ready rules but reporting with
     * type 2.
     */
    TJPlacementListener tpCoinListener = new TJPlacementListener() {

        @Override
        public void onRequestSuccess(TJPlacement placement) {
            // Called when the content request is successful.
            String log = "onRequestSuccess for placement " + placement.getName();
            Log.i(TAG, log);
            if (!placement.isContentAvailable()) {
                // Handle the lack of content
                log = "onRequestSuccess for inavaliable " + placement.getName();
                Log.i(TAG, log);
                sendOfferVideoAns(MsgLocOfferVideoAns.RESULT_FAIL, 2);
            }
        }

        @Override
        public void onRequestFailure(TJPlacement placement, TJError error) {
            // Called when the content request encounters an error.
            String log = "onRequestFailure for placement " + placement.getName();
            Log.i(TAG, log);
            sendOfferVideoAns(MsgLocOfferVideoAns.RESULT_FAIL, 2);
        }

        @Override
        public void onContentReady(TJPlacement placement) {
            // Called when the content is ready to be displayed.
            String log = "onContentReady for placement " + placement.getName();
            Log.i(TAG, log);
            sendOfferVideoAns(MsgLocOfferVideoAns.RESULT_READY, 2);
        }

        @Override
        public void onContentShow(TJPlacement placement) {
            // Called when the content is displayed.
            String log = "onContentShow for placement " + placement.getName();
            Log.i(TAG, log);
        }

        @Override
        public void onContentDismiss(TJPlacement placement) {
            // Called when the content is dismissed.
            String log = "onContentDismiss for placement " + placement.getName();
            Log.i(TAG, log);
            // Coin dismissal sends only RESULT_PLAY_END; the coin reward report comes from
            // videoCoinListener.onVideoComplete.
            sendOfferVideoAns(MsgLocOfferVideoAns.RESULT_PLAY_END, 2);
        }

        @Override
        public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
        }

        @Override
        public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
        }
    };

    /**
     * Same setup as initItemTapjoyVideo, but for the "Interstitial_Coin" placement and the coin
     * listeners; it must run before tapjoyCoinVideo.
     */
    public void initCoinTapjoyVideo() {
        Tapjoy.setActivity(Match3Activity.getCurActivity());
        tpCoinVideoPlacement = Tapjoy.getPlacement("Interstitial_Coin", tpCoinListener);
        tpCoinVideoPlacement.setVideoListener(videoCoinListener);
        tpCoinVideoPlacement.requestContent();
    }

    /**
     * Shows the coin video only when content is available and ready, and sends nothing otherwise.
     */
    public void tapjoyCoinVideo(){

        if (tpCoinVideoPlacement.isContentAvailable() && tpCoinVideoPlacement.isContentReady()) {
            tpCoinVideoPlacement.showContent();
        }
    }

    /**
     * Null until initMobileAdsBanner runs; setMobileAdsVis checks for that.
     */
    private AdView mAdView;

    /**
     * Called from initialize, before any banner or rewarded video is requested.
     */
    public void initMobileAds(){
        MobileAds.initialize(m_activity, "YOUR_ADMOB_APP_ID");
    }

    /**
     * Adds the banner on top of the current content and places it by hand instead of through
     * layout rules. Each call builds and adds a new AdView and replaces the mAdView reference.
     */
    public void initMobileAdsBanner(){
        mAdView = new AdView(m_activity);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId("YOUR_ADMOB_BANNER_UNIT_ID");

        ViewGroup.LayoutParams vgParam = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        m_activity.addContentView(mAdView, vgParam);

        DisplayMetrics dm = new DisplayMetrics();
        m_activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Center the 320x50 banner at the bottom of the screen
        float scale = m_activity.getApplicationContext().getResources().getDisplayMetrics().density;
        mAdView.setX((dm.widthPixels-320* scale)/2.f);
        mAdView.setY(dm.heightPixels-50*scale);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(adListener);
        // The banner starts hidden and only appears once a MsgLocMailBannerStateReq sets it
        // visible.
        mAdView.setVisibility(View.INVISIBLE);
    }

    public void setMobileAdsVis(boolean bVis ){
        if( mAdView != null)
        {
            if(bVis)
                mAdView.setVisibility(View.VISIBLE);
            else
                mAdView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * All banner callbacks are empty, so banner loading results are not reported to the engine.
     */
    AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            // Called when an ad finishes loading.
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // Called when an ad request fails.
        }

        @Override
        public void onAdOpened() {
            // Called when the ad is displayed.
        }

        @Override
        public void onAdLeftApplication() {
            // Called when the user has left the app.
        }

        @Override
        public void onAdClosed() {
            // Called when the ad is closed.
        }
    };

    /**
     * Null until initMobileAdsVideo runs; the lifecycle methods below skip their work while it is
     * null.
     */
    private RewardedVideoAd mRewardedVideoAd = null;

    /**
     * Passes the activity's resume on to the rewarded ad.
     */
    public void onResume() {
        if( mRewardedVideoAd != null ) {
            mRewardedVideoAd.resume(m_activity);
        }
    }

    /**
     * Passes the activity's pause on to the rewarded ad.
     */
    public void onPause() {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.pause(m_activity);
        }
    }

    /**
     * Passes the activity's destroy on to the rewarded ad.
     */
    public void onDestroy() {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy(m_activity);
        }
    }

    /**
     * AdMob rewarded-video events, all reported with type 1. onRewarded is empty; the reward
     * report is sent on close instead.
     */
    RewardedVideoAdListener mobilAdsListener = new RewardedVideoAdListener() {
        @Override
        public void onRewarded(RewardItem reward) {
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {

        }

        @Override
        public void onRewardedVideoAdClosed() {
            // Closing always sends RESULT_EARN_COIN and then RESULT_PLAY_END, whether or not
            // onRewarded fired.
            sendOfferVideoAns(MsgLocOfferVideoAns.RESULT_EARN_COIN, 1);
            sendOfferVideoAns(MsgLocOfferVideoAns.RESULT_PLAY_END, 1);
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            sendOfferVideoAns(MsgLocOfferVideoAns.RESULT_FAIL, 1);
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            sendOfferVideoAns(MsgLocOfferVideoAns.RESULT_READY, 1);
        }

        @Override
        public void onRewardedVideoAdOpened() {

        }

        @Override
        public void onRewardedVideoStarted() {

        }
    };

    /**
     * The listener is set before loading so that the load result reaches the engine as
     * RESULT_READY or RESULT_FAIL.
     */
    void initMobileAdsVideo(){
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(m_activity);
        mRewardedVideoAd.setRewardedVideoAdListener(mobilAdsListener);
        loadRewardedVideoAd();
    }

    /**
     * The result of this load is reported through mobilAdsListener.
     */
    void loadRewardedVideoAd(){
        mRewardedVideoAd.loadAd("YOUR_ADMOB_REWARDED_UNIT_ID",
                new AdRequest.Builder().build());
    }

    /**
     * Needs initMobileAdsVideo to have run first; if the ad has not finished loading, nothing is
     * shown and nothing is sent.
     */
    void showMobileAdsVideo(){
        if( mRewardedVideoAd.isLoaded() )
            mRewardedVideoAd.show();
    }

    /**
     * Set when AppLovin delivers an ad, and not cleared again by any code shown here after it is
     * shown.
     */
    private AppLovinAd loadedAd = null;

    /**
     * Asks AppLovin for an interstitial. Receiving one reports RESULT_READY and keeps the ad for
     * showAppLovinVideo, while a failed load reports RESULT_FAIL, both with type 1.
     */
    void initAppLovinVideo(){
        AppLovinSdk.getInstance( m_activity ).getAdService().loadNextAd( AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener(){
            @Override
            public void adReceived( AppLovinAd ad ){
                sendOfferVideoAns(MsgLocOfferVideoAns.RESULT_READY, 1);
                loadedAd = ad;
            }

            @Override
            public void failedToReceiveAd( int errorCode ){
                sendOfferVideoAns(MsgLocOfferVideoAns.RESULT_FAIL, 1);
            }
        });
    }

    /**
     * Does nothing until an ad has been received. Otherwise it builds a new dialog with its
     * listeners each time and renders the stored ad.
     */
    void showAppLovinVideo(){
        if( loadedAd != null){
            AppLovinInterstitialAdDialog interstitialAd = AppLovinInterstitialAd.create( AppLovinSdk.getInstance( m_activity ), m_activity );
            interstitialAd.setAdDisplayListener(new AppLovinAdDisplayListener(){
                @Override
                public void adDisplayed(AppLovinAd ad)
                {

                }
                @Override
                public void adHidden(AppLovinAd ad)
                {

                }
            });

            interstitialAd.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd ad) {

                }
            });

            interstitialAd.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
                @Override
                public void videoPlaybackBegan(AppLovinAd ad) {

                }

                @Override
                public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
                    sendOfferVideoAns(MsgLocOfferVideoAns.RESULT_EARN_COIN, 1);
                    sendOfferVideoAns(MsgLocOfferVideoAns.RESULT_PLAY_END, 1);
                }
            });


            interstitialAd.showAndRender( loadedAd );
        }
    }

    /**
     * Initializes Unity Ads only once; if the SDK is already initialized, no new listener is
     * registered. The listener reports RESULT_READY for any placement that becomes ready, not just
     * "video".
     */
    void initUnityAds(){
        if( !UnityAds.isInitialized() ) {
            UnityAds.initialize(m_activity, "YOUR_UNITY_GAME_ID", new IUnityAdsListener() {
                @Override
                public void onUnityAdsReady(String placementId) {
                    sendOfferVideoAns(MsgLocOfferVideoAns.RESULT_READY, 1);
                }

                @Override
                public void onUnityAdsStart(String placementId) {
                }

                @Override
                public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {

                    // SKIPPED falls through to COMPLETED, so a skipped video also reports
                    // RESULT_EARN_COIN and RESULT_PLAY_END. An ERROR finish state reaches default
                    // and sends nothing.
                    switch (finishState) {
                        case SKIPPED:
                        case COMPLETED:
                            sendOfferVideoAns(MsgLocOfferVideoAns.RESULT_EARN_COIN, 1);
                            sendOfferVideoAns(MsgLocOfferVideoAns.RESULT_PLAY_END, 1);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                    sendOfferVideoAns(MsgLocOfferVideoAns.RESULT_FAIL, 1);
                }
            });
        }
    }

    /**
     * Shows the "video" placement only when Unity reports it ready, and otherwise returns
     * silently.
     */
    void showUnityAds(){
        if( UnityAds.isReady("video"))
        {
            UnityAds.show(m_activity, "video");
        }
    }
}
