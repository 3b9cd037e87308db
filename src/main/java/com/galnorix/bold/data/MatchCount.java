/*
 * Plain mutable bean with no validation; until set, id and count read as 0 and name as null.
 */
package com.galnorix.bold.data;

/**
 * One country or league row with its number of matches.
 */
public class MatchCount {

	private int id;
	private String name;
	private int count;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
}
