/*
 * Checks, with Robolectric's shadow WebView, how BoldWebViewClient handles repeated load errors of
 * one page. Two clients take turns receiving the errors for the same view. After each error, the
 * shadow's last loaded URL and data show whether the page was reloaded or the black page was
 * shown.
 */
package com.galnorix.bold.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.galnorix.bold.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BoldWebViewClientTest {

	private static final String PAGE = "http://mobil.sportsnews.example/android_app/liga/";

	/** Five retries of the failing page, counted over all clients, then the black page, then retries anew. */
	@Test
	public void retriesFiveTimesThenShowsTheBlackPage() throws Exception {
		App.newProcess();
		WebView view = new WebView(App.context());
		BoldWebViewClient first = new BoldWebViewClient(App.context());
		BoldWebViewClient second = new BoldWebViewClient(App.context());
		ShadowWebView page = shadowOf(view);
		for (int error = 1; error <= 7; error++) {
			// Resets the last loaded URL, so a client that does not reload leaves about:blank
			// behind instead of PAGE from the round before.
			view.loadUrl("about:blank");
			(error % 2 == 0 ? second : first).onReceivedError(view, -2, "host lookup", PAGE);
			if (error == 6) {
				assertEquals("about:blank", page.getLastLoadedUrl());
				assertTrue(page.getLastLoadData().data.contains("background-color:#000"));
			} else {
				assertEquals("error " + error, PAGE, page.getLastLoadedUrl());
			}
		}
	}
}
