package com.tapjoy;

/**
 * Stand-in for the Tapjoy SDK's connect listener (not available here).
 */
public interface TJConnectListener {
	void onConnectSuccess();

	void onConnectFailure();
}
