package com.syvitia.sdk.bean;

/**
 * Stand-in for the maker's SDK character bean (not available here): takes the character's id,
 * name and level, which the SDK stand-in does not read.
 */
public class IGGCharacter {
    public void setCharId(String charId) { }

    public void setCharName(String charName) { }

    public void setLevel(String level) { }
}
