/*
 * Sends one subscribe or unsubscribe request for a Subscription and reports the outcome to a
 * Handler. run builds the URL from the notify flag, type and external id, and posts it with the
 * registration id as a header and as the body. It then sends a Message whose arg1 is SUCCESS or
 * ERROR and whose data repeat the subscription's type, id and notify flag, so the receiver can
 * tell which request finished.
 */
package com.galnorix.bold.subscriptions;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class SubscriptionRunnable implements Runnable {

    /**
     * These are arg1 codes for the Message, not HTTP statuses; a server reply of 201 maps to
     * SUCCESS.
     */
    public static final int SUCCESS = 200;
    public static final int ERROR = 300;
    /**
     * Bundle keys under which run echoes the subscription back to the handler.
     */
    public static final String DATAKEYNOTIFY = "n";
    public static final String DATAKEYSUBSCRIPTIONTYPE = "t";
    public static final String DATAKEYEXTERNALID = "e";
    private static final String TAG = "Bold.SubscriptionRunnable";
    protected String SubscribeUrl = "http://www.football-news.example/android/subscribe/?type=%1$s&ext_id=%2$s";
    protected String UnSubscribeUrl = "http://www.football-news.example/android/unsubscribe/?type=%1$s&ext_id=%2$s";

    protected String registrationId;
    protected int version;
    protected Handler handler;
    protected Subscription subscription;

    public SubscriptionRunnable(Subscription subscription, String registrationId, int version, Handler handler) {
        this.subscription = subscription;
        this.handler = handler;
        this.registrationId = registrationId;
        this.version = version;
    }

    protected boolean post(String url) {
        boolean result = false;
        try {
            HttpClient httpclient = new DefaultHttpClient();

            HttpPost httpPost = new HttpPost(url);
            httpPost.setHeader("platform", "android");
            httpPost.setHeader("version", Integer.toString(this.version));
            httpPost.setHeader("gcmregid", this.registrationId);

            httpPost.setEntity(new StringEntity(registrationId));
            HttpResponse response = httpclient.execute(httpPost);

            // Only status 201 counts as success; any other status, including 200, leaves the
            // result false.
            if (response.getStatusLine().getStatusCode() == 201) {
                result = true;
            }
        } catch (IOException e) {
            // An IOException also leaves false, so run reports ERROR instead of throwing.
            Log.d(TAG, "Error while reading response", e);
            e.printStackTrace();
        }
        return result;
    }


    @Override
    public void run() {
        Message m = new Message();
        boolean success = post(buildUrl());
        m.arg1 = success ? SUCCESS : ERROR;
        Bundle data = new Bundle();
        data.putString(DATAKEYSUBSCRIPTIONTYPE, subscription.getType().name());
        data.putBoolean(DATAKEYNOTIFY, subscription.isNotify());
        data.putInt(DATAKEYEXTERNALID, subscription.getExternalId());
        m.setData(data);
        // The message is handled on the thread that owns the handler, not on the thread running
        // this runnable.
        handler.sendMessage(m);
    }

    /**
     * Builds the url for a subscription
     *
     * @return
     */
    protected String buildUrl() {
        // The type fills %1$s through its enum name and the id fills %2$s, so team_result with 42
        // gives type=team_result&ext_id=42.
        return String.format(subscription.isNotify() ? SubscribeUrl : UnSubscribeUrl, subscription.getType(), subscription.getExternalId());
    }

}
