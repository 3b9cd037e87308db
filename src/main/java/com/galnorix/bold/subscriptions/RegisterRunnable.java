/*
 * Registers the device with Google Cloud Messaging again: it drops any previous registration,
 * registers with the sender id, and stores the new id with the app version in SavedPreferences. An
 * IOException from unregister or register ends the run before anything is stored, and only prints
 * the trace.
 */
package com.galnorix.bold.subscriptions;

import android.content.Context;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.galnorix.bold.logic.SavedPreferences;

import java.io.IOException;

public class RegisterRunnable implements Runnable {
    private static String GCMSENDERID = "YOUR_GCM_SENDER_ID";

    private Context context;
    private int appVersion;
    private SavedPreferences prefs;

    public RegisterRunnable(SavedPreferences prefs, int appVersion, Context context){
        this.context = context;
        this.appVersion = appVersion;
        this.prefs = prefs;
    }

    @Override
    public void run() {
        try {
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
            gcm.unregister();
            String regid = gcm.register(GCMSENDERID);
            gcm.close();
            prefs.setRegistrationId(regid, appVersion);

            // The fetch starts only after the id is stored, so it reads the new registration id
            // for appVersion.
            Runnable updateNotificationsRunnable = new UpdateNotificationsRunnable(prefs, appVersion);
            Thread t = new Thread(updateNotificationsRunnable);
            t.start();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
