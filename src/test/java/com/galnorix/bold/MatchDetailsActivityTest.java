/*
 * Checks the match details screen reached by browsing the matches tab: a live match with score,
 * odds, events, a settings panel that swaps places with the events, and a bet link that switches
 * tab; then a coming fixture; then starts with no match held, which show the no-connection status.
 * open reuses MatchesActivityTest's browsing helpers, and event and label flatten one list row
 * into a comparable string.
 */
package com.galnorix.bold;

import static com.galnorix.bold.MatchesActivityTest.loaded;
import static com.galnorix.bold.MatchesActivityTest.matchesTab;
import static com.galnorix.bold.MatchesActivityTest.tap;
import static com.galnorix.bold.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnorix.bold.data.Constants;
import com.galnorix.bold.logic.Matchton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MatchDetailsActivityTest {

	@Test
	public void liveMatchShowsScoreEventsSettingsAndOpensBetTab() throws Exception {
		MainMenuTabs tabs = (MainMenuTabs) App.start().get();
		MatchDetailsActivity d = open(tabs, R.id.btnlive, 0);
		// Only the first 13 visible texts are compared, in layout order; each odds box reads as
		// outcome and price on two lines.
		assertEquals(List.of("Tilbage", "Live-kamp", "Indstillinger", "FC København", "2", "Superligaen", "55'", "2. halvleg",
				"Brøndby IF", "1", "1\n1.70", "X\n3.80", "2\n4.80"), App.texts(d.findViewById(android.R.id.content)).subList(0, 13));

		ListView events = (ListView) d.findViewById(R.id.matchdetailslist);
		assertEquals(4, events.getAdapter().getCount());
		assertEquals("Jonas Lindberg \"9 1-0 home details_normalgoal", event(events, 0));
		assertEquals("Kasper Holm \"23 - away details_yellowcard", event(events, 1));
		assertEquals("Rasmus Dahl \"31 1-1 away details_penaltygoal", event(events, 2));
		assertEquals("Mads Kjær \"52 2-1 home details_owngoal", event(events, 3));

		View notifications = d.findViewById(R.id.matchnotificationlayout);
		assertEquals(View.GONE, notifications.getVisibility());
		// Settings swaps the events and the score for the notification panel.
		d.findViewById(R.id.btnsettings).performClick();
		assertEquals(View.VISIBLE, notifications.getVisibility());
		assertEquals(View.GONE, events.getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.scorehome).getVisibility());
		// In settings mode this button closes the panel and leaves the activity open.
		d.findViewById(R.id.btnbackdetails).performClick();
		assertEquals(View.GONE, notifications.getVisibility());
		assertEquals(View.VISIBLE, events.getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.scorehome).getVisibility());
		assertFalse(d.isFinishing());

		// The bet box switches the tab host to the bet tab and finishes the details screen.
		d.findViewById(R.id.betHolder).performClick();
		assertEquals("bet", tabs.getTabHost().getCurrentTabTag());
		assertTrue(d.isFinishing());
	}

	/** A fixture without events or odds shows the boxes at once; with no match held, the no-connection text. */
	@Test
	public void fixtureWithoutEventsShowsBoxesAndNoMatchShowsNoConnection() throws Exception {
		MatchDetailsActivity d = open((MainMenuTabs) App.start().get(), R.id.btnprogram, 2);
		assertEquals("Kommende kamp", text(d, R.id.matchheader));
		assertEquals("Silkeborg IF", text(d, R.id.hometeamname));
		assertTrue(text(d, R.id.gamedateandtime).endsWith("16:00"));
		assertEquals("Ikke startet", text(d, R.id.status));
		assertEquals(View.GONE, d.findViewById(R.id.btnsettings).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.betHolder).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.matchnotificationlayout).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.matchdetailslist).getVisibility());

		// A new process and an intent with no extras, so nothing chose a match before this start.
		d = (MatchDetailsActivity) App.start(new Intent(App.context(), MatchDetailsActivity.class)).get();
		assertEquals("Ingen forbindelse til internettet", text(d, R.id.status));
		// Empty rather than a previous match, since newProcess nulled Matchton's instance.
		assertEquals("", text(d, R.id.hometeamname));

		// So for a live match too, with no settings to show
		App.newProcess();
		Matchton.getInstance().setType(Constants.MatchType.live);
		// Built without App.start, which would run newProcess again and drop the type just set.
		d = Robolectric.buildActivity(MatchDetailsActivity.class).setup().get();
		assertEquals("Live-kamp", text(d, R.id.matchheader));
		assertEquals("Ingen forbindelse til internettet", text(d, R.id.status));
		assertEquals(View.GONE, d.findViewById(R.id.btnsettings).getVisibility());
	}

	/** Browses the matches tab: list button, then Danmark, Superligaen and the match at the row. */
	private static MatchDetailsActivity open(MainMenuTabs tabs, int listButton, int row) {
		MatchesActivity m = matchesTab(tabs);
		m.findViewById(listButton).performClick();
		loaded(m);
		tap(m, 0);
		tap(m, 0);
		// Positions are adapter positions and count banner rows too; in the browse test, position
		// 4 is the first match after the banner at 3.
		shadowOf(m.getListView()).performItemClick(row);
		// The details start is recorded on tabs, since the matches activity runs inside it.
		return App.next(tabs);
	}

	/** An event row: player, minute, goals, and the side whose icon shows with the icon's name. */
	private static String event(ListView list, int position) {
		// A fresh, detached row from the adapter, so only the views' own visibility counts.
		View row = list.getAdapter().getView(position, null, list);
		ImageView home = (ImageView) row.findViewById(R.id.homescore), away = (ImageView) row.findViewById(R.id.awayscore);
		// If both icons show, shown is home; if neither does, it is away; either way the last part
		// reads both.
		ImageView shown = home.getVisibility() == View.VISIBLE ? home : away;
		return label(row, R.id.playername) + " " + label(row, R.id.detailtime) + " " + label(row, R.id.homegoals) + "-"
				+ label(row, R.id.awaygoals) + " " + (shown == home ? "home " : "away ")
				+ (home.getVisibility() == away.getVisibility() ? "both" : row.getResources().getResourceEntryName(
						shadowOf(shown.getDrawable()).getCreatedFromResId()));
	}

	private static String label(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
