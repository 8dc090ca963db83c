/*
 * Hosts the match-3 game as the main activity, built on the engine's GameActivity. onCreate sizes
 * the design resolution against the window, then sets up assets, the SDKs, the web dialog and
 * attribution, and stores the instance that getInstance returns. Lifecycle callbacks pass each
 * event on to the singleton handlers (offers, billing, utilities, WeChat). Launch data reaches
 * HandlerMisc.setStartAppData from two sources: install-conversion data and deep-link query
 * parameters read in parseScheme. Push-open state is read from each incoming intent, and storage
 * permission results go to HandlerMisc.
 */
package com.syvitia.match3;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.util.Log;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.applovin.sdk.AppLovinSdk;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.syvitia.engine.platform.GameActivity;
import com.syvitia.engine.platform.utils.FileUtil;
import com.syvitia.sdk.push.IGGGCMPushNotification;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

import org.json.JSONObject;

public class Match3Activity extends GameActivity {

    public static final String TAG = "Match3";
    /**
     * Set in onCreate only after super.onCreate, FileUtil and the AppLovin SDK are initialized, so
     * getInstance returns null before that point.
     */
    private static Match3Activity m_self = null;
    /**
     * Request codes for activity results; onActivityResult passes only the auth-error and
     * account-selection codes on to HandlerGoogle, once the other handlers have declined the
     * result.
     */
    public static final int REQUEST_CODE_RECOVER_FROM_AUTH_ERROR = 1001;
    public static final int REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR = 1002;
    public static final int REQUEST_CODE_GOOGLEAUTHEXCEPTION = 1003;
    public static final int REQUEST_CODE_SPONSORPAY_OFFERWALL = 1004;
    public static final int REQUEST_CODE_SELECT_GOOGLE_ACCOUNT = 1005;

    /**
     * Permission request codes; requestPermissionsIfNeed maps each code to a single storage
     * permission.
     */
    public static final int REQUEST_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE = 100;
    public static final int REQUEST_CODE_PERMISSION_READ_EXTERNAL_STORAGE = 101;


    protected InputMethodManager mImManager;
    protected boolean mOnIME = false;

    private DialogWebView m_dlgWebView = null;
    private DialogLoading m_dlogLoading = null;

    /**
     * Application asset manager, kept so the same instance goes to both the native asset layer and
     * ConfigLanguages.
     */
    private AssetManager m_mgr = null;

    static {
        // A failed load is only logged and not rethrown, so the class still initializes; a later
        // call to a native method then fails instead.
        try {
            System.loadLibrary("game");
        } catch (UnsatisfiedLinkError e) {
            Log.e("JNI", "WARNING: Could not load libgame.so");
        }
    }

    public static Match3Activity getInstance() {
        return m_self;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "Match3Activity.onCreate");

        FBUtils.init();

        Initializer.getInstance().preInitialize(this);

        // The renderer config, frame-buffer scaling and design size are all set before
        // super.onCreate, so they are in place when the base activity's creation runs.
        mEGLConfigChooser = new Match3EglChooser();
        mEnableScaledFrameBuffer = true;

        WindowManager wm = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        int nWndWidth = wm.getDefaultDisplay().getWidth();
        int nWndHeight = wm.getDefaultDisplay().getHeight();

        mDesignWidth = 640;
        mDesignHeight = 1136;

        // Scaling is turned on only when the window is larger than the 640x1136 design in at least
        // one dimension.
        mEnableScaledFrameBuffer = (nWndWidth > mDesignWidth) || (nWndHeight > mDesignHeight);
        if (mEnableScaledFrameBuffer) {
            mScaleX = (float)mDesignWidth / nWndWidth;
            mScaleY =(float)mDesignHeight / nWndHeight;

            // offset compares the two scale factors; a positive value means the window is taller
            // than the design aspect. The design size is then stretched along one axis to match
            // the window's aspect.
            float offset = mScaleX - mScaleY;

            // Above 0.05, the side that scales less is adjusted. Example: for 1080x2340,
            // scaleX=0.5926 and scaleY=0.4855, so offset=0.107 and the height becomes
            // (int)(2340*0.5926)=1386. For 1536x2048, offset is -0.138 and the width becomes
            // (int)(1536*0.5547)=852.
            if (Math.abs(offset) > 0.05f) {
                if (offset < 0) {
                    mDesignWidth = (int) (nWndWidth * mScaleY);
                } else {
                    mDesignHeight = (int) (nWndHeight * mScaleX);
                }
            }
            else if (Math.abs(offset) < 0.05f && Math.abs(offset) > 0.032f ) {
                if (offset > 0) {
                    mDesignHeight = (int) (nWndHeight * mScaleX);
                }
            }
       }

        super.onCreate(savedInstanceState);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        m_mgr = getApplication().getAssets();
        FileUtil.initNativeAssetsManager(m_mgr);

