/*
 * Drives one article session end to end: a news row without a body triggers a fetch, then the
 * article screen, its share link, a related article that replaces it and the back button, ending
 * with the read marks stored in preferences.
 */
package com.galnorix.bold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Reading an article opened from the news list. */
@RunWith(RobolectricTestRunner.class)
public class ArticleActivityTest {

	@Test
	public void rowOpensFetchedArticleWithRelatedShareAndKeptReadMarks() throws Exception {
		SharedPreferences prefs = App.prefs();
		// A stored true keeps the welcome dialog away, so the start lands on the news tab, as
		// MainMenuTabsTest shows after the box is ticked.
		prefs.edit().putBoolean("WELCOMEDIALOG", true).commit();
		MainMenuTabs tabs = (MainMenuTabs) App.start().get();
		NewsActivity news = (NewsActivity) tabs.getLocalActivityManager().getCurrentActivity();
		// The list comes from a background load, so the test waits for the adapter.
		App.waitFor(() -> news.getListAdapter() != null);

		// 7002's row comes without its body: the tap fetches the article by id, off the UI thread
		shadowOf(news.getListView()).performItemClick(1);
		// The spinner is up straight after the click, before the fetch has ended.
		assertTrue(news.progressSpinner.isShowing());
		// News runs inside the tab host, so its start request is recorded on tabs, not on news.
		App.waitFor(() -> ArticleActivity.class.getName().equals(App.lastStarted(tabs)));
		ArticleActivity article = App.next(tabs);
		assertEquals("Brøndby IF henter ny angriber", App.text(article, R.id.articleheadline));
		String html = shadowOf((WebView) article.findViewById(R.id.articlecontent)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("Klubben har skrevet en treårig kontrakt med en svensk angriber.")
				&& html.contains("<p>Brøndby IF har hentet en ny angriber på en <i>treårig</i> aftale.</p>"));
		LinearLayout related = article.findViewById(R.id.relatedlayout);
		assertEquals(1, related.getChildCount());
		assertTrue(((TextView) related.getChildAt(0)).getText().toString().startsWith("FC København fører derbyet mod Brøndby"));

		article.findViewById(R.id.btnfacebookarticle).performClick();
		Intent share = shadowOf(article).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, share.getAction());
		// The link joins the article URL and the headline plus a suffix without URL encoding, so
		// spaces and special letters stay as they are.
		assertEquals("http://www.facebook.com/sharer.php?u=http://www.footballnews.example/artikel/7002"
				+ "&t=Brøndby IF henter ny angriber | delt med sportsnews.example's android app", share.getDataString());

		// A related article replaces this one
		related.getChildAt(0).performClick();
		assertTrue(article.isFinishing());
		// This start is recorded on the article itself, since it runs outside the tab host.
		ActivityController<? extends Activity> second = App.nextController(article);
		assertEquals("FC København fører derbyet mod Brøndby", App.text(second.get(), R.id.articleheadline));
		assertTrue(shadowOf((WebView) second.get().findViewById(R.id.articlecontent)).getLastLoadDataWithBaseURL().data
				.contains("<p>FC København fører 2-1 over <b>Brøndby IF</b>"));
		second.get().findViewById(R.id.btnbackarticle).performClick();
		assertTrue(second.get().isFinishing());
		second.pause().stop().destroy();
		// Ids in the order read, each followed by a comma: 7002 opened from the list, then 7001
		// from the related link.
		assertEquals("7002,7001,", prefs.getString("READARTICLES", ""));
	}
}
