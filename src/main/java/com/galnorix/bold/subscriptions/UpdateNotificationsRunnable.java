/*
 * Fetches the user's subscriptions from the server and hands them to SavedPreferences. run reads
 * the registration id stored for appVersion and posts to the subscriptions URL with that id as
 * query parameter and gcmregid header. It then passes the parsed JSON to updateNotifications. An
 * I/O or JSON error, or an empty body, passes null instead; errors are logged and sent as
 * analytics events with the failing URL.
 */
package com.galnorix.bold.subscriptions;

import android.text.TextUtils;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.galnorix.bold.logic.SavedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateNotificationsRunnable implements Runnable {
    private static final String TAG = null;
    private static String SUBSCRIPTIONSURL = "http://www.football-news.example/android/subscriptions?user_id=%1$s";
    private SavedPreferences prefs;
    private int appVersion;

    public UpdateNotificationsRunnable(SavedPreferences prefs, int appVersion) {
        this.appVersion = appVersion;
        this.prefs = prefs;
    }

    @Override
    public void run() {
        JSONObject json = getNotificationsFromServer(prefs.getRegistrationId(appVersion));
        prefs.updateNotifications(json);
    }

    /**
     * Gets the notifications from the server as a json object
     *
     * @param registrationId
     * @return
     */
    private JSONObject getNotificationsFromServer(String registrationId) {
        JSONObject json = null;
        String url = String.format(SUBSCRIPTIONSURL, registrationId);
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            httpPost.setHeader("gcmregid", registrationId);
            httpPost.setHeader("Accept", "application/json");

            HttpResponse response = httpclient.execute(httpPost);
            InputStream ips = response.getEntity().getContent();
            BufferedReader buf = new BufferedReader(new InputStreamReader(ips, "UTF-8"));
            StringBuilder sb = new StringBuilder();

            String line;
            // Reading stops at end of stream or at the first empty line, so anything after a blank
            // line is dropped; lines are joined without separators.
            while ((line = buf.readLine()) != null && line.length() != 0) {
                sb.append(line);
            }
            buf.close();
            ips.close();
            String response_str = sb.toString().trim();
            // A body of only whitespace yields null rather than a JSONException.
            if (!TextUtils.isEmpty(response_str)) {
                json = new JSONObject(sb.toString());
            }
        } catch (IOException e) {
            logErrorEvent("IOException", e, url);
            Log.d(TAG, "Error while reading response", e);
            e.printStackTrace();
        } catch (JSONException e) {
            logErrorEvent("JSONException", e, url);
            Log.d(TAG, "Error while parsing response", e);
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Sends one analytics event named after the exception type, with the message, stack trace and
     * URL as parameters.
     */
    static private void logErrorEvent(String eventName, Throwable e, String failingUrl) {
        // Log flurry event
        Map<String, String> eventParams = new HashMap<String, String>();
        // A null message is stored as an empty string, so every event carries all three keys.
        eventParams.put("Message", e.getMessage() == null ? "" : e.getMessage());
        eventParams.put("Stacktrace", Log.getStackTraceString(e));
        eventParams.put("FailingUrl", failingUrl);
        FlurryAgent.logEvent(eventName, eventParams);
    }
}
