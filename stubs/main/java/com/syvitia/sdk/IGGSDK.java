package com.syvitia.sdk;

import android.app.Application;

/**
 * Stand-in for the maker's SDK entry point (not available here): keeps the settings the game
 * hands it and, on initialize, marks itself ready and calls the listener back at once. No network.
 */
public class IGGSDK {
    private static final IGGSDK s_Instance = new IGGSDK();

    private IGGGameDelegate m_gameDelegate;
    private String m_paymentKey;
    private String m_gameId;
    private IGGSDKConstant.IGGFamily m_family;
    private String m_secretKey;
    private String m_gcmSenderId;
    private boolean m_chinaMainland;
    private boolean m_useExternalStorage;
    private Application m_application;
    private boolean m_initialized;

    public interface IGGSDKinitFinishListener {
        void finish();
    }

    public static IGGSDK sharedInstance() {
        return s_Instance;
    }

    public void setGameDelegate(IGGGameDelegate delegate) { m_gameDelegate = delegate; }
    public IGGGameDelegate getGameDelegate() { return m_gameDelegate; }

    public void setPaymentKey(String paymentKey) { m_paymentKey = paymentKey; }
    public String getPaymentKey() { return m_paymentKey; }

    public void setGameId(String gameId) { m_gameId = gameId; }
    public String getGameId() { return m_gameId; }

    public void setFamily(IGGSDKConstant.IGGFamily family) { m_family = family; }
    public IGGSDKConstant.IGGFamily getFamily() { return m_family; }

    public void setSecretKey(String secretKey) { m_secretKey = secretKey; }
    public String getSecretKey() { return m_secretKey; }

    public void setGCMSenderId(String senderId) { m_gcmSenderId = senderId; }
    public String getGCMSenderId() { return m_gcmSenderId; }

    public void setChinaMainland(boolean chinaMainland) { m_chinaMainland = chinaMainland; }
    public boolean isChinaMainland() { return m_chinaMainland; }

    public void setUseExternalStorage(boolean useExternalStorage) { m_useExternalStorage = useExternalStorage; }
    public boolean isUseExternalStorage() { return m_useExternalStorage; }

    public void setApplication(Application application) { m_application = application; }
    public Application getApplication() { return m_application; }

    /** Marks the SDK ready and reports it finished straight away. */
    public void initialize(IGGSDKinitFinishListener listener) {
        m_initialized = true;
        listener.finish();
    }

    public boolean isInitialized() { return m_initialized; }
}
