/*
 * Keeps a single Team in a lazily created process-wide instance, so one screen can set it and
 * another can read it.
 */
package com.galnorix.bold.logic;

import com.galnorix.bold.data.Team;

public class Teamton {
	private static Teamton instance;
	
	private Team team;
	
	private Teamton(){
		
	}
	
	public static Teamton getInstance(){
		if (instance == null) {
			instance = new Teamton();
		}
		return instance;
		
	}

	public Team getTeam() {
		return team;
	}

	public void setTeam(Team team) {
		this.team = team;
	}
	
	
}
