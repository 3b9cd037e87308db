/*
 * Searches for teams in TeamFilterActivity and subscribes from a found team. hits builds every
 * adapter row and reads the name in its matchcount view. The first test opens the filter from my
 * ball's new-filter button once the registration id is saved. It searches from the keyboard, picks
 * a team and ticks its news and results boxes, checking NEWSTEAM and NOTIFYTEAM. Back then returns
 * to the search view, and a second Back closes the screen. The second test builds the filter
 * directly and uses the search button for a name with a space and for a name with no hits.
 */
package com.galnorix.bold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TeamFilterActivityTest {

	private static List<String> hits(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built with no view to reuse, and the team's name is read from its
			// matchcount view.
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.matchcount)).getText().toString());
		}
		return names;
	}

	@Test
	public void searchFromTheKeyboardListsHitsAndATeamsBoxesSubscribe() throws Exception {
		MainMenuTabs tabs = (MainMenuTabs) App.start().get();
		App.waitFor(() -> !App.prefs().getString("GCMREGID", "").isEmpty());
		tabs.getLocalActivityManager().getCurrentActivity().findViewById(R.id.btnnewfilter).performClick();
		TeamFilterActivity filter = App.next(tabs);
		EditText field = (EditText) filter.findViewById(R.id.searchfield);
		field.setText("fc");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView list = (ListView) filter.findViewById(R.id.teamslist);
		App.waitFor(() -> list.getAdapter() != null);
		// The lowercase "fc" finds "FC" at the start or end of a name, so Randers FC and Sevilla
		// FC are hits too.
		assertEquals(Arrays.asList("FC København", "FC Midtjylland", "FC Nordsjælland", "Randers FC", "FC Barcelona", "Sevilla FC"), hits(list));

		// Row 1 is FC Midtjylland. The click shows its team view and hides the list.
		shadowOf(list).performItemClick(1);
		TextView name = (TextView) filter.findViewById(R.id.teamname);
		assertEquals("FC Midtjylland", name.getText().toString());
		assertFalse(list.isShown());
		filter.findViewById(R.id.subscribenews).performClick();
		// The news box adds team 103 to the comma-ended NEWSTEAM list.
		App.waitFor(() -> "103,".equals(App.prefs().getString("NEWSTEAM", "")));
		filter.findViewById(R.id.subscriberesults).performClick();
		// The results box writes 103's NOTIFYTEAM entry with only its first flag true.
		App.waitFor(() -> "103,true,false,false;".equals(App.prefs().getString("NOTIFYTEAM", "")));
		assertEquals("Notifikation tilføjet", ShadowToast.getTextOfLatestToast());

		// The first Back leaves the team view for the search list; the second finishes the
		// activity.
		filter.findViewById(R.id.btnbackteamfilter).performClick();
		assertTrue(list.isShown() && field.isShown());
		assertFalse(name.isShown());
		filter.findViewById(R.id.btnbackteamfilter).performClick();
		assertTrue(filter.isFinishing());
	}

	@Test
	public void theSearchButtonFindsNamesWithSpacesToastsOnNoHitsAndBackThenCloses() throws Exception {
		App.newProcess();
		TeamFilterActivity filter = Robolectric.buildActivity(TeamFilterActivity.class).setup().get();
		EditText field = (EditText) filter.findViewById(R.id.searchfield);
		ListView list = (ListView) filter.findViewById(R.id.teamslist);
		field.setText("Real Madrid");
		filter.findViewById(R.id.btnsearch).performClick();
		App.waitFor(() -> list.getAdapter() != null);
		// A query with a space in it still finds the one team of that name.
		assertEquals(Arrays.asList("Real Madrid"), hits(list));

		field.setText("Hvidovre");
		filter.findViewById(R.id.btnsearch).performClick();
		App.waitFor(() -> "Ingen hold fundet".equals(ShadowToast.getTextOfLatestToast()));
		// A search with no hits leaves an empty adapter, not a null one, besides the toast.
		assertEquals(0, list.getAdapter().getCount());
		filter.findViewById(R.id.btnbackteamfilter).performClick();
		assertTrue(filter.isFinishing());
	}
}
