/*
 * Reacts to every broadcast it receives by logging a locale change and asking the billing handler
 * singleton to reload.
 */
package com.syvitia.match3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class LocaleChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("Locale","Changed");
		HandlerBilling.getInstance().reload();
	}

}
