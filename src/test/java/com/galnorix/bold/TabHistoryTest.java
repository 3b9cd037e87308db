/*
 * Checks the Back key on the news tab. Back returns to the tab the user left last and finishes the
 * app when no tab is left. history reads MainMenuTabs' private static tabTagsHistory list by
 * reflection and copies it. pressBack sends a Back press to the current tab's window and then
 * idles. Tab switches made through the TabHost add the tab being left to the list. Back pops the
 * list, while pausing and resuming leave it unchanged.
 */
package com.galnorix.bold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;

import com.galnorix.bold.MainMenuTabs.TabIndexes;
import com.galnorix.bold.data.Constants.BoldMenuTab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Back on the news list walks the tabs the user left (MainMenuTabs' tab history). */
@RunWith(RobolectricTestRunner.class)
public class TabHistoryTest {

	@Before
	public void startOnNews() {
		// Set before each test's start; the history assertions expect news to be the tab the app
		// opens on.
		App.prefs().edit().putBoolean("WELCOMEDIALOG", true).commit();
	}

	@Test
	public void backOnNewsListShowsTabLeftThenCloses() throws Exception {
		MainMenuTabs tabs = (MainMenuTabs) App.start().get();
		TabHost host = tabs.getTabHost();
		host.setCurrentTab(TabIndexes.myball);
		host.setCurrentTab(TabIndexes.news);
		// Back on news shows myball, the tab that was left last.
		pressBack(tabs);
		assertEquals("myball", host.getCurrentTabTag());

		host.setCurrentTab(TabIndexes.match);
		host.setCurrentTab(TabIndexes.news);
		pressBack(tabs);
		assertEquals("matches", host.getCurrentTabTag());
		assertFalse(tabs.isFinishing());

		// On a fresh start with no other tab visited, Back on news finishes the tab activity.
		tabs = (MainMenuTabs) App.start().get();
		pressBack(tabs);
		assertTrue(tabs.isFinishing());
	}

	@Test
	public void webTabsAreRecordedAndNeitherBackNorPausingRecordsATab() throws Exception {
		ActivityController<? extends Activity> app = App.start();
		MainMenuTabs tabs = (MainMenuTabs) app.get();
		TabHost host = tabs.getTabHost();
		host.setCurrentTab(TabIndexes.match);
		host.setCurrentTab(TabIndexes.league);
		host.setCurrentTab(TabIndexes.bet);
		host.setCurrentTab(TabIndexes.news);
		// Each switch recorded the tab being left, in order: news, matches, league, bet. The
		// current news tab is not in the list.
		assertEquals(List.of(BoldMenuTab.news, BoldMenuTab.matches, BoldMenuTab.league, BoldMenuTab.bet), history());

		pressBack(tabs);
		// Back pops the last entry, bet, and shows it without recording news.
		assertEquals("bet", host.getCurrentTabTag());
		assertEquals(List.of(BoldMenuTab.news, BoldMenuTab.matches, BoldMenuTab.league), history());

		// Another screen over the app (an article, the search) pauses the shown tab without leaving it
		app.pause().resume();
		// A pause and resume of the whole app adds nothing to the list.
		assertEquals(List.of(BoldMenuTab.news, BoldMenuTab.matches, BoldMenuTab.league), history());
	}

	private static List<BoldMenuTab> history() {
		// List.copyOf takes a snapshot, so later changes to the static field do not alter a list
		// already compared.
		return List.copyOf(ReflectionHelpers.<List<BoldMenuTab>>getStaticField(MainMenuTabs.class, "tabTagsHistory"));
	}

	/** The Back key, as the shown tab's window receives it. */
	private static void pressBack(MainMenuTabs tabs) {
		// The key goes to the tab activity's own window, where the news list handles it, not to
		// MainMenuTabs' window.
		View window = tabs.getLocalActivityManager().getCurrentActivity().getWindow().getDecorView();
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		App.idle();
	}
}
