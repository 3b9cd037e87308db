/*
 * Boots the app as a user would see it. The splash the tabs start closes by itself, and a welcome
 * dialog, if shown, is printed and dismissed. The test then waits until the news activity has its
 * list. It prints the visible texts of the whole tab window and draws that window into a 480 by
 * 800 PNG. The native graphics mode is what gives the canvas real pixels to save.
 */
package com.galnorix.bold;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app under Robolectric as Android would, prints what the screen shows and
 * writes a screenshot to target/start.png. Run by `mvn test -Dtest=Start`; not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		MainMenuTabs tabs = (MainMenuTabs) App.start().get();
		// The first activity started from the tabs is the splash, which finishes on its own.
		Activity splash = App.next(tabs);
		System.out.println("== " + splash.getClass().getSimpleName() + " shown, closing by itself ...");
		App.waitFor(() -> splash.isFinishing());

		// Only a dialog still showing is treated as the welcome. After its OK the news tab is
		// selected, so the rest of the run sees that tab.
		Dialog welcome = ShadowDialog.getLatestDialog();
		if (welcome != null && welcome.isShowing()) {
			System.out.println("== Dialog over the " + tabs.getTabHost().getCurrentTabTag() + " tab:");
			print(welcome.getWindow().getDecorView());
			welcome.findViewById(R.id.btnok).performClick();
			tabs.getTabHost().setCurrentTab(MainMenuTabs.TabIndexes.news);
		}
		// Waits until the news activity exists and has its adapter, then idles so that pending
		// work is done before printing.
		App.waitFor(() -> NewsActivity.getInstance() != null && NewsActivity.getInstance().getListAdapter() != null);
		App.idle();

		System.out.println("== Screen, tab " + tabs.getTabHost().getCurrentTabTag() + ":");
		View screen = tabs.getWindow().getDecorView();
		print(screen);
		// Measuring with EXACTLY specs and laying out at the same bounds makes the window fill the
		// 480 by 800 bitmap.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory; FileOutputStream throws if
		// target does not exist.
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== Screenshot: " + png.getAbsolutePath());
	}

	private static void print(View view) {
		for (String text : App.texts(view)) {
			// Newlines become spaces so that each view prints on one line.
			System.out.println("  " + text.replace('\n', ' '));
		}
	}
}
