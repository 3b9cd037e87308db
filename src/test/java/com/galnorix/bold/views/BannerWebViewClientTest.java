/*
 * Starts the app's tab screen, waits for the matches banner, and reads the link in the HTML of the
 * banner row at list position 3. It checks that the banner's WebViewClient takes over that link:
 * the bet tab is selected, its web view loads a banner-tagged page, and the banner itself loads
 * nothing. Leaving the bet tab and returning then loads the clicked link once; the next return
 * loads the plain bet page.
 */
package com.galnorix.bold.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;

import com.galnorix.bold.App;
import com.galnorix.bold.BetActivity;
import com.galnorix.bold.BoldApplication;
import com.galnorix.bold.MainMenuTabs;
import com.galnorix.bold.MatchesActivity;
import com.galnorix.bold.MatchesActivityTest;
import com.galnorix.bold.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class BannerWebViewClientTest {

	@Test
	public void bannerLinkOpensInTheBetTab() throws Exception {
		MainMenuTabs tabs = (MainMenuTabs) App.start().get();
		App.waitFor(() -> BoldApplication.getInstance().getMatchesBannerThree() != null);
		MatchesActivity m = MatchesActivityTest.matchesTab(tabs);
		ListView list = m.getListView();
		// The banner row sits at adapter position 3 of the matches list.
		WebView banner = (WebView) list.getAdapter().getView(3, null, list).findViewById(R.id.matchesBanner);
		assertEquals(View.VISIBLE, banner.getVisibility());
		Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(shadowOf(banner).getLastLoadDataWithBaseURL().data);
		assertTrue(link.find());

		// true means the banner WebView does not follow the link itself.
		assertTrue(shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner, link.group(1)));
		TabHost host = tabs.getTabHost();
		assertEquals("bet", host.getCurrentTabTag());
		WebView bet = BetActivity.getInstance().betWebView;
		assertEquals("http://mobil.sportsnews.example/android_app/bet365.php?banner=2", shadowOf(bet).getLastLoadedUrl());
		assertEquals(null, shadowOf(banner).getLastLoadedUrl());

		host.setCurrentTab(MainMenuTabs.TabIndexes.match);
		host.setCurrentTab(MainMenuTabs.TabIndexes.bet);
		// The first return to the bet tab loads the link that was clicked.
		assertEquals(link.group(1), shadowOf(bet).getLastLoadedUrl());
		host.setCurrentTab(MainMenuTabs.TabIndexes.match);
		host.setCurrentTab(MainMenuTabs.TabIndexes.bet);
		// A second return loads the plain page, so the clicked link is used only once.
		assertEquals("http://mobil.sportsnews.example/android_app/bet365.php", shadowOf(bet).getLastLoadedUrl());
	}
}
