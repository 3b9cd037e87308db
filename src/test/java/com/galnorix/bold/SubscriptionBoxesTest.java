/*
 * Checks the notification boxes on the match details and team filter screens. The first test waits
 * for the registration id in GCMREGID and walks the matches list three levels down to a match. It
 * then toggles the live and results boxes, reading the toasts and the NOTIFYMATCH entry. The
 * second test builds the team filter after App.newProcess. There the news box flips back with a
 * toast, and a subscription answer other than the expected one unchecks the live box and saves
 * nothing.
 */
package com.galnorix.bold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.ListAdapter;

import com.galnorix.bold.data.Team;
import com.galnorix.bold.logic.SavedPreferences;
import com.galnorix.bold.logic.Teamton;
import com.galnorix.bold.subscriptions.Subscription;
import com.galnorix.bold.subscriptions.SubscriptionRunnable;
import com.galnorix.bold.subscriptions.SubscriptionType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionBoxesTest {

	@Test
	public void aMatchsBoxesSubscribeAndUnsubscribeWithThisDevicesId() throws Exception {
		MainMenuTabs tabs = (MainMenuTabs) App.start().get();
		// The boxes subscribe with the saved registration id, so the test waits until one is
		// stored.
		App.waitFor(() -> !App.prefs().getString("GCMREGID", "").isEmpty());
		tabs.getTabHost().setCurrentTabByTag("matches");
		MatchesActivity matches = (MatchesActivity) tabs.getLocalActivityManager().getCurrentActivity();
		// A one-element array lets the lambda see the last adapter. Each level waits for a new
		// adapter before clicking its row 0.
		ListAdapter[] shown = {null};
		for (int level = 0; level < 3; level++) { // program: Danmark, Superligaen, its first match
			App.waitFor(() -> matches.getListAdapter() != null && matches.getListAdapter() != shown[0]);
			shown[0] = matches.getListAdapter();
			shadowOf(matches.getListView()).performItemClick(0);
		}
		MatchDetailsActivity details = App.next(tabs);
		assertTrue(App.texts(details.getWindow().getDecorView()).contains("FC Midtjylland"));
		CheckBox live = (CheckBox) details.findViewById(R.id.subscribelive);
		CheckBox result = (CheckBox) details.findViewById(R.id.subscriberesults);
		assertTrue(live.isShown() && !live.isChecked());

		live.performClick();
		App.waitFor(() -> "Notifikation tilføjet".equals(ShadowToast.getTextOfLatestToast()));
		result.performClick();
		// Worked: after live and then results, match 1001's entry has its first flag (results)
		// true and its second flag (live) true, giving "1001,true,true,false;".
		App.waitFor(() -> "1001,true,true,false;".equals(App.prefs().getString("NOTIFYMATCH", "")));
		live.performClick();
		App.waitFor(() -> "Notifikation fjernet".equals(ShadowToast.getTextOfLatestToast()));
		// Unchecking live clears only the second flag and keeps the results flag.
		assertEquals("1001,true,false,false;", App.prefs().getString("NOTIFYMATCH", ""));
		assertTrue(result.isChecked() && !live.isChecked());
	}

	@Test
	public void withoutAnIdOrOnAFailedAnswerTheBoxFlipsBack() throws Exception {
		// No GCMREGID is awaited after App.newProcess. The news box is then expected to uncheck
		// itself and show the toast.
		App.newProcess();
		Team team = new Team();
		team.setId(101);
		team.setTeam_name("FC København");
		// The team is put in Teamton before the activity is built, because the filter is opened
		// here without a search.
		Teamton.getInstance().setTeam(team);
		TeamFilterActivity filter = Robolectric.buildActivity(TeamFilterActivity.class).setup().get();
		CheckBox news = (CheckBox) filter.findViewById(R.id.subscribenews);
		news.performClick();
		assertFalse(news.isChecked());
		assertEquals("Kunne ikke tilmelde telefonen til notifikationer", ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		CheckBox live = (CheckBox) filter.findViewById(R.id.subscribelive);
		live.setChecked(true);
		// Runs one subscription on this thread with the filter's handler. The instance initializer
		// replaces SubscribeUrl before run is called.
		new SubscriptionRunnable(new Subscription(SubscriptionType.team_details, 101, true), "APA91boxes", 1, filter.handler) {
			{
				SubscribeUrl = "http://www.football-news.example/android/subscriptions?user_id=%1$s%2$s"; // answers 200, not 201
			}
		}.run();
		// Idling delivers the handler's message: the live box is unchecked again, no notifier is
		// saved for team 101 and no toast is shown.
		App.idle();
		assertFalse(live.isChecked());
		assertNull(SavedPreferences.getInstance().getTeamNotifier(101));
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
