package com.syvitia.engine.platform.loader;

import com.syvitia.engine.platform.network.IMsgHandler;

/**
 * Started by Initializer with the other handlers. It registers no message: nothing the engine
 * sends is meant for it.
 */
public class HandlerNativeLoader extends IMsgHandler {
	private static HandlerNativeLoader s_Instance = new HandlerNativeLoader();

	public static HandlerNativeLoader getInstance() {
		return s_Instance;
	}

	public boolean initialize() {
		return true;
	}
}
