package com.syvitia.sdk.account.socialcircle;

/**
 * Stand-in for the maker's SDK social network descriptor (not available here): the network's name,
 * e.g. "facebook".
 */
public class IGGAcceptedNetwork {
    public String name;
}
