package com.syvitia.sdk.account.socialcircle;

import android.content.Context;

import com.syvitia.sdk.account.IGGAccountSession;

/**
 * Stand-in for the maker's SDK social circle proxy (not available here): the game supplies the
 * device id, private key, context and player session through it.
 */
public interface IGGSocialCircleCompatProxy {
    String getDeviceId();

    String getPrivateKey();

    Context getContext();

    IGGAccountSession playerSession();
}
