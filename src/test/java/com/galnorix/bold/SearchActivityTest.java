/*
 * Runs searches from the my ball tab and follows a tapped result into the tab that shows it.
 * openSearch raises SearchActivity through onSearchRequested on the current tab activity.
 * firstLines reduces the result list to each child's first line. opened waits until the tab host
 * has asked for a given activity and then starts it. The first test uses MatchesActivityTest
 * helpers to move the matches tab off its live list first. Opening the found match can then be
 * seen to switch the tab back to live.
 */
package com.galnorix.bold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnorix.bold.MainMenuTabs.TabIndexes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Search from the my ball tab; a found match or article opens on its tab. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	/**
	 * Section headers alternate with one hit each, so child 1 is the live match, child 3 the
	 * fixture and child 5 the article.
	 */
	private static final List<String> LIVERPOOL = List.of("Live", "Liverpool - Arsenal", "Kampe", "Chelsea - Liverpool",
			"Nyheder", "Liverpool klar til topopgør mod Arsenal");

	@Test
	public void keyboardSearchFindsLiveMatchThatMatchesTabOpens() throws Exception {
		MainMenuTabs tabs = (MainMenuTabs) App.start().get();
		// The matches tab shows another league's results when the match is found
		MatchesActivity m = MatchesActivityTest.matchesTab(tabs);
		// The results view, then two taps on row 0 going from a country to its league, leave the
		// header on Superligaen rather than the live list.
		m.findViewById(R.id.btnresults).performClick();
		MatchesActivityTest.loaded(m);
		MatchesActivityTest.tap(m, 0);
		MatchesActivityTest.tap(m, 0);
		assertEquals("Danmark - Superligaen", App.text(m, R.id.listheader));
		tabs.getTabHost().setCurrentTab(TabIndexes.myball);
		SearchActivity search = openSearch(tabs);
		EditText field = search.findViewById(R.id.searchfield);
		field.setText("Liverpool");
		// IME_ACTION_SEARCH starts the same search that the button starts in the other test.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		LinearLayout list = search.findViewById(R.id.searchresultlist);
		App.waitFor(() -> list.getChildCount() > 0);
		assertEquals(LIVERPOOL, firstLines(list));
		// getCompoundDrawables returns left, top, right and bottom. The live hit must have left
		// and right icons with non-empty bounds.
		Drawable[] icons = ((TextView) list.getChildAt(1)).getCompoundDrawables();
		assertFalse(icons[0].getBounds().isEmpty() || icons[2].getBounds().isEmpty());

		list.getChildAt(1).performClick();
		// Tapping a hit closes the search screen and leaves the opening to the target tab.
		assertTrue(search.isFinishing());
		// Selecting the match tab makes it start MatchDetailsActivity for the chosen match, which
		// opened then picks up.
		tabs.getTabHost().setCurrentTab(TabIndexes.match);
		MatchDetailsActivity details = opened(tabs, MatchDetailsActivity.class);
		assertEquals("Liverpool", ((TextView) details.findViewById(R.id.hometeamname)).getText().toString());
		assertEquals("Arsenal", ((TextView) details.findViewById(R.id.awayteamname)).getText().toString());
		// Coming back, the tab shows the match's league in the live list
		MatchesActivityTest.loaded(m);
		assertEquals("England - Premier League", App.text(m, R.id.listheader));
		assertEquals(Color.WHITE, ((Button) m.findViewById(R.id.btnlive)).getCurrentTextColor());
		// The single live row, as MatchesActivityTest.rows joins its fields.
		assertEquals(List.of("Liverpool | 20' | Arsenal | 0 | 1. halvleg | 0"), MatchesActivityTest.rows(m));
	}

	@Test
	public void searchButtonFindsNothingThenArticleThatNewsTabOpens() throws Exception {
		MainMenuTabs tabs = (MainMenuTabs) App.start().get();
		SearchActivity search = openSearch(tabs);
		EditText field = search.findViewById(R.id.searchfield);
		TextView searchText = search.findViewById(R.id.searchtext);
		field.setText("Ingen hold");
		search.findViewById(R.id.btnsearch).performClick();
		// A query with no hits shows this message in searchtext instead of a list.
		App.waitFor(() -> "Søgningen gav ingen resultater".equals(searchText.getText().toString()));

		field.setText("Liverpool");
		search.findViewById(R.id.btnsearch).performClick();
		LinearLayout list = search.findViewById(R.id.searchresultlist);
		App.waitFor(() -> list.getChildCount() > 0);
		assertEquals(LIVERPOOL, firstLines(list));
		// Once results come in, the message view is gone.
		assertEquals(View.GONE, searchText.getVisibility());

		// Child 5 is the article under the news header, which opens on the news tab.
		list.getChildAt(5).performClick();
		assertTrue(search.isFinishing());
		tabs.getTabHost().setCurrentTab(TabIndexes.news);
		ArticleActivity article = opened(tabs, ArticleActivity.class);
		assertEquals("Liverpool klar til topopgør mod Arsenal", ((TextView) article.findViewById(R.id.articleheadline)).getText().toString());
	}

	/** The search key: the system calls onSearchRequested on the screen shown (my ball on a first start). */
	private static SearchActivity openSearch(MainMenuTabs tabs) {
		// Precondition: only the my ball screen is used to raise the search, so the test fails
		// here if another tab is current.
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof MyBallActivity);
		tabs.getLocalActivityManager().getCurrentActivity().onSearchRequested();
		return App.next(tabs);
	}

	/** Waits until the tab has asked for the activity, then starts it. */
	private static <T extends Activity> T opened(MainMenuTabs tabs, Class<T> type) {
		App.waitFor(() -> {
			// peekNextStartedActivity leaves the intent queued, so App.next can still start it
			// once the wait is over.
			Intent i = shadowOf((Activity) tabs).peekNextStartedActivity();
			return i != null && i.getComponent().getClassName().equals(type.getName());
		});
		return App.next(tabs);
	}

	/** Headers and results as shown: each one's first line. */
	private static List<String> firstLines(LinearLayout list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Splitting on "\n" keeps the first line; a text with no newline is taken whole.
			out.add(((TextView) list.getChildAt(i)).getText().toString().split("\n")[0]);
		}
		return out;
	}
}
