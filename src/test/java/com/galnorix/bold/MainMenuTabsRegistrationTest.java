/*
 * Checks push registration at start: with no stored id the app registers and stores the id and
 * version, and with a stored id it keeps that id and copies the server's subscriptions for it into
 * three preference strings.
 */
package com.galnorix.bold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.galnorix.bold.subscriptions.Subscription;
import com.galnorix.bold.subscriptions.SubscriptionRunnable;
import com.galnorix.bold.subscriptions.SubscriptionType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTabsRegistrationTest {

	@Test
	public void resumeWithoutAnIdRegistersAndWithOneFetchesTheSubscriptions() throws Exception {
		App.start();
		App.waitFor(() -> !App.prefs().getString("GCMREGID", "").isEmpty());
		assertTrue(App.prefs().getString("GCMREGID", "").startsWith("APA91"));
		assertEquals(1, App.prefs().getInt("GCMREGVERSION", -1));

		// A device registered before, whose subscriptions the server keeps.
		String id = "APA91sync" + System.nanoTime();
		App.prefs().edit().putString("GCMREGID", id).commit();
		for (Subscription s : new Subscription[] {new Subscription(SubscriptionType.team_result, 201, true),
				new Subscription(SubscriptionType.news, 102, true), new Subscription(SubscriptionType.match_details, 1101, true)}) {
			// run() on the test thread, so each subscription is on the server before the restart.
			new SubscriptionRunnable(s, id, 1, new Handler(Looper.getMainLooper())).run();
		}
		App.start();
		// fetched with the stored id: no new one. NOTIFYTEAM is the last of the three that the worker commits.
		App.waitFor(() -> !App.prefs().getString("NOTIFYTEAM", "").isEmpty());
		// Team 201 under team_result sets the first flag; match 1101 under match_details below
		// sets the second.
		assertEquals("201,true,false,false;", App.prefs().getString("NOTIFYTEAM", null));
		assertEquals("102,", App.prefs().getString("NEWSTEAM", null));
		assertEquals("1101,false,true,false;", App.prefs().getString("NOTIFYMATCH", null));
		assertEquals(id, App.prefs().getString("GCMREGID", null));
	}
}
