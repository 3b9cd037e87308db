/*
 * Holds one team's id, country id, name and national flag as filled in by TeamHandler.
 */
package com.galnorix.bold.data;

public class Team {

	private int id;
	private int country_id;
	private String team_name;
	private int is_national;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getCountry_id() {
		return country_id;
	}
	public void setCountry_id(int country_id) {
		this.country_id = country_id;
	}
	public String getTeam_name() {
		return team_name;
	}
	public void setTeam_name(String team_name) {
		this.team_name = team_name;
	}
	/**
	 * Only the stored value 1 counts as national; 0 or any other number returns false.
	 */
	public Boolean isNational() {
		return is_national == 1;
	}
	public void setIs_national(int is_national) {
		this.is_national = is_national;
	}
	
}
