/*
 * Checks how Match maps numeric game status codes and event type letters to enum values and to
 * string and drawable resources. It also checks the isDone rule that decides when a match is over.
 * Each case builds a bare Match through the match helper, which sets only status and kickoff time,
 * so those two inputs alone drive the result.
 */
package com.galnorix.bold.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galnorix.bold.R;

import java.util.Date;

import org.junit.Test;

public class MatchTest {

	@Test
	public void statusCodesGiveStatusAndText() throws Exception {
		// Each row is "code EnumName resourceField"; code 4 has no status of its own and falls to
		// NoInfo, the same as 71.
		String[] table = {"1 NotStarted notstarted", "2 FirsthalfRunning firsthalfrunning",
				"3 SecondHalfRunning secondhalfrunning", "6 Delayed delayed", "7 Finished finished",
				"9 FirstHalfExtended firsthalfextended", "13 SecondHalfExtended secondhalfextended", "14 Pause pause",
				"51 FinishedAfterExtended finishedafterextended", "61 Interrupted interrupted",
				"66 FinishedAfterPenalty finishedafterpenalty", "67 WaitingForExtended waitingforextended",
				"70 Stopped stopped", "71 NoInfo noinfo", "92 WaitingForPenalty waitingforpenalty",
				"121 StartPostponed startpostponed", "177 Cancelled cancelled", "4 NoInfo noinfo"};
		for (String row : table) {
			String[] f = row.split(" ");
			Match m = match(Integer.parseInt(f[0]), new Date());
			assertEquals(row, f[1], m.getGameStatus().name());
			// getField throws NoSuchFieldException when the string resource is missing, so a
			// renamed string fails here before the compare.
			assertEquals(row, R.string.class.getField(f[2]).getInt(null), m.getGameStatusId());
		}
	}

	/** Each event type gives its event, the details_ icon the details list looks up by the event's name, and its text. */
	@Test
	public void eventTypesGiveEventAndIcon() throws Exception {
		String[] table = {"n NormalGoal", "o OwnGoal", "p PenaltyGoal", "pm PenaltyMissed", "y YellowCard",
				"y2 SecondYellowCard", "r RedCard", "x Unknown"};
		for (String row : table) {
			String[] f = row.split(" ");
			Match.MatchDetail d = new Match().AddDetail();
			d.setType(f[0]);
			assertEquals(row, f[1], d.getDetailType().name());
			// Only the lookup matters: getField throws if no drawable is named details_ plus the
			// lowercased enum name, and the value is discarded.
			if (!f[0].equals("x")) R.drawable.class.getField("details_" + d.getDetailType().toString().toLowerCase());
			// The unknown type x has resource id 0; the others must equal the string named by the
			// lowercased enum name, so y2 gives secondyellowcard.
			assertEquals(row, f[0].equals("x") ? 0 : R.string.class.getField(f[1].toLowerCase()).getInt(null), d.getResourceId());
		}
	}

	@Test
	public void doneWhenFinishedCancelledOrTwelveHoursOld() {
		long hour = 3_600_000L, now = System.currentTimeMillis();
		// A null match counts as done.
		assertTrue(Match.isDone(null));
		for (int finished : new int[] {7, 51, 66, 177}) {
			assertTrue("status " + finished, Match.isDone(match(finished, new Date(now - hour))));
		}
		assertFalse(Match.isDone(match(3, new Date(now - hour))));
		// Status 6 at 11 hours old is still under the twelve-hour cutoff, so it is not done.
		assertFalse(Match.isDone(match(6, new Date(now - 11 * hour))));
		assertFalse(Match.isDone(match(1, new Date(now + 24 * hour))));
		// Status 3 is running, but at 13 hours old the match is done by age alone.
		assertTrue(Match.isDone(match(3, new Date(now - 13 * hour))));
	}

	private static Match match(int status, Date time) {
		Match m = new Match();
		m.setGame_status(status);
		m.setGame_time(time);
		return m;
	}
}
