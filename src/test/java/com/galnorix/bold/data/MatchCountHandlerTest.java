/*
 * Runs MatchCountHandler over a match-count XML list through the shared SAX parse helper. It
 * checks that each row becomes a MatchCount taking id and name from the country fields when the
 * row has no usable league, and from the league fields otherwise.
 */
package com.galnorix.bold.data;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class MatchCountHandlerTest {

	@Test
	public void rowsWithoutLeagueAreCountriesOthersLeagues() throws Exception {
		List<Object> rows = MatchesHandlerTest.parse(new MatchCountHandler(), "<matches>"
				+ "<match country_id='45' country_name='Danmark' count='23'/>"
				+ "<match league_id='0' league_name='' country_id='44' country_name='England' count='1'/>"
				+ "<match league_id='10' league_name='Premier League' country_id='44' country_name='England' count='2'/>"
				+ "<match league_id='3' league_name='DBU Pokalen' country_id='45'/>"
				+ "</matches>");

		assertEquals(4, rows.size());
		assertRow(rows.get(0), 45, "Danmark", 23);
		// A league_id of 0 with an empty league_name counts as no league, so this row reports
		// country 44 and its name.
		assertRow(rows.get(1), 44, "England", 1);
		assertRow(rows.get(2), 10, "Premier League", 2);
		// A row without a count attribute reads as 0 rather than failing.
		assertRow(rows.get(3), 3, "DBU Pokalen", 0);
		// An empty matches element yields an empty list, not null.
		assertEquals(0, MatchesHandlerTest.parse(new MatchCountHandler(), "<matches></matches>").size());
	}

	private static void assertRow(Object row, int id, String name, int count) {
		MatchCount c = (MatchCount) row;
		assertEquals(id, c.getId());
		assertEquals(name, c.getName());
		assertEquals(count, c.getCount());
	}
}
