package com.syvitia.sdk.bean;

/**
 * Stand-in for the maker's SDK server bean (not available here): takes the game server's id; the
 * SDK stand-in reads nothing from it.
 */
public class IGGServerInfo {
    public void setServerId(String serverId) { }
}
