/*
 * Redirects each incoming intent, extras included, to NotificationIntentService by setting the
 * intent's component in place.
 */
package com.galnorix.bold.subscriptions;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives push messages and hands them to NotificationIntentService, holding a wake lock until
 * the service has handled them.
 */
public class NotificationBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ComponentName comp = new ComponentName(context.getPackageName(), NotificationIntentService.class.getName());
		startWakefulService(context, intent.setComponent(comp));
		// When the broadcast is ordered, setResultCode passes RESULT_OK back to its sender.
		setResultCode(Activity.RESULT_OK);
	}
}
