/*
 * Sends push intents through the app's broadcast receiver into NotificationIntentService and
 * checks the notifications it posts. The title and text come from message and description, and
 * each notification has its icons and vibration pattern. Its content intent, when launched, starts
 * MainMenuTabs, which selects a tab and opens an article or a match. The last test feeds several
 * pushes to one service instance, to pin which ones post nothing and what extras the others carry.
 */
package com.galnorix.bold.subscriptions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.galnorix.bold.App;
import com.galnorix.bold.ArticleActivity;
import com.galnorix.bold.MainMenuTabs;
import com.galnorix.bold.MatchDetailsActivity;
import com.galnorix.bold.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NotificationIntentServiceTest {

	private static Intent push(String... extras) {
		// The action and category are those the push receiver listens for, so sendBroadcast
		// reaches it.
		Intent i = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.galnorix.bold");
		// Extras come as key and value pairs, so the arguments must be even in number.
		for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
		return i;
	}

	/** The push reaches the receiver, which hands it to the service; the notification it shows. */
	private static Notification notify(Intent push) throws Exception {
		App.newProcess();
		Application app = (Application) App.context();
		// The receiver only starts the service; the test then builds that service from the next
		// started intent so it receives the push extras.
		app.sendBroadcast(push);
		App.idle();
		Robolectric.buildService(NotificationIntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// waitFor polls until exactly one notification has been posted before it is read.
		App.waitFor(() -> shadowOf(nm).size() == 1);
		return shadowOf(nm).getAllNotifications().get(0);
	}

	/** Taps the notification: MainMenuTabs starts from its intent and opens what it asks for. */
	private static <T extends Activity> T tap(Notification n, Class<T> opened) throws Exception {
		// The saved intent of the content PendingIntent is started directly, as a tap would start
		// it.
		MainMenuTabs tabs = (MainMenuTabs) App.start(shadowOf(n.contentIntent).getSavedIntent()).get();
		App.waitFor(() -> opened.getName().equals(App.lastStarted(tabs)));
		return App.next(tabs);
	}

	@Test
	public void pushForAnArticleOpensItOnTheNewsTab() throws Exception {
		Notification n = notify(push("message", "Nyt om derbyet", "description", "FCK fører", "type", "article", "article_id", "7003"));
		assertEquals("Nyt om derbyet", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("FCK fører", n.extras.getString(Notification.EXTRA_TEXT));
		// The small icon is the goal icon even for an article push.
		assertEquals(R.drawable.ic_goal_32x, n.getSmallIcon().getResId());
		assertNotNull(n.getLargeIcon());
		assertArrayEquals(new long[] {0, 100, 1000, 300, 200, 100, 500, 200, 100}, n.vibrate);

		ArticleActivity article = tap(n, ArticleActivity.class);
		// An article push selects the news tab.
		assertEquals("news", MainMenuTabs.getInstance().getTabHost().getCurrentTabTag());
		// The headline shown is that of the article fetched by the pushed id 7003.
		assertEquals("FC Midtjylland slog AGF i regnvejr", ((TextView) article.findViewById(R.id.articleheadline)).getText().toString());
	}

	@Test
	public void pushForAGoalOpensTheMatchOnTheMatchesTab() throws Exception {
		Notification n = notify(push("message", "Mål!", "description", "FC København 2-1", "type", "goal", "match_id", "1101"));
		MatchDetailsActivity details = tap(n, MatchDetailsActivity.class);
		assertEquals("matches", MainMenuTabs.getInstance().getTabHost().getCurrentTabTag());
		// The first ten texts on the screen are three toolbar labels, then home team, home score,
		// league, minute, period, away team and away score.
		assertEquals(Arrays.asList("Tilbage", "Live-kamp", "Indstillinger", "FC København", "2", "Superligaen", "55'", "2. halvleg", "Brøndby IF", "1"),
				App.texts(details.getWindow().getDecorView()).subList(0, 10));
	}

	@Test
	public void messagesWithoutTitleOrTypeOrOfOtherKindsShowNothingAndOneWithoutAnIdOnlyOpensTheApp() throws Exception {
		App.newProcess();
		// One service instance takes every push through withIntent, so the pushes are handled in
		// start order.
		ServiceController<NotificationIntentService> service = Robolectric.buildService(NotificationIntentService.class).create();
		for (Intent i : new Intent[] {
				push("description", "Ingen titel", "type", "goal", "match_id", "1101"),
				push("message", "Ingen type", "match_id", "1101"),
				push("message", "Slettet", "type", "goal", "match_id", "1101", "message_type", "deleted_messages"),
				push("message", "Uden id", "type", "goal"),
				push("message", "Slut", "type", "matchended", "match_id", "1201"),
				push("message", "Interview", "type", "interview", "article_id", "7004")}) { // unknown type: an article
			service.withIntent(i).startCommand(0, 1);
		}
		NotificationManager nm = (NotificationManager) App.context().getSystemService(Context.NOTIFICATION_SERVICE);
		App.waitFor(() -> shadowOf(nm).size() == 3); // handled in order, so the three before show nothing
		Map<String, Intent> opens = new HashMap<>();
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			opens.put(n.extras.getString(Notification.EXTRA_TITLE), shadowOf(n.contentIntent).getSavedIntent());
		}
		// A goal push without match_id still notifies, and its intent carries game_id 0.
		assertEquals(0, opens.get("Uden id").getIntExtra("game_id", -1));
		// A matchended push with a match_id opens that match.
		assertEquals(1201, opens.get("Slut").getIntExtra("game_id", 0));
		assertEquals(7004, opens.get("Interview").getIntExtra("article_id", 0));
		// The unknown interview type is routed as an article: it carries article_id and no
		// game_id.
		assertFalse(opens.get("Interview").hasExtra("game_id"));
	}
}
