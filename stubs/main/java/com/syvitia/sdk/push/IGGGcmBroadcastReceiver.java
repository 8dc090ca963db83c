package com.syvitia.sdk.push;

import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Stand-in for the maker's push SDK GCM receiver (not available here): the base of a game's
 * receiver of GCM messages, which hands each message to the push intent service with the support
 * library's startWakefulService.
 */
public abstract class IGGGcmBroadcastReceiver extends WakefulBroadcastReceiver {
}
