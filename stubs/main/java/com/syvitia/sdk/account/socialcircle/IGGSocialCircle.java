package com.syvitia.sdk.account.socialcircle;

import com.syvitia.sdk.error.IGGException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's SDK social circle (not available here): registering friends keeps the
 * network, a copy of the friend list and the proxy in use (no network; the last registration is
 * readable by a runner) and reports success to the listener at once.
 */
public class IGGSocialCircle {
    private static IGGAcceptedNetwork s_lastNetwork;
    private static List<IGGAcceptedNetworkUser> s_lastUsers;
    private static IGGSocialCircleCompatProxy s_lastProxy;

    private IGGSocialCircleCompatProxy m_proxy;

    public void setProxy(IGGSocialCircleCompatProxy proxy) {
        m_proxy = proxy;
    }

    public void registerFriends(IGGAcceptedNetwork network, List<IGGAcceptedNetworkUser> users, IGGSocialCircleListener listener) {
        s_lastNetwork = network;
        s_lastUsers = new ArrayList<IGGAcceptedNetworkUser>(users);
        s_lastProxy = m_proxy;
        listener.onRegisteringFinished(IGGException.noneException());
    }

    /** The network of the last registration, or null. */
    public static IGGAcceptedNetwork getLastNetwork() { return s_lastNetwork; }

    /** The friends of the last registration, or null. */
    public static List<IGGAcceptedNetworkUser> getLastUsers() { return s_lastUsers; }

    /** The proxy that was set when the last registration ran, or null. */
    public static IGGSocialCircleCompatProxy getLastProxy() { return s_lastProxy; }
}
