/*
 * Drives the my ball tab under Robolectric. A first start with no saved teams shows the empty
 * prompt. Committed NOTIFYTEAM and NEWSTEAM preferences and a second App.start then make the tab
 * list the followed teams. Tapping a team row opens TeamFilterActivity with its boxes checked from
 * the saved flags. The new-filter button opens the same activity with its search view and no team.
 * The preferences are committed before the second start so that the restarted app sees them.
 */
package com.galnorix.bold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyBallActivityTest {

	/**
	 * Reads one box's checked state on the filter screen; box is a view id such as
	 * R.id.subscribenews.
	 */
	private static boolean checked(TeamFilterActivity filter, int box) {
		return ((CheckBox) filter.findViewById(box)).isChecked();
	}

	@Test
	public void followedTeamsAreListedAndOpenTheTeamFilter() throws Exception {
		MainMenuTabs tabs = (MainMenuTabs) App.start().get();
		MyBallActivity myBall = (MyBallActivity) tabs.getLocalActivityManager().getCurrentActivity();
		assertEquals(Arrays.asList("Du følger ingen hold", "Find et hold og følg dets nyheder, resultater og kampe live.", "Find hold"),
				App.texts(myBall.getWindow().getDecorView()));

		// NOTIFYTEAM holds one ';'-ended entry per team: here team 201 with three flags. NEWSTEAM
		// is a comma-ended id list: here 102 and 201.
		App.prefs().edit()
				.putString("NOTIFYTEAM", "201,false,true,false;").putString("NEWSTEAM", "102,201,").commit();
		MainMenuTabs restarted = (MainMenuTabs) App.start().get();
		restarted.getTabHost().setCurrentTabByTag("myball");
		MyBallActivity followed = (MyBallActivity) restarted.getLocalActivityManager().getCurrentActivity();
		LinearLayout rows = (LinearLayout) followed.findViewById(R.id.followinglistholder);
		// The rows are filled after the tab is shown, so the test waits for the first child before
		// reading the texts.
		App.waitFor(() -> rows.getChildCount() > 0);
		// Each team appears once. 201 is in both preferences and 102 only in NEWSTEAM, so two team
		// rows are listed.
		assertEquals(Arrays.asList("Hold du følger", "Liverpool", "Brøndby IF", "Find hold"), App.texts(followed.getWindow().getDecorView()));

		rows.getChildAt(1).performClick(); // below the first separator: Liverpool
		// App.next starts the activity that the click asked the tab host for.
		TeamFilterActivity filter = App.next(restarted);
		assertEquals("Liverpool", ((TextView) filter.findViewById(R.id.teamname)).getText().toString());
		// Traced: in 201's NOTIFYTEAM entry the first flag is false and the second true, and 201
		// is in NEWSTEAM. So results stays unchecked while news and live are checked; the same
		// flag order shows in SubscriptionBoxesTest.
		assertTrue(checked(filter, R.id.subscribenews) && checked(filter, R.id.subscribelive));
		assertFalse(checked(filter, R.id.subscriberesults));

		// Opened from the new-filter button no team is chosen, so the screen shows the search
		// field and hides the team name.
		followed.findViewById(R.id.btnnewfilter).performClick();
		TeamFilterActivity empty = App.next(restarted);
		assertFalse(empty.findViewById(R.id.teamname).isShown());
		assertTrue(empty.findViewById(R.id.searchfield).isShown() && empty.findViewById(R.id.searchteamtext).isShown());
	}
}
