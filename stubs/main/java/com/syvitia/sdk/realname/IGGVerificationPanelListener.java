package com.syvitia.sdk.realname;

/**
 * Stand-in for the maker's SDK verification panel listener (not available here): told when the
 * panel closes.
 */
public interface IGGVerificationPanelListener {
    void onClose();
}
