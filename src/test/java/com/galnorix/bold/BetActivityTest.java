/*
 * Checks the bet tab's web view: a link inside it loads in place, the back key steps back through
 * its pages without leaving the tab, and leaving the tab and returning reloads the first page.
 */
package com.galnorix.bold;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BetActivityTest {

	private static final String BET = "http://mobil.sportsnews.example/android_app/bet365.php";

	@Test
	public void betTabStepsBackInItsPagesAndReloadsItsFirstPageOnReturn() throws Exception {
		MainMenuTabs tabs = (MainMenuTabs) App.start().get();
		TabHost host = tabs.getTabHost();
		host.setCurrentTab(MainMenuTabs.TabIndexes.bet);
		BetActivity bet = (BetActivity) tabs.getLocalActivityManager().getCurrentActivity();
		ShadowWebView page = shadowOf(bet.betWebView);
		assertEquals(BET, page.getLastLoadedUrl());

		// Robolectric's WebView keeps no page history of its own: the test enters each page shown.
		page.pushEntryToHistory(BET);
		// Calling the client's handler stands for a tap on a link inside the page.
		page.getWebViewClient().shouldOverrideUrlLoading(bet.betWebView, BET + "?match=1004");
		page.pushEntryToHistory(BET + "?match=1004");
		LeagueActivityTest.back(bet);
		assertEquals(BET, bet.betWebView.getUrl());
		assertEquals("bet", host.getCurrentTabTag());

		// Leaves the tab on a match page, so the later load of BET can only come from the return
		// to the tab.
		page.getWebViewClient().shouldOverrideUrlLoading(bet.betWebView, BET + "?match=1004");
		host.setCurrentTab(MainMenuTabs.TabIndexes.news);
		host.setCurrentTab(MainMenuTabs.TabIndexes.bet);
		assertEquals(BET, page.getLastLoadedUrl());
	}
}
