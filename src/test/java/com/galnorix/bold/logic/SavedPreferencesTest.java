package com.galnorix.bold.logic;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SavedPreferencesTest {

	@Test
	public void myNewsFilterFromStoredTeamsAndLeagues() {
		assertEquals("&team_id=3,5&league_id=9", stored("3,5,", "9,").getMyNewsFilter());
		assertEquals("&team_id=3", stored("3,", "").getMyNewsFilter());
		assertEquals("&league_id=9,4", stored("", "9,4,").getMyNewsFilter());
		assertEquals("", stored("", "").getMyNewsFilter());

		// Teams are removed by id, not by position
		SavedPreferences prefs = stored("3,5,", "");
		prefs.removeNewsOnTeam(3);
		assertEquals("&team_id=5", prefs.getMyNewsFilter());
	}

	/** The preferences as a new process reads them from the stored texts. */
	private static SavedPreferences stored(String teams, String leagues) {
		ReflectionHelpers.setStaticField(SavedPreferences.class, "instance", null);
		SharedPreferences shared = RuntimeEnvironment.getApplication().getSharedPreferences("BOLDPREFS", Context.MODE_PRIVATE);
		shared.edit().putString("NEWSTEAM", teams).putString("NEWSLEAGUE", leagues).commit();
		return SavedPreferences.getInstance(shared);
	}
}
