/*
 * Checks that SearchHandler turns live, match and article elements into SearchResult rows typed 0,
 * 1 and 2, one row each and in feed order. A match gets its name from the two team names and an
 * article from its headline; both dates are read to the second.
 */
package com.galnorix.bold.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.List;

public class SearchHandlerTest {

	@Test
	public void readsLiveMatchAndArticleResultsOnceEach() throws Exception {
		List<Object> result = MatchesHandlerTest.parse(new SearchHandler(), "<sections>"
				+ "<live game_id=\"2101\" game_time=\"2013-05-21 18:30:00\" hometeam_name=\"Liverpool\" awayteam_name=\"Arsenal\"/>"
				+ "<match game_id=\"2102\" game_time=\"2013-05-23 17:30:00\" hometeam_name=\"Chelsea\" awayteam_name=\"Liverpool\"></match>"
				+ "<article id=\"7004\" articledate=\"2013-05-20 09:00:00\" headline=\"Liverpool klar\"/>"
				+ "</sections>");
		assertEquals(3, result.size());
		assertResult(result.get(0), 0, 2101, "Liverpool - Arsenal", "2013-05-21 18:30:00");
		// For matches the name is the home team, then " - ", then the away team.
		assertResult(result.get(1), 1, 2102, "Chelsea - Liverpool", "2013-05-23 17:30:00");
		assertResult(result.get(2), 2, 7004, "Liverpool klar", "2013-05-20 09:00:00");

		// Whitespace between the sections elements adds no row.
		assertEquals(0, MatchesHandlerTest.parse(new SearchHandler(), "<sections>\n</sections>").size());
	}

	private static void assertResult(Object o, int type, int id, String name, String date) throws Exception {
		SearchResult r = (SearchResult) o;
		assertEquals(type, r.getResultType());
		assertEquals(id, r.getId());
		assertEquals(name, r.getName());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date), r.getDate());
	}
}
