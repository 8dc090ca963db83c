package com.syvitia.sdk.realname;

/**
 * Stand-in for the maker's SDK real-name proxy (not available here): the game supplies the
 * player's IGG id, game id and access key through it.
 */
public interface IGGRealNameVerificationCompatProxy {
    String getIGGId();

    String getGameId();

    String getAccessKey();
}
