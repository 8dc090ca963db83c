package com.syvitia.sdk.account.socialcircle;

import com.syvitia.sdk.error.IGGException;

import java.util.List;

/**
 * Stand-in for the maker's SDK social circle listener (not available here).
 */
public interface IGGSocialCircleListener {
    void onFindingFinished(IGGException e, List<IGGSocialCircleSuggestion> list);

    void onRegisteringFinished(IGGException e);
}
