package com.fyber.ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Stand-in for the Fyber SDK's offer-wall screen (not available here): a blank screen with no
 * offers to act on; leaving it hands its starter the result.
 */
public class OfferWallActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new View(this));
	}
}
