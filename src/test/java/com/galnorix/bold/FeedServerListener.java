/*
 * Run listener that calls FeedServer.ensureRunning once, when the whole run starts and before any
 * test class; it acts only if it is registered with the test runner.
 */
package com.galnorix.bold;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import stubserver.FeedServer;

/**
 * Starts the feed stand-in before any test, so that BoldApplication finds it when Robolectric
 * creates the application (it loads the banners at once).
 */
public class FeedServerListener extends RunListener {
	@Override
	public void testRunStarted(Description description) throws Exception {
		FeedServer.ensureRunning();
	}
}
