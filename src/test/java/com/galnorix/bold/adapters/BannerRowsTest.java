/*
 * Checks where the banner WebViews show in the news and match list adapters. The application loads
 * four banners. The news adapter shows the news banner in its row 0. MatchCountAdapter,
 * MatchAdapter and TeamListAdapter show the three match banners at rows 3, 11 and 20 and hide it
 * elsewhere, also when a banner row's view is reused for row 0. banner builds one row and tells
 * which banner it loaded by searching its HTML for a known title.
 */
package com.galnorix.bold.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnorix.bold.App;
import com.galnorix.bold.BoldApplication;
import com.galnorix.bold.R;
import com.galnorix.bold.data.Constants;
import com.galnorix.bold.data.Match;
import com.galnorix.bold.data.MatchCount;
import com.galnorix.bold.data.Team;
import com.galnorix.bold.logic.Matchton;
import com.galnorix.bold.views.BannerWebViewClient;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class BannerRowsTest {

	/**
	 * Titles found in the four banners' HTML; name maps a row's HTML to one of them.
	 */
	private static final String NEWS = "Spil på Superligaen", ONE = "Live-odds", TWO = "Bonus til nye", THREE = "Ugens kombispil";

	/** The application holds the stand-in's four banners; each list shows them in its banner rows. */
	@Test
	public void listsShowTheLoadedBannersInTheirBannerRows() throws Exception {
		BoldApplication app = BoldApplication.getInstance();
		// Waits for the third match banner before asserting that all four banners are loaded.
		App.waitFor(() -> app.getMatchesBannerThree() != null);
		assertEquals(Arrays.asList(NEWS, ONE, TWO, THREE), Arrays.asList(name(app.getNewsBanner()),
				name(app.getMatchesBannerOne()), name(app.getMatchesBannerTwo()), name(app.getMatchesBannerThree())));
		Context c = App.context();

		// The news adapter gets a one-element array, and its row 0 carries the news banner.
		assertEquals(NEWS, banner(new NewsAdapter(c, c.getResources(), null, new Object[1], false), 0, R.id.newsBanner));

		// 21 entries make rows 3, 11 and 20 exist. Only index 0 is filled, and the banner rows are
		// built with null entries.
		MatchCount[] counts = new MatchCount[21];
		counts[0] = new MatchCount();
		assertBannerRows(new MatchCountAdapter(c, c.getResources(), counts, "flag_", c.getPackageName()));

		// Matchton's type is set to live before the match adapter is built.
		Matchton.getInstance().setType(Constants.MatchType.live);
		Match[] matches = new Match[21];
		matches[0] = new Match();
		matches[0].setScore("2-1");
		assertBannerRows(new MatchAdapter(c, matches, 480));

		Team[] teams = new Team[21];
		for (int i = 0; i < teams.length; i++) {
			teams[i] = new Team();
			teams[i].setTeam_name("Hold " + i);
		}
		TeamListAdapter teamAdapter = new TeamListAdapter(c, c.getResources(), teams, c.getPackageName());
		assertBannerRows(teamAdapter);
		// Row 3 of the team list shows both the banner and its team "Hold 3", so the banner does
		// not replace the team.
		TextView team = (TextView) teamAdapter.getView(3, null, null).findViewById(R.id.matchcount);
		assertEquals("Hold 3", team.getText().toString());
		assertEquals(View.VISIBLE, team.getVisibility());
	}

	/** Rows 3, 11 and 20 show the three match banners in turn, row 0 none, also when drawn into row 3's view. */
	private static void assertBannerRows(BaseAdapter adapter) {
		assertEquals(Arrays.asList(null, ONE, TWO, THREE), Arrays.asList(banner(adapter, 0, R.id.matchesBanner),
				banner(adapter, 3, R.id.matchesBanner), banner(adapter, 11, R.id.matchesBanner),
				banner(adapter, 20, R.id.matchesBanner)));
		// Row 3's view is passed in as the view to reuse for row 0, whose banner must then be
		// hidden again.
		View recycled = adapter.getView(0, adapter.getView(3, null, null), null);
		assertEquals(View.GONE, recycled.findViewById(R.id.matchesBanner).getVisibility());
	}

	/** The banner the row shows, or null if none. */
	private static String banner(BaseAdapter adapter, int position, int bannerId) {
		WebView banner = (WebView) adapter.getView(position, null, null).findViewById(bannerId);
		// A hidden banner gives null, as expected for row 0.
		if (banner.getVisibility() != View.VISIBLE) return null;
		// Each shown banner must use BannerWebViewClient.
		assertTrue(shadowOf(banner).getWebViewClient() instanceof BannerWebViewClient);
		return name(shadowOf(banner).getLastLoadDataWithBaseURL().data);
	}

	private static String name(String html) {
		for (String text : new String[] {NEWS, ONE, TWO, THREE}) {
			if (html.contains(text)) return text;
		}
		// HTML holding none of the titles is returned whole, so a failed comparison shows the raw
		// HTML.
		return html;
	}
}
