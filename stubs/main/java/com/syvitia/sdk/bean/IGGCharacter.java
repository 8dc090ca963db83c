package com.syvitia.sdk.bean;

/**
 * Stand-in for the maker's SDK character bean (not available here): id, name and level.
 */
public class IGGCharacter {
    private String charId;
    private String charName;
    private String level;

    public void setCharId(String charId) { this.charId = charId; }
    public String getCharId() { return charId; }

    public void setCharName(String charName) { this.charName = charName; }
    public String getCharName() { return charName; }

    public void setLevel(String level) { this.level = level; }
    public String getLevel() { return level; }
}
