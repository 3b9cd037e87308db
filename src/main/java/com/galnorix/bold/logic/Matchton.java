/*
 * Holds one process-wide Match, its MatchType and a game id to open, shared between screens
 * through the lazily created instance.
 */
package com.galnorix.bold.logic;

import android.content.Context;

import com.galnorix.bold.data.Constants;
import com.galnorix.bold.data.Match;
import com.galnorix.bold.data.NoConnectionException;
import com.galnorix.bold.data.XmlReader;

public class Matchton {
	private static Matchton instance;
	private Match match;
	private Constants.MatchType type;
	private int gameIdToLoad = 0;
	
	public Constants.MatchType getType() {
		return type;
	}



	public void setType(Constants.MatchType matchType) {
		this.type = matchType;
	}



	private Matchton(){
		
	}
	
	public static Matchton getInstance(){
		if (instance == null){
			instance = new Matchton();
		}
		return instance;
	}

	public Match getMatch() {
		return match;
	}

	// stores the fully loaded match details instead of the given match
	public void setMatch(Context context, Match match) throws NoConnectionException {
		// A null match leaves the stored one unchanged. Otherwise only the game id of the given
		// match is used: the detailed match fetched through XmlReader is stored, and a
		// NoConnectionException keeps the old value.
		if (match != null){
			this.match = XmlReader.getMatchDetails(context, match.getGame_id());
		}
	}

	public void setGameIdToLoad(int gameId) {
		this.gameIdToLoad  = gameId;
		
	}
	
	public int getGameIdToLoad() {
		return this.gameIdToLoad;
	}
	
}
