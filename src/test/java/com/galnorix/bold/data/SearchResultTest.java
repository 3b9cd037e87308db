/*
 * Checks that orderByType sorts the array in place by ascending result type, and that results of
 * one type keep their input order, so the sort must be stable.
 */
package com.galnorix.bold.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class SearchResultTest {

	@Test
	public void orderByTypePutsLiveThenMatchesThenNewsKeepingFeedOrder() {
		// Each id is the type plus one, times ten, plus the position within that type, so 71
		// sorting before 72 proves feed order survives.
		SearchResult[] results = {result(2, 71), result(1, 21), result(0, 11), result(2, 72), result(1, 22), result(0, 12)};
		SearchResult.orderByType(results);
		List<Integer> ids = new ArrayList<>();
		for (SearchResult r : results) ids.add(r.getId());
		assertEquals(List.of(11, 12, 21, 22, 71, 72), ids);
	}

	private static SearchResult result(int type, int id) {
		SearchResult r = new SearchResult();
		r.setResultType(type);
		r.setId(id);
		return r;
	}
}
