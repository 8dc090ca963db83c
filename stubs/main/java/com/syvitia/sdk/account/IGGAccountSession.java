package com.syvitia.sdk.account;

/**
 * Stand-in for the maker's SDK account session (not available here): holds the player's access key.
 */
public class IGGAccountSession {
    private String accesskey;

    public void setAccesskey(String accesskey) { this.accesskey = accesskey; }
    public String getAccesskey() { return accesskey; }
}
