package com.syvitia.sdk.account.socialcircle;

import com.syvitia.sdk.error.IGGException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's SDK social circle (not available here): registering friends keeps a
 * copy of the friend list (no network; the last registration is readable by a runner) and reports
 * success to the listener at once. The proxy is not used here.
 */
public class IGGSocialCircle {
    private static List<IGGAcceptedNetworkUser> s_lastUsers;

    public void setProxy(IGGSocialCircleCompatProxy proxy) {
    }

    public void registerFriends(IGGAcceptedNetwork network, List<IGGAcceptedNetworkUser> users, IGGSocialCircleListener listener) {
        s_lastUsers = new ArrayList<IGGAcceptedNetworkUser>(users);
        listener.onRegisteringFinished(IGGException.noneException());
    }

    /** The friends of the last registration, or null. */
    public static List<IGGAcceptedNetworkUser> getLastUsers() { return s_lastUsers; }
}
