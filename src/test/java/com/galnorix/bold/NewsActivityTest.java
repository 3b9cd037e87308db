/*
 * Checks the news tab's list in two views: my news, filtered by NEWSTEAM, and all news, with its
 * banner row. Ids in READARTICLES are drawn grey, and empty or failed loads show toasts or
 * no-connection alerts. newsTab starts the app and waits for both the list adapter and the
 * application's news banner. rows turns every adapter row into one string, so whole lists are
 * compared at once. Both tests go through Articleton's queued article id: NewsActivity.update
 * resets it to 0 when the feed lacks the article and keeps it when offline.
 */
package com.galnorix.bold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.text.Html;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galnorix.bold.logic.Articleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The news list on the news tab, against the feed stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

	@Test
	public void myNewsThenAllNewsWithBannerRowAndReadRowsGrey() throws Exception {
		// NEWSTEAM 102 makes the tab open on my news. READARTICLES marks 7002 as read, so that row
		// is grey and rows appends " (read)".
		prefs().putString("NEWSTEAM", "102,").putString("READARTICLES", "7002,").commit();
		NewsActivity news = newsTab();
		// Team 102's news: 7001, 7002 and 7001 again; the repeat is dropped, and two rows get no banner
		assertEquals(List.of("FC København fører derbyet mod Brøndby", "Brøndby IF henter ny angriber (read)"), rows(news));
		// The selected view's button text is white and the other button's black, as the all-news
		// checks below show.
		assertEquals(Color.WHITE, ((Button) news.findViewById(R.id.btnmynews)).getCurrentTextColor());

		news.findViewById(R.id.btnallnews).performClick();
		// All news has 8 rows: seven headlines plus the banner row, which rows reports at position
		// 3 with a "[banner]" prefix.
		App.waitFor(() -> news.getListAdapter().getCount() == 8);
		assertEquals(List.of("FC København fører derbyet mod Brøndby", "Brøndby IF henter ny angriber (read)",
				"FC Midtjylland slog AGF i regnvejr", "[banner] Spil på Superligaen – se dagens odds",
				"Liverpool klar til topopgør mod Arsenal", "Landsholdet udtaget til VM-kvalifikationen",
				"Real Madrid fører ved pausen mod FC Barcelona", "Nyt i appen: push-beskeder om dine hold"), rows(news));
		assertEquals(Color.WHITE, ((Button) news.findViewById(R.id.btnallnews)).getCurrentTextColor());
		assertEquals(Color.BLACK, ((Button) news.findViewById(R.id.btnmynews)).getCurrentTextColor());
	}

	@Test
	public void emptyMyNewsGivesToastAndNoConnectionGivesAlert() throws Exception {
		prefs().putBoolean("WELCOMEDIALOG", true).commit();
		NewsActivity news = newsTab();
		// With no followed teams the list starts with all 8 rows, kept here to compare against
		// after each failure.
		List<String> all = rows(news);
		assertEquals(8, all.size());

		// My news is empty without a NEWSTEAM, so a toast is shown and the list keeps its 8 rows
		// instead of being cleared.
		news.findViewById(R.id.btnmynews).performClick();
		App.waitFor(() -> "Ingen nyheder i denne sektion".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(all, rows(news));

		// A queued article that the feed doesn't have: a toast, and the id is not tried again
		Articleton.getInstance().setArticleToLoad(7999);
		// update loads the queued id 7999, which the feed does not have.
		news.update();
		App.waitFor(() -> "Kunne ikke hente data".equals(ShadowToast.getTextOfLatestToast()));
		// After the failed load the spinner is closed and the queue is reset to 0, so the same id
		// is not tried again.
		assertFalse(news.progressSpinner.isShowing());
		assertEquals(0, Articleton.getInstance().getArticleToLoad());

		// Clearing the active network makes the next loads fail with the no-connection alert,
		// while the list keeps its rows.
		shadowOf((ConnectivityManager) news.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		news.findViewById(R.id.btnallnews).performClick();
		App.waitFor(NewsActivityTest::noConnectionAlertShown);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Fejl", shadowOf(alert).getTitle().toString());
		assertEquals(all, rows(news));

		// Offline, a row that came without its body can't be fetched; one with its body opens
		shadowOf(news.getListView()).performItemClick(1);
		// The row click must raise an alert of its own, so the wait requires a latest alert other
		// than the one from the list load.
		App.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != alert && noConnectionAlertShown());
		Activity tabs = news.getParent();
		// Row 0 still opens offline; ArticleActivity is started through the tab host. Its intent
		// is taken off the queue here, so that the check at the end is about the queued article
		// only.
		shadowOf(news.getListView()).performItemClick(0);
		App.waitFor(() -> ArticleActivity.class.getName().equals(App.lastStarted(tabs)));
		shadowOf(tabs).getNextStartedActivity();

		// A queued article that can't be fetched offline: the alert, and not the article read before.
		// One alert for each failed load: the list's, the row's and the queued article's
		Articleton.getInstance().setArticleToLoad(7002);
		news.update();
		// The sleep and idle after the third alert give any late fourth alert or article start
		// time to appear before the counts are checked again.
		App.waitFor(() -> alerts() == 3);
		Thread.sleep(200);
		App.idle();
		assertEquals(3, alerts());
		assertNotEquals(ArticleActivity.class.getName(), App.lastStarted(tabs));
		// Offline the queued id stays 7002, unlike the reset to 0 when the feed answered without
		// the article.
		assertEquals(7002, Articleton.getInstance().getArticleToLoad());
	}

	/**
	 * Counts every dialog shown in the test, dismissed or not, that carries the no-connection
	 * message. That is how one alert per failed load is checked.
	 */
	private static long alerts() {
		return ShadowDialog.getShownDialogs().stream().filter(NewsActivityTest::isNoConnectionAlert).count();
	}

	/**
	 * Only the latest alert is looked at, and it must still be on screen.
	 */
	static boolean noConnectionAlertShown() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		return alert != null && alert.isShowing() && isNoConnectionAlert(alert);
	}

	/**
	 * The dialog is recognised by its message text; dialogs that are not AlertDialogs never count.
	 */
	private static boolean isNoConnectionAlert(Dialog dialog) {
		return dialog instanceof AlertDialog
				&& "Ingen forbindelse til internettet".equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()));
	}

	private static SharedPreferences.Editor prefs() {
		return App.prefs().edit();
	}

	/** Starts the app on the news tab and waits for its list and the news banner. */
	private static NewsActivity newsTab() throws Exception {
		MainMenuTabs tabs = (MainMenuTabs) App.start().get();
		NewsActivity news = (NewsActivity) tabs.getLocalActivityManager().getCurrentActivity();
		// The banner is awaited too, so that the banner row has its HTML when rows reads it.
		App.waitFor(() -> news.getListAdapter() != null && BoldApplication.getInstance().getNewsBanner() != null);
		return news;
	}

	/** The rows as drawn: a headline (its bold part), "(read)" when grey, or the banner's text. */
	private static List<String> rows(NewsActivity news) {
		List<String> out = new ArrayList<>();
		ListAdapter adapter = news.getListAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built with no view to reuse, so what it shows depends only on its
			// position.
			View row = adapter.getView(i, null, news.getListView());
			TextView text = row.findViewById(R.id.newslistitem);
			WebView banner = row.findViewById(R.id.newsBanner);
			// A visible WebView marks the banner row. Its text comes from the last HTML given to
			// loadDataWithBaseURL, with tags stripped.
			if (banner.getVisibility() == View.VISIBLE) {
				String html = shadowOf(banner).getLastLoadDataWithBaseURL().data;
				out.add("[banner] " + Html.fromHtml(html).toString().trim());
			} else {
				Spanned s = (Spanned) text.getText();
				// The headline is the text under the first StyleSpan, so the rest of the row's
				// text is left out of the comparison.
				StyleSpan bold = s.getSpans(0, s.length(), StyleSpan.class)[0];
				out.add(s.subSequence(s.getSpanStart(bold), s.getSpanEnd(bold))
						+ (text.getCurrentTextColor() == Color.GRAY ? " (read)" : ""));
			}
		}
		return out;
	}
}
