/*
 * Receives push broadcasts and hands each intent to GCMIntentDemoService.
 */
package com.syvitia.match3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.syvitia.sdk.push.IGGGcmBroadcastReceiver;

public class GCMBroadcastReceiver extends IGGGcmBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("GcmBroadcastReceiver", "--------onReceive------");

        Log.i("Receiver service:", GCMIntentDemoService.class.getName());
        // Start the service, keeping the device awake while it is launching.
        try {
            // From API 26 the work is queued as a job; older versions point the intent at the
            // service and start it with a wake lock held. Any exception is printed and swallowed.
            if (Build.VERSION.SDK_INT >= 26) { //android 8.0及以上
                GCMIntentDemoService.enqueueWork(context, intent);
            } else {
                ComponentName comp = new ComponentName(context.getPackageName(),
                        GCMIntentDemoService.class.getName());
                startWakefulService(context, (intent.setComponent(comp)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
