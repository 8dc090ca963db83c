package com.syvitia.sdk.translate;

import com.syvitia.sdk.error.IGGException;

import java.util.List;

/**
 * Stand-in for the maker's SDK translator listener (not available here).
 */
public interface IGGTranslatorListener {
    void onTranslated(IGGTranslationSet set);

    void onFailed(IGGException e, List<IGGTranslationSource> sources);
}
