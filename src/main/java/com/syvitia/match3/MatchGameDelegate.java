/*
 * Supplies the SDK with the player's character and server. Each getter builds a new bean from the
 * current public fields, so callers must update those fields before the SDK queries them. serverId
 * defaults to "1".
 */
package com.syvitia.match3;

import com.syvitia.sdk.IGGGameDelegate;
import com.syvitia.sdk.bean.IGGCharacter;
import com.syvitia.sdk.bean.IGGServerInfo;

public class MatchGameDelegate implements IGGGameDelegate {

    public String iggId = null;
    public String name = null;
    public String level = null;

    public String serverId = "1";

    @Override
    public IGGCharacter getCharacter() {
        IGGCharacter character = new IGGCharacter();
        character.setCharId(iggId);
        character.setCharName(name);
        character.setLevel(level);
        return character;
    }

    @Override
    public IGGServerInfo getServerInfo() {
        IGGServerInfo serverInfo = new IGGServerInfo();
        serverInfo.setServerId(serverId);
        return serverInfo;
    }
}
