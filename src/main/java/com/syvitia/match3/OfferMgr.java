/*
 * Routes the game's offer-wall requests to a Tapjoy or a Fyber offer wall, each wrapped as an
 * IOffer and kept in a map keyed by OFFER_TYPE. initialize must run first: it builds, starts and
 * registers both providers. doOffer then looks up a provider, or picks one at random, and calls
 * its show with an OfferListener. Provider SDK callbacks report back through that listener, and
 * the Tapjoy side also opens and closes the activity's loading view. The activity forwards its
 * lifecycle calls and activity results here, and they are passed on to the registered providers.
 */
package com.syvitia.match3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.fyber.utils.FyberLogger;
import com.syvitia.engine.platform.GameActivity;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class OfferMgr {
    /**
     * Callbacks a caller hands to doOffer; which of them fire, and when, depends on the provider's
     * SDK callbacks below.
     */
    public interface OfferListener {
        public void onShow();
        public void onComplete();
        public void onError(ErrorCode error);
    }
    /**
     * RANDOM_OFFER is never stored as a map key; doOffer replaces it with one of the registered
     * types before lookup.
     */
    public enum OFFER_TYPE {
        RANDOM_OFFER,
        TAPJOY_OFFER_WALL,
        FYBER_OFFER_WALL
    }
    /**
     * INIT_FAILED means the SDK was not ready, CONTENT_MISS means no offers were available, and
     * ERROR covers request or display failures.
     */
    public enum ErrorCode {
        INIT_FAILED,
        CONTENT_MISS,
        ERROR,
    }
    /**
     * One contract for every provider, so OfferMgr can set up, show and forward lifecycle events
     * without knowing the SDK behind it.
     */
    public interface IOffer {
        public void init();
        public void show(OfferListener listener);
        public OFFER_TYPE getOfferType();
        public void onStart(Activity activity);
        public void onStop(Activity activity);
        public void onResume(Activity activity);
        public void onPause(Activity activity);
    }
    
    private static OfferMgr mInstance;
    /**
     * Creates the shared instance lazily on the first call and returns the same one afterwards.
     */
    public static OfferMgr getInstance() {
        if (mInstance == null) {
            mInstance = new OfferMgr();
        }
        return mInstance;
    }

    class TapjoyOffer implements IOffer
    {
        /**
         * Listener from the most recent successful-connection call to show; all placement
         * callbacks report to it, and a later show replaces it.
         */
        private OfferListener mListener;
        /**
         * Set only by the connect callback in init and never cleared, so it records whether this
         * instance's connect call has succeeded.
         */
        private boolean isConnectSuccess = false;
        private static final String PLACEMENT_NAME = "offerwall";
        /**
         * One listener object is reused for every placement request made by show.
         */
        private TJPlacementListener mPlacementListener = new TJPlacementListener() {

            @Override
            public void onContentReady(TJPlacement placement) {
                // Content is shown only if the SDK confirms it is ready; otherwise the caller gets
                // ERROR and nothing is displayed.
                if (placement.isContentReady()) {
                    Log.d(GameActivity.class.getSimpleName(), "Tapjoy listener onContentReady");
                    if (mListener != null) {
                        mListener.onShow();
                    }
                    placement.showContent();
                    // Closes the loading view 3000 ms after showing content, on the main thread,
                    // as a fallback alongside the 300 ms close in onContentShow.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Match3Activity.getInstance().closeLoading();
                        }
                    }, 3000);
                } else {
                    Log.d(GameActivity.class.getSimpleName(), "Tapjoy isContentReady failed");
                    if (mListener != null) {
                        mListener.onError(ErrorCode.ERROR);
                    }
                }
            }

            @Override
            public void onContentDismiss(TJPlacement placement) {
                // A dismissed offer wall is reported to the caller as a completed offer.
                Log.d(GameActivity.class.getSimpleName(), "Tapjoy listener onContentDismiss");
                if (mListener != null) {
                    mListener.onComplete();
                }
            }
            @Override
            public void onContentShow(TJPlacement placement){
                // Posting to the main looper runs closeLoading on the UI thread, 300 ms after the
                // SDK reports the content as shown.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Match3Activity.getInstance().closeLoading();
                    }
                }, 300);
                Log.d(GameActivity.class.getSimpleName(), "Tapjoy listener onContentShow");
            }
            
            @Override
            public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId){
                Log.d(GameActivity.class.getSimpleName(), "Tapjoy listener onPurchaseRequest");
            }
            
            @Override
            public void onRequestFailure(final TJPlacement placement, final TJError error){
                // The loading view is closed on failure, and mListener is told of the error.
                if (mListener != null) {
                    mListener.onError(ErrorCode.ERROR);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        Match3Activity.getInstance().closeLoading();
                    }
                });
                
                Log.d(GameActivity.class.getSimpleName(), "Offerwall error: " + error.message);
            }
            
            @Override
            public void onRequestSuccess(final TJPlacement placement) {
                // When content is available nothing happens here, and the loading view stays open
                // for the content callbacks that follow.
                if (!placement.isContentAvailable()) {
                    Log.d(GameActivity.class.getSimpleName(), "No Offerwall content available");
                    if (mListener != null) {
                        mListener.onError(ErrorCode.CONTENT_MISS);
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Match3Activity.getInstance().closeLoading();
                        }
                    });
                }
                Log.d(GameActivity.class.getSimpleName(), "Tapjoy listener onRequestSuccess");
            }

            @Override
            public void onRewardRequest(TJPlacement placement, TJActionRequest request,
                    String itemId, int quantity) {
                Log.d(GameActivity.class.getSimpleName(), "Tapjoy listener onRewardRequest");
            }
        };

        @Override
        public void init() {
            // Connect flags carry the current user id so the Tapjoy session is tied to the game
            // account.
            Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
            Log.d("offer","offer init iggid ="+HandlerMisc.getInstance().getCurrentIggId());
            connectFlags.put("TJC_OPTION_USER_ID", HandlerMisc.getInstance().getCurrentIggId());
            String sdkKey = "YOUR_TAPJOY_SDK_KEY";
            Context context = GameActivity.getCurActivity().getApplicationContext();
            String tapjoyVersion = Tapjoy.getVersion();
            Log.d("Tapjoy", "Tapjoy Version" + tapjoyVersion);

            // Connection is asynchronous, so init returns before either callback runs, and show
            // may be called before the flag below is set.
            Tapjoy.connect(context, sdkKey, connectFlags, new TJConnectListener() {

                @Override
                public void onConnectSuccess() {
                    Log.d("offer","Tapjoy onConnectSuccess");
                    Tapjoy.setUserID(HandlerMisc.getInstance().getCurrentIggId());
                    Log.d("offer","Tapjoy SetUserId"+HandlerMisc.getInstance().getCurrentIggId());
                    // Only this flag unlocks the placement request in show.
                    isConnectSuccess = true;
                }

                @Override
                public void onConnectFailure() {
                    // On failure the flag stays false, so every later show reports INIT_FAILED to
                    // its listener.
                    Log.d("offer","Tapjoy onConnectFailure");
                }
            });
        }

        @Override
        public void show(OfferListener listener) {
            // When Tapjoy reports not connected, the listener gets INIT_FAILED.
            if (Tapjoy.isConnected()) {
                mListener = listener;
                if (!isConnectSuccess) {
                    if (mListener != null) {
                        mListener.onError(ErrorCode.INIT_FAILED);
                    }
                    Log.e("Tapjoy", "Tapjoy not connect");
                } else {
                    // The current activity is given to Tapjoy before the placement is fetched and
                    // requested.
                    Tapjoy.setActivity(Match3Activity.getCurActivity());
                    TJPlacement placement = Tapjoy.getPlacement(PLACEMENT_NAME, mPlacementListener);

                    placement.requestContent();
                    
                    // The loading view is closed by onContentShow, by the delayed task in
                    // onContentReady, by onRequestFailure, or by onRequestSuccess without content.
                    Match3Activity.getInstance().showLoading();
                }
            } else if (listener != null) {
                listener.onError(ErrorCode.INIT_FAILED);
            }
        }

        @Override
        public OFFER_TYPE getOfferType() {
            return OFFER_TYPE.TAPJOY_OFFER_WALL;
        }
        @Override
        public void onStart(Activity activity){
            // Tapjoy's activity start and stop hooks receive the forwarded lifecycle events;
            // resume and pause need nothing here.
            Tapjoy.onActivityStart(activity);
        }
        
        @Override
        public void onStop(Activity activity){
            Tapjoy.onActivityStop(activity);
        }
        
        @Override
        public void onResume(Activity activity){}
        
        @Override
        public void onPause(Activity activity)
        {}
    }

    class FyberOffer implements IOffer, RequestCallback
    {
        /**
         * Passed to startActivityForResult in onAdAvailable and matched in
         * OfferMgr.onActivityResult to detect the offer wall closing.
         */
        public static final int OFFERWALL_REQUEST_CODE = 8795;
        private static final String APP_ID = "YOUR_FYBER_APP_ID";
        private static final String SECURITY_TOKEN = "YOUR_FYBER_SECURITY_TOKEN";
        private OfferListener mListener;
        @Override
        public void init() {
            // init only turns on SDK logging; the SDK itself is started in onResume.
            FyberLogger.enableLogging(true);
            Log.d("offer","fyber init");
        }

        @Override
        public void show(OfferListener listener) {
            // The listener is stored before the request so the RequestCallback methods below can
            // report to it.
            mListener = listener;
            // This object is the RequestCallback, so the outcome arrives at onRequestError,
            // onAdAvailable or onAdNotAvailable.
            OfferWallRequester.create(this).request(Match3Activity.getCurActivity());
            Log.d("offer","fyber show");
        }

        @Override
        public OFFER_TYPE getOfferType() {
            return OFFER_TYPE.FYBER_OFFER_WALL;
        }
        
        @Override
        public void onStart(Activity activity){
        }
        
        @Override
        public void onStop(Activity activity){
        }
        
        @Override
        public void onResume(Activity activity){
            // The SDK is started on each resume with the app credentials and the current user id,
            // then the settings are customised.
            Fyber.Settings fyberSettings = Fyber.with(APP_ID, activity)
                    .withSecurityToken(SECURITY_TOKEN)
                    .withUserId(HandlerMisc.getInstance().getCurrentIggId())
                    .start();
            customiseFyberSettings(fyberSettings);
            Log.d("offer","fyber onResume");
        }
        
        @Override
        public void onPause(Activity activity){
            
        }
        /**
         * Applies the user id and the offer wall options to the Fyber settings.
         */
        private void customiseFyberSettings(final Fyber.Settings fyberSettings) {
             
            // Update userId
            fyberSettings.updateUserId(HandlerMisc.getInstance().getCurrentIggId());
         
            // Other customizations
            fyberSettings.notifyUserOnReward(false)
            .closeOfferWallOnRedirect(true)
            .notifyUserOnCompletion(true)
            .addParameter("myCustomParamKey", "myCustomParamValue")
            .setCustomUIString(Fyber.Settings.UIStringIdentifier.GENERIC_ERROR, 
                    "my custom generic error msg");
            
            Log.d("offer","fyber customiseFyberSettings");
        }
        
        @Override
        public void onRequestError(RequestError requestError) {
            if (mListener != null) {
                mListener.onError(ErrorCode.ERROR);
                Log.d("offer","fyber onRequestError");
            }
        }

        @Override
        public void onAdAvailable(Intent intent) {
            // The offer wall is launched as a separate activity; if no current activity exists the
            // intent is dropped and the listener is not called.
            Activity activity = Match3Activity.getCurActivity();
            if (activity != null) {
                activity.startActivityForResult(intent, OFFERWALL_REQUEST_CODE);
                Log.d("offer","fyber onAdAvailable");
            }
            
        }

        @Override
        public void onAdNotAvailable(AdFormat adFormat) {
            if (mListener != null) {
                mListener.onError(ErrorCode.CONTENT_MISS);
                Log.d("offer","fyber onAdNotAvailable");
            }
        }
        
        /**
         * Called from OfferMgr.onActivityResult when the offer wall activity returns, which is how
         * Fyber completion reaches the caller.
         */
        public void onOfferClose() {
            if (mListener != null) {
                mListener.onComplete();
                Log.d("offer","fyber onOfferClose");
            }
        }
    }

    /**
     * Holds at most one provider per OFFER_TYPE; filled by initialize through addOffer.
     */
    private Map<OFFER_TYPE, IOffer> mOffers;
    public OfferMgr() {
        mOffers = new HashMap<OFFER_TYPE, IOffer>();
    }

    public void initialize() {
        try {
            Log.d("offer","offer mgr initialize start");
            // Clearing first lets a repeat call rebuild the providers instead of mixing in stale
            // ones.
            mOffers.clear();
            TapjoyOffer tapjoyOffer = new TapjoyOffer();
            tapjoyOffer.init();
            addOffer(tapjoyOffer);
            FyberOffer fyberOffer = new FyberOffer();
            fyberOffer.init();
            // Calling onResume here starts the Fyber SDK right away instead of waiting for the
            // next activity resume.
            fyberOffer.onResume(Match3Activity.getCurActivity());
            addOffer(fyberOffer);
            Log.d("offer","offer mgr initialize end");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addOffer(IOffer offer) {
        // A second offer of the same type replaces the first one in the map.
        mOffers.put(offer.getOfferType(), offer);
        Log.d("offer","add offer = "+offer.getOfferType());
    }

    private IOffer getOffer(OFFER_TYPE type) {
        Log.d("offer","get offer = "+type);
        return mOffers.get(type);
    }

    public void doOffer(OFFER_TYPE type, OfferListener listener) {
        if (type == OFFER_TYPE.RANDOM_OFFER) {
            // Picks uniformly among registered types: with Tapjoy and Fyber registered, nextInt(2)
            // returns 0 or 1 and selects that key from the array. At least one offer must be
            // registered, since nextInt needs a positive bound.
            Set<OFFER_TYPE> set = mOffers.keySet();
            Random rand = new Random();
            type = (OFFER_TYPE)set.toArray()[rand.nextInt(set.size())];
        }

        IOffer offer = mOffers.get(type);
        // An unregistered type is only logged; the listener gets no callback in this case.
        if (offer == null) {
            Log.e("Match3",
                    String.format("Offer type=%s is unsupport SO show random", type.toString()));
        } else {
            try {
                // Exceptions from a provider's show are caught so a failing SDK call does not
                // reach the caller.
                offer.show(listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

  
    public void onStart(Activity activity) {
        // Each lifecycle method forwards the event to every registered provider; before initialize
        // the map is empty and nothing happens.
        Set<OFFER_TYPE> typeSet = mOffers.keySet();
        for (OFFER_TYPE type : typeSet) {
            IOffer iOffer = mOffers.get(type);
            Log.d("offer", "offer type = " + type + "onStart");
            iOffer.onStart(activity);
        }
    }
    
    public void onStop(Activity activity) {
        Set<OFFER_TYPE> typeSet = mOffers.keySet();
        for (OFFER_TYPE type : typeSet) {
            IOffer iOffer = mOffers.get(type);
            Log.d("offer", "offer type = " + type + "onStop");
            iOffer.onStop(activity);
        }
    }
    
    public void onResume(Activity activity) {
        Set<OFFER_TYPE> typeSet = mOffers.keySet();
        for (OFFER_TYPE type : typeSet) {
            IOffer iOffer = mOffers.get(type);
            Log.d("offer", "offer type = " + type + "onResume");
            iOffer.onResume(activity);
        }
    }
    
    public void onPause(Activity activity) {
        Set<OFFER_TYPE> typeSet = mOffers.keySet();
        for (OFFER_TYPE type : typeSet) {
            IOffer iOffer = mOffers.get(type);
            Log.d("offer", "offer type = " + type + "onPause");
            iOffer.onPause(activity);
        }
    }

    /**
     * Returns true whenever the request code is the Fyber offer wall code, even when no Fyber
     * offer is registered, so the caller can skip its own handling of that result.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;

        if (requestCode == FyberOffer.OFFERWALL_REQUEST_CODE) {
            IOffer offer = getOffer(OFFER_TYPE.FYBER_OFFER_WALL);
            Log.d("offer", "offer onActivityResult");
            if (offer != null) {
                FyberOffer fOffer = (FyberOffer)offer;
                fOffer.onOfferClose();
            }
            handled = true;
        }

        return handled;
    }


}
