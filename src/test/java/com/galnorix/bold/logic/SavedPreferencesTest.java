/*
 * Exercises SavedPreferences against shared preferences under Robolectric: values are set and
 * saved, then read back through fresh so that only what was stored survives. The tests pin the
 * stored string formats for news teams and notifier lists. They also cover how updateNotifications
 * replaces local subscriptions from a server JSON answer, and how getMyNewsFilter builds its query
 * part from team and league ids.
 */
package com.galnorix.bold.logic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galnorix.bold.App;
import com.galnorix.bold.subscriptions.SubscriptionType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SavedPreferencesTest {

	/** The preferences as a new process reads them. */
	private static SavedPreferences fresh() throws Exception {
		App.newProcess();
		return SavedPreferences.getInstance(App.prefs());
	}

	@Test
	public void whatIsKeptReadsBackInANewProcess() throws Exception {
		SavedPreferences prefs = fresh();
		prefs.setNewsOnTeam(1);
		prefs.setNewsOnTeam(102);
		prefs.setNewsOnTeam(201);
		// Adding 102 a second time leaves a single entry, and removing 1 drops the id 1, not the
		// item at index 1.
		prefs.setNewsOnTeam(102);
		prefs.removeNewsOnTeam(1); // by value, not by index
		prefs.setNewsOnLeague(1);
		prefs.setNotifyOnTeam(201, SubscriptionType.team_result, true);
		prefs.setNotifyOnMatch(1101, SubscriptionType.match_details, true);
		prefs.setArticleRead(7003);
		prefs.saveSettings();
		prefs.saveReadArticles();
		prefs.setRegistrationId("APA91prefs", 1);
		// Each stored id is followed by a comma, including the last.
		assertEquals("102,201,", App.prefs().getString("NEWSTEAM", null));
		// A notifier entry is the id, three flags and a semicolon; team_result sets the first
		// flag.
		assertEquals("201,true,false,false;", App.prefs().getString("NOTIFYTEAM", null));

		prefs = fresh();
		assertEquals("&team_id=102,201&league_id=1", prefs.getMyNewsFilter());
		// Followed teams merge the notified and news teams; the expected order is 201 then 102,
		// not the order the news teams were added.
		assertArrayEquals(new Integer[] {201, 102}, prefs.getAllFollowedTeams());
		assertTrue(prefs.getTeamNotifier(201).getResult());
		assertTrue(prefs.getMatchNotifier(1101).getLive());
		assertTrue(prefs.hasArticleRead(7003));
		assertEquals("APA91prefs", prefs.getRegistrationId(1));
		// The registration id is stored with the version number 1 and is returned only for that
		// version.
		assertEquals("", prefs.getRegistrationId(2)); // another app version has no id
	}

	@Test
	public void updateNotificationsKeepsTheServersSubscriptionsAndIgnoresEmptyOrBadAnswers() throws Exception {
		SavedPreferences prefs = fresh();
		prefs.updateNotifications(new JSONObject("{\"result\":[{\"type\":\"news\",\"ext_id\":\"102\"},"
				+ "{\"type\":\"team_details\",\"ext_id\":\"201\"},{\"type\":\"match_result\",\"ext_id\":\"1101\"},"
				+ "{\"type\":\"match_details\",\"ext_id\":\"1101\"}]}"));
		// A null answer, an empty result list and an error object each leave the state from the
		// first call untouched.
		prefs.updateNotifications(null);
		prefs.updateNotifications(new JSONObject("{\"result\":[]}"));
		prefs.updateNotifications(new JSONObject("{\"error\":\"unknown user\"}"));
		assertEquals("102,", App.prefs().getString("NEWSTEAM", null));
		// team_details sets the second team flag; for match 1101, match_result and match_details
		// set the first two flags.
		assertEquals("201,false,true,false;", App.prefs().getString("NOTIFYTEAM", null));
		assertEquals("1101,true,true,false;", App.prefs().getString("NOTIFYMATCH", null));

		// A later list replaces the earlier one, also in memory; an entry of an unknown type is skipped
		prefs.updateNotifications(new JSONObject("{\"result\":[{\"type\":\"team_result\",\"ext_id\":\"201\"},"
				+ "{\"type\":\"league\",\"ext_id\":\"1\"}]}"));
		assertEquals("", App.prefs().getString("NEWSTEAM", null));
		assertEquals("201,true,false,false;", App.prefs().getString("NOTIFYTEAM", null));
		// Cleared lists are written as empty strings, not removed, since getString with a null
		// default returns "".
		assertEquals("", App.prefs().getString("NOTIFYMATCH", null));
		// With both news lists cleared in memory as well, the filter is empty.
		assertEquals("", prefs.getMyNewsFilter());
	}

	@Test
	public void myNewsFilterLeavesOutAnAbsentPart() throws Exception {
		SavedPreferences prefs = fresh();
		// With nothing followed the filter is empty, not a pair of empty id lists.
		assertEquals("", prefs.getMyNewsFilter());
		prefs.setNewsOnLeague(9);
		prefs.setNewsOnLeague(4);
		// Leagues keep their insertion order, 9 then 4, and the absent team part is left out
		// entirely.
		assertEquals("&league_id=9,4", prefs.getMyNewsFilter());
		prefs.removeNewsOnLeague(9);
		prefs.removeNewsOnLeague(4);
		prefs.setNewsOnTeam(3);
		assertEquals("&team_id=3", prefs.getMyNewsFilter());
	}
}
