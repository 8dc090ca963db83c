package com.syvitia.sdk.realname;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.realname.bean.IGGRealNameVerificationResult;

/**
 * Stand-in for the maker's SDK verification state listener (not available here): gets the
 * player's state, or an error and a null result.
 */
public interface IGGVerificationStateListener {
    void onResult(IGGException e, IGGRealNameVerificationResult result);
}
