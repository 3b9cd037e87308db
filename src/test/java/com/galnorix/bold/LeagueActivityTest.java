/*
 * Checks the league tab's web view: its start URL, a loading spinner tied to page start and
 * finish, links handled in place, and the back key stepping back one page while the tab stays
 * selected; back is shared with BetActivityTest.
 */
package com.galnorix.bold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LeagueActivityTest {

	private static final String LEAGUES = "http://mobil.sportsnews.example/android_app/liga/";

	@Test
	public void leagueTabLoadsTablesWithSpinnerAndBackStepsThroughPages() throws Exception {
		MainMenuTabs tabs = (MainMenuTabs) App.start().get();
		tabs.getTabHost().setCurrentTab(MainMenuTabs.TabIndexes.league);
		LeagueActivity league = (LeagueActivity) tabs.getLocalActivityManager().getCurrentActivity();
		WebView web = league.leagueWebView;
		assertEquals(LEAGUES, shadowOf(web).getLastLoadedUrl());

		WebViewClient client = shadowOf(web).getWebViewClient();
		// Robolectric's WebView loads nothing, so the test calls the client's page callbacks
		// itself to drive the spinner.
		client.onPageStarted(web, LEAGUES, null);
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertTrue(spinner.isShowing());
		client.onPageFinished(web, LEAGUES);
		assertFalse(spinner.isShowing());

		// Robolectric's WebView keeps no page history of its own: the test enters each page shown.
		shadowOf(web).pushEntryToHistory(LEAGUES);
		// True means the app took over the link; it then loads the URL in the same view, as the
		// last loaded URL shows.
		assertTrue(client.shouldOverrideUrlLoading(web, LEAGUES + "?league_id=1"));
		assertEquals(LEAGUES + "?league_id=1", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory(LEAGUES + "?league_id=1");
		back(league);
		assertEquals(LEAGUES, web.getUrl());
		assertEquals("league", tabs.getTabHost().getCurrentTabTag());
	}

	static void back(android.app.Activity a) {
		// A full press, down then up, so the key is seen whether the activity reacts on key down,
		// on key up or in onBackPressed.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
