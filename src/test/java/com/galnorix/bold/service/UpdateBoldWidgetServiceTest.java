/*
 * Drives the news widget end to end under Robolectric. A widget is created, the service its update
 * starts is built and run, and the widget's item view is read again after each five seconds of
 * main looper time. The tests cover the rotation through the feed's headlines and back to the
 * first, grey text for articles listed in READARTICLES, a tap that goes through MainMenuTabs to
 * the article, the offline text, and how restarting or destroying the service changes the
 * rotation. The static service field lets a test restart or destroy the service that addWidget
 * started.
 */
package com.galnorix.bold.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.galnorix.bold.App;
import com.galnorix.bold.ArticleActivity;
import com.galnorix.bold.MainMenuTabs;
import com.galnorix.bold.R;
import com.galnorix.bold.adapters.NewsWidget;
import com.galnorix.bold.logic.SavedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UpdateBoldWidgetServiceTest.WidgetHostShadow.class)
public class UpdateBoldWidgetServiceTest {

	/** The widget host: an update for the provider reaches each of its widgets, as on a device. */
	@Implements(AppWidgetManager.class)
	public static class WidgetHostShadow extends ShadowAppWidgetManager {
		/**
		 * Forwarding the provider-wide update to each widget id makes getViewFor(id) return the
		 * views the service last pushed.
		 */
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			for (int id : getAppWidgetIds(provider)) updateAppWidget(id, views);
		}
	}

	/** The news list's headlines, the feed's repeat of the first included, as they begin. */
	private static final String[] HEADLINES = {"FC København fører", "Brøndby IF henter", "FC Midtjylland slog", "FC København fører",
			"Liverpool klar", "Landsholdet udtaget", "Real Madrid fører", "Nyt i appen"};

	/** The service that the last widget started. */
	private static ServiceController<UpdateBoldWidgetService> service;

	/** A widget put on the home screen in a new process: its update starts the service. Returns its item. */
	private static TextView addWidget() throws Exception {
		App.newProcess();
		Application app = (Application) App.context();
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		// createWidget sends the provider its update, which starts the service; the next started
		// service intent is used so the built service receives the same extras.
		int id = shadowOf(manager).createWidget(NewsWidget.class, R.layout.newswidget);
		// The start id 1 marks the first start; the later test uses 2 and 3 for distinct starts.
		service = Robolectric.buildService(UpdateBoldWidgetService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		// Pending work runs here so the first headline is in place before the item is read.
		App.idle();
		return (TextView) shadowOf(manager).getViewFor(id).findViewById(R.id.newswidgetitem);
	}

	private static TextView next(TextView item) {
		// Five seconds of looper time is exactly one rotation step.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// The item is looked up again from the root, because an update may have replaced the
		// views.
		return (TextView) item.getRootView().findViewById(R.id.newswidgetitem);
	}

	@Test
	public void showsAHeadlineEveryFiveSecondsReadOnesGreyAndATapOpensIt() throws Exception {
		// Article 7001 is marked read before the widget starts, so the first headline it shows is
		// grey.
		App.prefs().edit().putString("READARTICLES", "7001,").commit();
		TextView item = addWidget();
		assertTrue(item.getText().toString().startsWith(HEADLINES[0]));
		assertEquals(Color.GRAY, item.getCurrentTextColor());
		item = next(item);
		assertTrue(item.getText().toString().startsWith(HEADLINES[1]));
		// An unread headline is white.
		assertEquals(Color.WHITE, item.getCurrentTextColor());

		// The click intent starts MainMenuTabs, which then starts ArticleActivity; waitFor polls
		// until that is the last activity it started.
		item.performClick();
		MainMenuTabs tabs = (MainMenuTabs) App.start(shadowOf((Application) App.context()).getNextStartedActivity()).get();
		App.waitFor(() -> ArticleActivity.class.getName().equals(App.lastStarted(tabs)));
		ArticleActivity article = App.next(tabs);
		assertEquals("Brøndby IF henter ny angriber", ((TextView) article.findViewById(R.id.articleheadline)).getText().toString());
		assertEquals(Color.DKGRAY, ((TextView) article.findViewById(7001)).getCurrentTextColor()); // the app finds the same read marks
	}

	@Test
	public void theLastHeadlineIsFollowedByTheFirstAndNoNewsShowsNoConnection() throws Exception {
		TextView item = addWidget();
		// HEADLINES holds eight entries, including the feed's repeat of the first, so after the
		// eighth step the rotation is back at index 0.
		for (String headline : HEADLINES) {
			assertTrue(item.getText().toString().startsWith(headline));
			item = next(item);
		}
		assertTrue(item.getText().toString().startsWith(HEADLINES[0]));

		// With no active network, a new widget shows the no-connection text instead of a headline.
		shadowOf((ConnectivityManager) App.context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals("Ingen forbindelse", addWidget().getText().toString());
	}

	/** A later start with fewer articles shows the new list from its start; a destroyed service stops, a new one goes on. */
	@Test
	public void aLaterStartWithFewerArticlesAndAStartAfterDestroyShowTheNewList() throws Exception {
		TextView item = addWidget();
		// Six steps from index 0 reach index 6.
		for (int i = 1; i <= 6; i++) item = next(item);
		assertTrue(item.getText().toString().startsWith(HEADLINES[6]));

		// Following team 102 switches the feed to the three my-news articles, and the second start
		// makes the next step begin that list at index 0 rather than index 7.
		SavedPreferences.getInstance().setNewsOnTeam(102); // my news: three articles
		service.startCommand(0, 2);
		item = next(item);
		assertTrue(item.getText().toString().startsWith(HEADLINES[0]));

		// After destroy, a step leaves the same headline, which shows the rotation has stopped.
		service.destroy();
		item = next(item);
		assertTrue(item.getText().toString().startsWith(HEADLINES[0]));

		// A newly built service started with id 3 resumes the rotation and advances to index 1.
		Robolectric.buildService(UpdateBoldWidgetService.class).create().startCommand(0, 3);
		item = next(item);
		assertTrue(item.getText().toString().startsWith(HEADLINES[1]));
	}
}
