package com.syvitia.sdk;

import android.app.Application;

/**
 * Stand-in for the maker's SDK entry point (not available here): takes the settings the game
 * hands it, which nothing here reads, and on initialize calls the listener back at once. No
 * network.
 */
public class IGGSDK {
    private static final IGGSDK s_Instance = new IGGSDK();

    public interface IGGSDKinitFinishListener {
        void finish();
    }

    public static IGGSDK sharedInstance() {
        return s_Instance;
    }

    public void setGameDelegate(IGGGameDelegate delegate) { }

    public void setPaymentKey(String paymentKey) { }

    public void setGameId(String gameId) { }

    public void setFamily(IGGSDKConstant.IGGFamily family) { }

    public void setSecretKey(String secretKey) { }

    public void setGCMSenderId(String senderId) { }

    public void setChinaMainland(boolean chinaMainland) { }

    public void setUseExternalStorage(boolean useExternalStorage) { }

    public void setApplication(Application application) { }

    /** Reports the SDK ready straight away. */
    public void initialize(IGGSDKinitFinishListener listener) {
        listener.finish();
    }
}
