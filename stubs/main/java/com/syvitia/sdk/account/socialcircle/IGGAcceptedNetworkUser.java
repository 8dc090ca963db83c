package com.syvitia.sdk.account.socialcircle;

/**
 * Stand-in for the maker's SDK social network user (not available here): the user's id on that
 * network and display name.
 */
public class IGGAcceptedNetworkUser {
    public String uniqueId;
    public String nickName;
}
