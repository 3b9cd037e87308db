/*
 * Checks the first and second start: the first shows five tabs with myball selected, launches the
 * splash activity and shows the welcome dialog; ticking its box and pressing OK hides it, and the
 * next start opens on news without a dialog.
 */
package com.galnorix.bold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTabsTest {

	@Test
	public void firstStartShowsFiveTabsAndWelcomeUntilHidden() throws Exception {
		MainMenuTabs tabs = (MainMenuTabs) App.start().get();
		assertEquals(5, tabs.getTabWidget().getTabCount());
		assertEquals("myball", tabs.getTabHost().getCurrentTabTag());
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof MyBallActivity);
		assertEquals(SplashActivity.class.getName(), shadowOf((Activity) tabs).getNextStartedActivity().getComponent().getClassName());

		Dialog welcome = ShadowDialog.getLatestDialog();
		assertTrue(welcome.isShowing());
		((CheckBox) welcome.findViewById(R.id.checkwelcome)).setChecked(true);
		welcome.findViewById(R.id.btnok).performClick();
		assertFalse(welcome.isShowing());

		// Clears the record of shown dialogs, so a null latest dialog proves the second start
		// showed none.
		ShadowDialog.reset();
		tabs = (MainMenuTabs) App.start().get();
		assertEquals("news", tabs.getTabHost().getCurrentTabTag());
		assertEquals(null, ShadowDialog.getLatestDialog());
	}
}
