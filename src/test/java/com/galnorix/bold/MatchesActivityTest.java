/*
 * Checks the matches tab's three-level browsing, countries then leagues then matches, with counts,
 * banner rows and back navigation; the offline path for a game opened by id; and the toast for an
 * empty list. Feed content is changed for a single step by writing a data file to a temporary
 * folder and pointing the stubs.dir system property at it. The static helpers are shared with
 * MatchDetailsActivityTest, and rows turns each adapter row into one string so whole lists compare
 * with List.of.
 */
package com.galnorix.bold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnorix.bold.logic.Matchton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

@RunWith(RobolectricTestRunner.class)
public class MatchesActivityTest {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void browseDownToAMatchAndBackUp() throws Exception {
		MainMenuTabs tabs = (MainMenuTabs) App.start().get();
		// Waits until the application holds its third matches banner before the tab builds its
		// rows.
		App.waitFor(() -> BoldApplication.getInstance().getMatchesBannerThree() != null);
		MatchesActivity m = matchesTab(tabs);
		View back = m.findViewById(R.id.btnbackmatches);
		assertEquals(List.of("Danmark (23)", "England (1)", "Spanien (1)", "BANNER", "Tyskland (1)", "Italien (1)",
				"Internationalt (1)"), rows(m));
		assertEquals(View.GONE, back.getVisibility());

		assertEquals(List.of("Superligaen (22)", "1. division (1)"), tap(m, 0));
		assertEquals("Danmark", App.text(m, R.id.listheader));
		List<String> matches = tap(m, 0);
		assertEquals("Danmark - Superligaen", App.text(m, R.id.listheader));
		// 22 matches plus 3 banner rows make 25.
		assertEquals(25, matches.size());
		assertEquals(List.of(3, 11, 20), IntStream.range(0, 25).filter(i -> matches.get(i).equals("BANNER")).boxed().toList());
		// Row pattern: home, date ending 19:00, away, score, status, score; the date itself is
		// left open with .*.
		assertTrue(matches.get(0), matches.get(0).matches("FC Midtjylland \\| .*19:00 \\| AGF \\| 0 \\| Ikke startet \\| 0"));
		assertTrue(matches.get(4), matches.get(4).startsWith("FC København | "));

		shadowOf(m.getListView()).performItemClick(4);
		assertEquals("FC København", App.text(App.next(tabs), R.id.hometeamname));

		// The back button goes up one level, to the country's leagues.
		back.performClick();
		loaded(m);
		assertEquals(List.of("Superligaen (22)", "1. division (1)"), rows(m));
		// The back key goes up one more level, to the countries, where the back button hides
		// again.
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		loaded(m);
		assertEquals("Danmark (23)", rows(m).get(0));
		assertEquals(View.GONE, back.getVisibility());

		m.findViewById(R.id.btnlive).performClick();
		loaded(m);
		assertEquals(List.of("Danmark (1)", "England (1)", "Spanien (1)", "BANNER", "Tyskland (1)"), rows(m));

		// A game opened by id offline: the alert, and not the match held from before
		Matchton.getInstance().setGameIdToLoad(1101);
		// With no active network info, Helpers.isOnline reads false.
		shadowOf((ConnectivityManager) m.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tabs.getTabHost().setCurrentTab(MainMenuTabs.TabIndexes.league);
		tabs.getTabHost().setCurrentTab(MainMenuTabs.TabIndexes.match);
		loaded(m);
		// A short pause and one more idle give work posted from other threads time to reach the
		// main looper.
		Thread.sleep(200);
		App.idle();
		assertTrue(NewsActivityTest.noConnectionAlertShown());
		assertNotEquals(MatchDetailsActivity.class.getName(), App.lastStarted(tabs));
		// The id is kept, since no game was loaded.
		assertEquals(1101, Matchton.getInstance().getGameIdToLoad());
	}

