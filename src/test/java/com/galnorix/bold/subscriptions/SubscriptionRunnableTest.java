/*
 * Checks SubscriptionRunnable's URL building and its result message. run, called here on the test
 * thread, makes the request and then sends the handler a Message. Its arg1 is SUCCESS or ERROR,
 * and its data bundle carries the subscription type, external id and notify flag. The post helper
 * runs the request against the app's subscribe URL, or against a replacement format put into
 * SubscribeUrl.
 */
package com.galnorix.bold.subscriptions;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galnorix.bold.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionRunnableTest {

	/** Posts a team_result subscription for team 101 to the url (the app's own when null); the handler's answer. */
	private static Message post(String url, String registrationId) {
		Message[] answer = new Message[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message m) {
				// The message is copied because the looper recycles the original once
				// handleMessage returns.
				answer[0] = Message.obtain(m);
			}
		};
		SubscriptionRunnable r = new SubscriptionRunnable(new Subscription(SubscriptionType.team_result, 101, true), registrationId, 1, handler);
		// SubscribeUrl is a format with %1$s and %2$s slots, as the replacement URLs below show.
		if (url != null) r.SubscribeUrl = url;
		r.run();
		// Idling the main looper delivers the message before answer is read.
		App.idle();
		return answer[0];
	}

	@Test
	public void urlsNameTheChangeTheTypeAndTheId() {
		assertEquals("http://www.football-news.example/android/subscribe/?type=news&ext_id=7",
				new SubscriptionRunnable(new Subscription(SubscriptionType.news, 7, true), "id", 1, null).buildUrl());
		assertEquals("http://www.football-news.example/android/unsubscribe/?type=match_details&ext_id=1101",
				new SubscriptionRunnable(new Subscription(SubscriptionType.match_details, 1101, false), "id", 1, null).buildUrl());
	}

	@Test
	public void onlyA201AnswerIsSuccess() throws Exception {
		App.newProcess();
		Message created = post(null, "APA91runnable");
		assertEquals(SubscriptionRunnable.SUCCESS, created.arg1);
		assertEquals("team_result", created.getData().getString(SubscriptionRunnable.DATAKEYSUBSCRIPTIONTYPE));
		assertEquals(101, created.getData().getInt(SubscriptionRunnable.DATAKEYEXTERNALID));
		assertEquals(true, created.getData().getBoolean(SubscriptionRunnable.DATAKEYNOTIFY));

		assertEquals(SubscriptionRunnable.ERROR, post("http://www.football-news.example/android/subscriptions?user_id=%1$s%2$s", "APA91runnable").arg1); // 200
		assertEquals(SubscriptionRunnable.ERROR, post(null, "").arg1); // 400: no registration id
		// A port with nothing listening makes the connection fail, and that is reported as ERROR
		// rather than thrown.
		assertEquals(SubscriptionRunnable.ERROR, post("http://127.0.0.1:1/?type=%1$s&ext_id=%2$s", "APA91runnable").arg1); // no server
	}
}