        FileUtil.initialize(this);

		// Initialize the AppLovin SDK
        AppLovinSdk.initializeSdk( getApplicationContext() );

        m_self = this;

        Initializer.getInstance().initialize(this);

        m_dlgWebView = new DialogWebView(this);

        ConfigLanguages configLanguages = ConfigLanguages.getInstance();
        String gameId = configLanguages.getDefaultGameId(m_mgr);
        Log.d(TAG,"onCreate gameId="+gameId);

        Intent intent = getIntent();
        // The launch intent goes through the same push-state check that onNewIntent applies to
        // later intents.
        onMessageUpdateState(intent);

        initAF(gameId);
         }

    /**
     * Sends the game id as the customer user id in the form {"g_id":"<gameId>"}, e.g.
     * {"g_id":"123"}. Two listeners are involved: the one given to init only logs, and the
     * anonymous one registered after tracking starts forwards install data. Any exception is
     * printed and swallowed, so activity creation carries on.
     */
    public void initAF(String gameId) {

        final String afDevKey = "YOUR_APPSFLYER_DEV_KEY";
        String customerUserData = "";
        JSONObject jo = new JSONObject();
        try {
            jo.put("g_id",gameId);
            customerUserData = jo.toString();
            AppsFlyerLib.getInstance().init(afDevKey, conversionDataListener, getApplicationContext());
             
            AppsFlyerLib.getInstance().setCustomerUserId(customerUserData);
             
            AppsFlyerLib.getInstance().startTracking(this.getApplication());

            AppsFlyerLib.getInstance().registerConversionListener(this, new AppsFlyerConversionListener() {
                @Override
                public void onInstallConversionDataLoaded(Map<String, String> map) {

                    String iggId = map.get("af_sub1");
                    String missionId = map.get("af_sub2");
                    String type = map.get("af_sub3");

                    String firstLounch = map.get("is_first_launch");
                    // Install data is forwarded only when af_sub1 is present and this is the first
                    // launch; the final true argument tells this source apart from the deep-link
                    // path in parseScheme, which passes false.
                    if(iggId != null && firstLounch.equals("true"))
                    {
                        String fmt = "onInstallConversionDataLoaded:";
                        if(iggId != null)
                        {
                            fmt += " igg_id: " + iggId;
                        }
                        if(missionId != null)
                        {
                            fmt += " mission_id: " + missionId;
                        }
                        if(type != null)
                        {
                            fmt += " type: " + type;
                        }
                        Log.d("AppsFlyerConversion", fmt);

                        HandlerMisc.getInstance().setStartAppData(iggId,missionId,type,true);
                    }

                }

                @Override
                public void onInstallConversionFailure(String s) {
                    Log.d("AppsFlyerConversion", "onInstallConversionFailure: ");
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> map) {
                    for (String attrName : map.keySet()) {
                        Log.d("AppsFlyerConversion", "onAppOpenAttribution attribute: " + attrName + " = " + map.get(attrName));
                    }
                }

                @Override
                public void onAttributionFailure(String s) {
                    Log.d("AppsFlyerConversion", "onAttributionFailure: ");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passed to the attribution SDK's init; each callback only writes a log line, and the install
     * callback adds a local timestamp.
     */
    public AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {

        @Override
        public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Log.d(TAG,"AAAAAAppFlys onInstallConversionDataLoaded "+df.format(new java.util.Date(System.currentTimeMillis())));
        }

        @Override
        public void onInstallConversionFailure(String s) {
            Log.d(TAG, "onInstallConversionFailure ");
        }

        @Override
        @WorkerThread
        public void onAppOpenAttribution(Map<String, String> map) {
            Log.d(TAG, "onAppOpenAttribution ");
        }

        @Override
        public void onAttributionFailure(String s) {
            Log.d(TAG, "onAttributionFailure ");
        }

    };

    @Override
    public void onDestroy() {
        Log.d(TAG, "Match3.onDestroy");

        // Dialogs still showing are cancelled before super.onDestroy, and the fields are cleared
        // so showWeb and closeLoading become no-ops afterwards.
        if (m_dlgWebView != null && m_dlgWebView.isShowing()) {
            m_dlgWebView.cancel();
        }
        m_dlgWebView = null;

        if (m_dlogLoading != null && m_dlogLoading.isShowing()) {
            m_dlogLoading.cancel();
        }
        m_dlogLoading = null;

        super.onDestroy();

        // Billing and the initializer are shut down after the base activity has finished its own
        // teardown.
        HandlerBilling.getInstance().terminate();
        Initializer.getInstance().terminate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "Canino.onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);

        // Each handler in turn may claim the result; the first to return true ends the dispatch,
        // so their order decides who sees shared request codes.
        if (FBUtils.getInstance().onActivityResult(requestCode, resultCode, data)) {
            return;
        }

        if (OfferMgr.getInstance().onActivityResult(requestCode, resultCode, data)) {
            return;
        }

        if (HandlerBilling.getInstance().onActivityResult(requestCode, resultCode, data)) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_RECOVER_FROM_AUTH_ERROR:
            case REQUEST_CODE_SELECT_GOOGLE_ACCOUNT:
            {
                Log.d(TAG, "REQUEST_CODE_RECOVER_FROM_AUTH_ERROR");
                HandlerGoogle.getInstance().onActivityResult(requestCode, resultCode, data);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        OfferMgr.getInstance().onStart(this);
        super.onStart();

        Log.d(TAG, "Match3.onStart");
    }

    @Override
    protected void onStop() {
        OfferMgr.getInstance().onStop(this);
        AppEventsLogger.onContextStop();
        super.onStop();

        // HandlerUtils receives its onDestroy call from onStop, not from onDestroy.
        HandlerUtils.getInstance().onDestroy();

        Log.d(TAG, "Match3.onStop");
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "Match3.onPause");
        OfferMgr.getInstance().onPause(this);

        HandlerUtils.getInstance().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "Match3.onResume");

        OfferMgr.getInstance().onResume(this);

        HandlerWeChat.getInstance().onResume();

        HandlerBilling.getInstance().onResume();

        HandlerUtils.getInstance().onResume();


        // The deep link is read before super.onResume. It runs on every resume, and parseScheme
        // clears the intent data, so each link is handled only once.
        parseScheme();
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // setIntent makes the new intent the one parseScheme reads in the following onResume.
        this.setIntent(intent);

        onMessageUpdateState(intent);

        Log.i(TAG,"onNewIntent");

    }

    /**
     * Reports a push message as opened offline when the intent carries a non-empty messageId and
     * the offline-arrival state. The activity's intent is then set to null, so parseScheme finds
     * no intent for that launch. Exceptions are printed and ignored.
     */
    public void onMessageUpdateState(Intent intent) {
        try {
            if(intent != null && intent.getExtras() != null) {
                String messageId = intent.getExtras().getString("messageId");
                String messageState = intent.getExtras().getString("messageState");
                if (messageId != null && !messageId.equals("") && messageState != null && messageState.equals(GCMIntentDemoService.GCM_ARRIVE_OFFLINE)) {
                    Log.d("IGGPushNotification" ,  "messageId:" + messageId + " State:" + messageState);
                    IGGGCMPushNotification.onMessageRead(messageId, GCMIntentDemoService.GCM_OFFLINE_OPEN);
                    this.setIntent(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideVirtualKeyboard();
        }
    }

    public void restart(){
        Log.d(TAG, "Match3.restart");
        // Relaunches the package's launch activity; FLAG_ACTIVITY_CLEAR_TOP removes any activities
        // above it on the task.
        Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @Override
    public void showWeb(String strUrl) {
        // Does nothing when the dialog is null, which is the case before onCreate builds it and
        // after onDestroy.
        if (null != m_dlgWebView) {
            m_dlgWebView.show();
            m_dlgWebView.startLoad(strUrl);
        }
    }

    @Override
    public void showWeb(String strUrl, String title) {
        if (null != m_dlgWebView) {
            m_dlgWebView.show();
            m_dlgWebView.startLoad(strUrl, title);
        }
    }

    @Override
    public void closeWeb() {
        if (null != m_dlgWebView && m_dlgWebView.isShowing()) {
            m_dlgWebView.hide();
        }
    }

    public void showLoading() {
        if (null == m_dlogLoading) {
            m_dlogLoading = new DialogLoading(this);
        }
        m_dlogLoading.show();
    }

    /**
     * The dialog is dismissed and its reference dropped, so the next showLoading builds a new one.
     */
    public void closeLoading() {
        if (null != m_dlogLoading) {
            m_dlogLoading.dismiss();
            m_dlogLoading = null;
        }
    }

    /**
     * Reads af_sub1, af_sub2 and af_sub3 from the intent's data URI. The call returns quietly
     * unless all three are present and af_sub1 is non-empty. The data is cleared before parsing,
     * so a URI that fails these checks is dropped as well.
     */
    public void parseScheme() {
        Intent intent =  getIntent();
        if(intent != null) {
            Uri uri = intent.getData();
            intent.setData(null);
            if(uri != null) {
                // Deep link parameters: af_sub1 (IGG id), af_sub2 (mission id), af_sub3 (type)
                String iggId = uri.getQueryParameter("af_sub1");
                if(iggId == null)
                    return;
                String missionId = uri.getQueryParameter("af_sub2");
                if(missionId == null)
                    return;
                String type = uri.getQueryParameter("af_sub3");
                if(type != null && !iggId.isEmpty())
                {
                    Log.i(TAG, "Scheme url = " + uri.toString());
                    Log.i(TAG, "Scheme:iggId: " + iggId);
                    Log.i(TAG, "Scheme:missionId: " + missionId);
                    Log.i(TAG, "Scheme:type: " + type);
                    HandlerMisc.getInstance().setStartAppData(iggId,missionId,type,false);
                    return;
                }
            }
        }

    }

    /**
     * Returns true only when a system permission request was actually started; its answer arrives
     * later in onRequestPermissionsResult. Below Android M, or for an unknown request code (an
     * empty list counts as all granted), nothing is requested and the method returns false.
     */
    public boolean requestPermissionsIfNeed(int requestCode) {
        boolean requested = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissionsToAsk = new ArrayList<String>();

            if (requestCode == REQUEST_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE) {
                permissionsToAsk.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            else if (requestCode == REQUEST_CODE_PERMISSION_READ_EXTERNAL_STORAGE) {
                permissionsToAsk.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (!checkAllPermissionGranted(permissionsToAsk)) {
                requestPermissions(permissionsToAsk.toArray(new String[permissionsToAsk.size()]), requestCode);
                requested = true;
            }
        }
        return requested;
    }

    /**
     * Stops at the first denied permission; an empty list, or any SDK below M, returns true.
     */
    private boolean checkAllPermissionGranted(ArrayList<String> permissionsToAsk) {
        boolean allowed = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissionsToAsk) {
                if (checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                    allowed = false;
                    break;
                }
            }
        }
        return allowed;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array counts as granted, because hasAllPermissionsGranted finds no
        // denial. Only the write-storage code passes the outcome on to HandlerMisc.
        boolean permissionGranted = hasAllPermissionsGranted(grantResults);

        if (requestCode == REQUEST_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE) {
            HandlerMisc.getInstance().readDeviceInfoFromCache(permissionGranted);
        }
    }

    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED){
                return false;
            }
        }
        return true;
    }

    /**
     * Picks the first EGL config matching an OpenGL ES 2 RGB888 surface with no alpha, a 16-bit
     * depth buffer and an 8-bit stencil buffer.
     */
    class Match3EglChooser implements GLSurfaceView.EGLConfigChooser{
        private static final int EGL_OPENGL_ES2_BIT = 4;
        protected EGLConfig chooseConfig(EGL10 egl10, EGLDisplay egldisplay, int[] configAttribs) {
            EGLConfig[] configs;
            int[] num_config = new int[1];
            // The first call passes a null array only to get the match count; the second call
            // fills an array of that size. If nothing matches, the method returns null.
            egl10.eglChooseConfig(egldisplay, configAttribs, null, 0, num_config);
            if (num_config[0] != 0) {
                configs = new EGLConfig[num_config[0]];
                egl10.eglChooseConfig(egldisplay, configAttribs, configs, num_config[0], num_config);
                return configs[0];
            }
            return null;
        }

        @Override
        public EGLConfig chooseConfig(EGL10 egl10, EGLDisplay egldisplay) { return chooseConfig(egl10, egldisplay,
                new int[] {
                        EGL10.EGL_LEVEL, 0,
                        EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                        EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER,
                        EGL10.EGL_RED_SIZE, 8,
                        EGL10.EGL_GREEN_SIZE, 8,
                        EGL10.EGL_BLUE_SIZE, 8,
                        EGL10.EGL_ALPHA_SIZE, 0,
                        EGL10.EGL_DEPTH_SIZE, 16,
                        EGL10.EGL_STENCIL_SIZE, 8,
                        EGL10.EGL_NONE
                });
        }

    }

    /**
     * These point callbacks only write an error-level log line and change no state.
     */
    public void earnedTapPoints(int arg0) {
        Log.e("JNI", "Tabjoy.earnedTapPoints arg0 = " + arg0);
    }

    public void getUpdatePoints(String arg0, int arg1) {
        Log.e("JNI", "Tabjoy.getUpdatePoints arg0 = " + arg0 + " arg1 = " + arg1);
    }

    public void getUpdatePointsFailed(String arg0) {
        Log.e("JNI", "Tabjoy.getUpdatePointsFailed arg0 = " + arg0);
    }

    public void getAwardPointsResponse(String arg0, int arg1) {
        Log.e("JNI", "Tabjoy.getAwardPointsResponse arg0 = " + arg0 + " arg1 = " + arg1);
    }

    public void getAwardPointsResponseFailed(String arg0) {
        Log.e("JNI", "Tabjoy.getAwardPointsResponseFailed arg1 = " + arg0);
    }

    /**
     * Declared native and bound to a loaded native library when called; if libgame failed to load
     * in the static block, calling them throws UnsatisfiedLinkError.
     */
    public static native void saveAccount();

    public static native void initNetwork(String IGGId);

}
