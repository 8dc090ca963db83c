package com.syvitia.sdk.bean;

/**
 * Stand-in for the maker's SDK server bean (not available here): the game server's id.
 */
public class IGGServerInfo {
    private String serverId;

    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getServerId() { return serverId; }
}
