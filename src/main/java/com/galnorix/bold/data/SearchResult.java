/*
 * Mutable bean for one search hit, plus a static sort that groups an array of hits by resultType
 * in place.
 */
package com.galnorix.bold.data;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

/**
 * One search hit. Result type: 0 = live, 1 = match, 2 = article.
 */
public class SearchResult {

	private int id;
	private Date date;
	private String name;
	private int resultType;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getResultType() {
		return resultType;
	}
	public void setResultType(int resultType) {
		this.resultType = resultType;
	}

	/**
	 * Groups the results by type, live first, keeping the feed order within a type.
	 */
	public static void orderByType(SearchResult[] data) {
		// Arrays.sort on objects is stable, so hits of equal type keep their order, and the
		// subtraction cannot overflow for types 0 to 2; types [2,0,1,0] become [0,0,1,2].
		Arrays.sort(data, new Comparator<SearchResult>() {
			public int compare(SearchResult a, SearchResult b) {
				return a.getResultType() - b.getResultType();
			}
		});
	}
}
