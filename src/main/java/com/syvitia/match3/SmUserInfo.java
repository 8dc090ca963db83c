/*
 * Plain mutable holder for three strings, supplied through the real-name verification proxy
 * interface getters.
 */
package com.syvitia.match3;

import com.syvitia.sdk.realname.IGGRealNameVerificationCompatProxy;

class SmUserInfo implements IGGRealNameVerificationCompatProxy {
	public String m_iggId;
	public String m_gameId;
	public String m_accessKey;
	public SmUserInfo() {}

	@Override
	public String getIGGId() {
		return m_iggId;
	}

	@Override
	public String getGameId() {
		return m_gameId;
	}

	@Override
	public String getAccessKey() {
		return m_accessKey;
	}

	/**
	 * The setters fill the fields the interface getters return; any field not set stays null.
	 */
	public void setIGGId(String iggId) {
		this.m_iggId = iggId;
	}

	public void setGameId(String gameId) {
		this.m_gameId = gameId;
	}

	public void setAccessKey(String accessKey) {
		this.m_accessKey = accessKey;
	}
	
}