	/** Three rows get no banner row; a league whose matches are gone by the time it is tapped gives the toast. */
	@Test
	public void shortListHasNoBannerAndAnEmptyLeagueToasts() throws Exception {
		MatchesActivity m = matchesTab((MainMenuTabs) App.start().get());
		m.findViewById(R.id.btnresults).performClick();
		loaded(m);
		assertEquals(List.of("Superligaen (3)", "1. division (1)", "DBU Pokalen (2)"), tap(m, 0));

		// Default data is read from stubs/feed-data.txt, relative to the working directory.
		List<String> data = new ArrayList<String>(Files.readAllLines(Path.of("stubs/feed-data.txt")));
		// Drops every match and event line whose id begins with 130, so the tapped league below
		// has no matches on the server while its row is still shown.
		data.removeIf(line -> line.matches("(match|event)\\|130.*"));
		withFeedData(data, () -> assertEquals(List.of(), tap(m, 2)));
		assertEquals("Ingen kampe i denne kategori", ShadowToast.getTextOfLatestToast());
		// The header still moves to the tapped league although its list is empty.
		assertEquals("Danmark - DBU Pokalen", App.text(m, R.id.listheader));

		// With no matches at all the country list is empty, and toasts too
		data.removeIf(line -> line.matches("(match|event)\\|.*"));
		// Reset so the toast checked below can only come from this reload.
		ShadowToast.reset();
		withFeedData(data, () -> {
			m.findViewById(R.id.btnresults).performClick();
			loaded(m);
		});
		assertEquals(List.of(), rows(m));
		assertEquals("Ingen kampe i denne kategori", ShadowToast.getTextOfLatestToast());
	}

	/** Runs the step against the feed stand-in reading these data lines. */
	private void withFeedData(List<String> data, Runnable step) throws Exception {
		// Same file name as the default, only in another directory.
		Files.write(tmp.getRoot().toPath().resolve("feed-data.txt"), data);
		System.setProperty("stubs.dir", tmp.getRoot().getPath());
		try {
			step.run();
		} finally {
			// Cleared even when the step fails, so later requests and tests read the default data.
			System.clearProperty("stubs.dir");
		}
	}

	/** Opens the matches tab and waits for its country list. */
	public static MatchesActivity matchesTab(MainMenuTabs tabs) {
		tabs.getTabHost().setCurrentTab(MainMenuTabs.TabIndexes.match);
		MatchesActivity m = (MatchesActivity) tabs.getLocalActivityManager().getCurrentActivity();
		loaded(m);
		return m;
	}

	/** Taps a row of the list and gives the rows shown once it has loaded. */
	public static List<String> tap(MatchesActivity m, int position) {
		// performItemClick takes adapter positions, banner rows included.
		shadowOf(m.getListView()).performItemClick(position);
		loaded(m);
		return rows(m);
	}

	public static void loaded(MatchesActivity m) {
		// A spinner that is not showing counts as loaded, so this returns at once if loading has
		// not begun.
		App.waitFor(() -> !m.progressSpinner.isShowing());
	}

	/** The list's rows: "BANNER" where the row shows a banner, else its visible texts joined by " | ". */
	public static List<String> rows(MatchesActivity m) {
		ListView list = m.getListView();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// With no convertView every row is built fresh, so rows never share views.
			View row = list.getAdapter().getView(i, null, list);
			List<String> texts = new ArrayList<String>();
			visibleTexts(row, texts);
			WebView banner = (WebView) row.findViewById(R.id.matchesBanner);
			// A row with a visible banner becomes one BANNER entry, whatever texts it also holds.
			rows.add(banner.getVisibility() == View.VISIBLE ? "BANNER" : String.join(" | ", texts));
		}
		return rows;
	}

	private static void visibleTexts(View v, List<String> out) {
		// Only each view's own visibility is checked: rows from getView have no parent, so isShown
		// would be false for all of them.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).length() > 0) out.add(((TextView) v).getText().toString());
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			visibleTexts(((ViewGroup) v).getChildAt(i), out);
		}
	}
}
