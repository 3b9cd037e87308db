/*
 * Test helper that mimics Android process starts under Robolectric and reads results back.
 * newProcess nulls the listed static fields by reflection and resets a few flags and counters, and
 * start always calls it before building the activity. Robolectric records every startActivity
 * call; nextController and next take the oldest recorded intent off that record, while lastStarted
 * only peeks at it. idle and waitFor run the main looper's queued work.
 */
package com.galnorix.bold;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnorix.bold.data.Constants;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as Android does: BoldApplication from the manifest, the launcher activity from
 * the launcher intent, against the feed stand-in that FeedServerListener starts. Each start is a
 * new process: the app's static state is cleared, the stored preferences stay.
 */
public class App {

	/** Static fields of the app that a new process would start without. */
	private static final String[][] STATICS = {
		{"com.galnorix.bold.logic.SavedPreferences", "instance"},
		{"com.galnorix.bold.logic.Articleton", "instance"},
		{"com.galnorix.bold.logic.Matchton", "instance"},
		{"com.galnorix.bold.logic.Teamton", "instance"},
		{"com.galnorix.bold.MainMenuTabs", "instance"},
		{"com.galnorix.bold.NewsActivity", "instance"},
		{"com.galnorix.bold.NewsActivity", "articles"},
		{"com.galnorix.bold.ArticleActivity", "instance"},
		{"com.galnorix.bold.BetActivity", "instance"},
		{"com.galnorix.bold.LeagueActivity", "instance"},
		{"com.google.android.gms.gcm.GoogleCloudMessaging", "instance"},
	};

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	public static void newProcess() throws Exception {
		for (String[] s : STATICS) {
			// A class or field missing from STATICS keeps its state between starts; a name that
			// does not resolve makes forName or setStaticField throw, failing every start.
			ReflectionHelpers.setStaticField(Class.forName(s[0]), s[1], null);
		}
		// Emptied in place rather than nulled, so the same Stack object stays in the field.
		ReflectionHelpers.<Stack<?>>getStaticField(MainMenuTabs.class, "tabTagsHistory").clear();
		// Back to 0, the value a new process starts with, as are the flag and counter below.
		MainMenuTabs.SplashTimestamp = 0;
		ReflectionHelpers.setStaticField(Class.forName("com.galnorix.bold.service.UpdateBoldWidgetService"), "isConfigured", false);
		ReflectionHelpers.setStaticField(Class.forName("com.galnorix.bold.views.BoldWebViewClient"), "failCount", 0);
	}

	/** Starts the launcher activity in a new process. */
	public static ActivityController<? extends Activity> start() throws Exception {
		// The intent comes from the manifest's launcher entry; with none,
		// getLaunchIntentForPackage gives null and start fails with a NullPointerException.
		return start(context().getPackageManager().getLaunchIntentForPackage(context().getPackageName()));
	}

	/** Starts the activity that the intent names, in a new process. */
	@SuppressWarnings("unchecked")
	public static ActivityController<? extends Activity> start(Intent intent) throws Exception {
		newProcess();
		// The intent must name an explicit component; its class is loaded by name, so any activity
		// of the app can be started this way.
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() takes the activity through create, start, postCreate, resume and visible before
		// returning.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).setup();
		idle();
		return controller;
	}

	/** Starts what the activity last asked for with startActivity. */
	public static ActivityController<? extends Activity> nextController(Activity from) {
		// getNextStartedActivity removes the intent from the record, so the next call sees the
		// following one; with nothing recorded the null intent fails here.
		Intent i = shadowOf(from).getNextStartedActivity();
		try {
			return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The class name of the activity last asked for with startActivity and not yet started, or null. */
	public static String lastStarted(Activity from) {
		// peekNextStartedActivity leaves the intent recorded, so nextController can still take it
		// later; an intent with no explicit component also gives null.
		Intent i = shadowOf(from).peekNextStartedActivity();
		return i == null || i.getComponent() == null ? null : i.getComponent().getClassName();
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		// Unchecked cast: a wrong T fails only where the caller stores the result, with a
		// ClassCastException.
		return (T) nextController(from).get();
	}

	/** The app's stored preferences. */
	public static SharedPreferences prefs() {
		// Same name and mode as the app's own store, so a test can seed values before start and
		// read back what the app wrote.
		return context().getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void idle() {
		// Runs the main looper's tasks that are due now; work that other threads post after this
		// needs another call.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, as the app's worker threads post to it. */
	public static void waitFor(BooleanSupplier condition) {
		// Deadline 15 seconds ahead. Each round idles first, so results already posted count
		// before the check, then sleeps 20 ms to let background threads move on; a condition that
		// is already true returns after one idle.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The texts shown under the view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// isShown is false when this view or any ancestor is not visible or the view has no
		// parent, which skips whole hidden subtrees.
		if (!v.isShown()) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			// Depth-first with children in index order, which yields layout order.
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
