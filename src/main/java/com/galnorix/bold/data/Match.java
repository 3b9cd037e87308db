/*
 * Models one match from the feed: teams, league, country, kickoff time, odds, score and a list of
 * MatchDetail events such as goals and cards. Numeric status codes and event codes become
 * Constants enums and string resource ids, and setScore splits a "home-away" score into its
 * halves. Static helpers sort arrays by country or league and decide whether a match counts as
 * over. Details are added through AddDetail, which creates an inner MatchDetail bound to this
 * match and returns it for the caller to fill in.
 */
package com.galnorix.bold.data;

import com.galnorix.bold.R;
import com.galnorix.bold.data.Constants.GameEvent;
import com.galnorix.bold.data.Constants.GameStatus;
import com.galnorix.bold.logic.TextHelper;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;

public class Match {

	/**
	 * One event in a match. is_home and is_away are flags where only the value 1 reads as true.
	 */
	public class MatchDetail {

		private int id;
		private int game_minute;
		private int player_id;
		private String player_name;
		private int team_id;
		private String home_goals;
		private String away_goals;
		private int is_away;
		private int is_home;
		private String type;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getGame_minute() {
			return game_minute;
		}

		public void setGame_minute(int gameMinute) {
			this.game_minute = gameMinute;
		}

		public int getPlayer_id() {
			return player_id;
		}

		public void setPlayer_id(int playerId) {
			this.player_id = playerId;
		}

		public String getPlayer_name() {
			return player_name;
		}

		public void setPlayer_name(String playerName) {
			this.player_name = playerName;
		}

		public int getTeam_id() {
			return team_id;
		}

		public void setTeam_id(int teamId) {
			this.team_id = teamId;
		}

		public String getHome_goals() {
			return home_goals;
		}

		public void setHome_goals(String homeGoals) {
			this.home_goals = homeGoals;
		}

		public String getAway_goals() {
			return away_goals;
		}

		public void setAway_goals(String awayGoals) {
			this.away_goals = awayGoals;
		}

		public void setIs_home(int isHome) {
			this.is_home = isHome;
		}

		public void setIs_away(int isAway) {
			this.is_away = isAway;
		}

		public void setType(String type) {
			this.type = type;
		}
		
		public Boolean getIsAway() {
			return this.is_away == 1;
		}
		
		public Boolean getIsHome() {
			return this.is_home == 1;
		}
		
		/**
		 * A null type throws NullPointerException here. Any code outside the listed ones,
		 * including upper-case variants, gives Unknown.
		 */
		public GameEvent getDetailType() {
			//n = normal goal, o = own goal, p = penalty, pm = penalty missed, y = yellow card, y2 = second yellow, r = red card
			return this.type.equals("n") ? GameEvent.NormalGoal : 
				this.type.equals("o") ? GameEvent.OwnGoal : 
				this.type.equals("p") ? GameEvent.PenaltyGoal : 
				this.type.equals("pm") ? GameEvent.PenaltyMissed :
				this.type.equals("y") ? GameEvent.YellowCard :
				this.type.equals("y2") ? GameEvent.SecondYellowCard :
				this.type.equals("r") ? GameEvent.RedCard :
				GameEvent.Unknown;
		}
		
		/**
		 * Uses the same codes as getDetailType. An unknown code returns 0, which is never a valid
		 * resource id, so callers must check it before resolving.
		 */
		public int getResourceId() {
			return this.type.equals("n") ? R.string.normalgoal : 
				this.type.equals("o") ? R.string.owngoal : 
				this.type.equals("p") ? R.string.penaltygoal : 
				this.type.equals("pm") ? R.string.penaltymissed :
				this.type.equals("y") ? R.string.yellowcard :
				this.type.equals("y2") ? R.string.secondyellowcard :
				this.type.equals("r") ? R.string.redcard :
				0;
		}
	}

	private int game_id;
	/**
	 * Raw numeric status code, interpreted by getGameStatus and getGameStatusId.
	 */
	private int game_status;
	private String game_minute;
	private Date game_time;
	private String hometeam_name;
	private int hometeam_id;
	private int hometeam_country_id;
	private String awayteam_name;
	private int awayteam_id;
	private int awayteam_country_id;
	private int league_id;
	private String league_name;
	private int game_round;
	private int country_id;
	private String country_name;
	private String score;
	private String odds1;
	private String oddsx;
	private String odds2;
	/**
	 * scoreHome and scoreAway are set only by setScore and stay null until it is called.
	 */
	private String scoreHome;
	private String scoreAway;

	private LinkedList<MatchDetail> details = new LinkedList<MatchDetail>();

	public void setOdds1(String value) {
		odds1 = value;
	}

	public void setOddsx(String value) {
		oddsx = value;
	}

	public void setOdds2(String value) {
		odds2 = value;
	}

	public String getOdds1() {
		return odds1;
	}
	
	public String getOddsx() {
		return oddsx;
	}
	
	public String getOdds2() {
		return odds2;
	}
	
	/**
	 * Joins the names with " - ". A missing name shows as "null".
	 */
	public String getName()
	{
		return hometeam_name+" - "+awayteam_name;
	}
	
	public String getScoreHome() {
		return scoreHome;
	}

	/**
	 * toArray builds a new array on each call, but the MatchDetail objects in it are the live ones
	 * held by this match.
	 */
	public MatchDetail[] getDetails() {
		return details.toArray(new MatchDetail[] {});
	}

	public String getScoreAway() {
		return scoreAway;
	}

	public int getGame_id() {
		return game_id;
	}

	public void setGame_id(int gameId) {
		this.game_id = gameId;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		// "2-1" gives scoreHome "2" and scoreAway "1", and "2-1-0" keeps only the first two parts.
		// A score without "-" throws ArrayIndexOutOfBoundsException before any field is set, and a
		// null score throws NullPointerException.
		String[] scores = score.split("-");
		this.scoreHome = scores[0];
		this.scoreAway = scores[1];
		this.score = score;
	}

	public int getGame_status() {
		return game_status;
	}

	public void setGame_status(int gameStatus) {
		this.game_status = gameStatus;
	}

	public String getGame_minute() {
		return game_minute;
	}

	public void setGame_minute(String gameMinute) {
		this.game_minute = gameMinute;
	}

	public Date getGame_time() {
		return game_time;
	}

	public void setGame_time(Date gameTime) {
		this.game_time = gameTime;
	}

	public String getHometeam_name() {
		return hometeam_name;
	}

	public void setHometeam_name(String hometeamName) {
		this.hometeam_name = hometeamName;
	}

	public int getHometeam_id() {
		return hometeam_id;
	}

	public void setHometeam_id(int hometeamId) {
		this.hometeam_id = hometeamId;
	}

	public int getHometeam_country_id() {
		return hometeam_country_id;
	}

	public void setHometeam_country_id(int hometeamCountryId) {
		this.hometeam_country_id = hometeamCountryId;
	}

	public String getAwayteam_name() {
		return awayteam_name;
	}

	public void setAwayteam_name(String awayteamName) {
		this.awayteam_name = awayteamName;
	}

	public int getAwayteam_id() {
		return awayteam_id;
	}

	public void setAwayteam_id(int awayteamId) {
		this.awayteam_id = awayteamId;
	}

	public int getAwayteam_country_id() {
		return awayteam_country_id;
	}

	public void setAwayteam_country_id(int awayteamCountryId) {
		this.awayteam_country_id = awayteamCountryId;
	}

	public int getLeague_id() {
		return league_id;
	}

	public void setLeague_id(int leagueId) {
		this.league_id = leagueId;
	}

	public String getLeague_name() {
		return league_name;
	}

	public void setLeague_name(String leagueName) {
		this.league_name = leagueName;
	}

	public int getGame_round() {
		return game_round;
	}

	public void setGame_round(int gameRound) {
		this.game_round = gameRound;
	}

	public int getCountry_id() {
		return country_id;
	}

	public void setCountry_id(int countryId) {
		this.country_id = countryId;
	}

	public String getCountry_name() {
		return country_name;
	}

	public void setCountry_name(String countryName) {
		this.country_name = countryName;
	}

	/**
	 * Codes follow the numbers noted on Constants.GameStatus. 71 and every unlisted code both give
	 * NoInfo.
	 */
	public GameStatus getGameStatus() {
		switch (this.game_status) {
		case 1:
			return GameStatus.NotStarted;
		case 2:
			return GameStatus.FirsthalfRunning;
		case 3:
			return GameStatus.SecondHalfRunning;
		case 6:
			return GameStatus.Delayed;
		case 7:
			return GameStatus.Finished;
		case 9:
			return GameStatus.FirstHalfExtended;
		case 13:
			return GameStatus.SecondHalfExtended;
		case 14:
			return GameStatus.Pause;
		case 51:
			return GameStatus.FinishedAfterExtended;
		case 61:
			return GameStatus.Interrupted;
		case 66:
			return GameStatus.FinishedAfterPenalty;
		case 67:
			return GameStatus.WaitingForExtended;
		case 70:
			return GameStatus.Stopped;
		case 71:
			return GameStatus.NoInfo;
		case 92:
			return GameStatus.WaitingForPenalty;
		case 121:
			return GameStatus.StartPostponed;
		case 177:
			return GameStatus.Cancelled;
		default:
			return GameStatus.NoInfo;
		}
	}

	/**
	 * Mirrors getGameStatus but returns a string resource. 71 has no branch of its own and, like
	 * any other unlisted code, falls through to R.string.noinfo.
	 */
	public int getGameStatusId() {
		return this.game_status == 1 ? R.string.notstarted : this.game_status == 2 ? R.string.firsthalfrunning
				: this.game_status == 3 ? R.string.secondhalfrunning : this.game_status == 6 ? R.string.delayed
						: this.game_status == 7 ? R.string.finished : this.game_status == 9 ? R.string.firsthalfextended
								: this.game_status == 13 ? R.string.secondhalfextended : this.game_status == 14 ? R.string.pause
										: this.game_status == 51 ? R.string.finishedafterextended
												: this.game_status == 61 ? R.string.interrupted
														: this.game_status == 66 ? R.string.finishedafterpenalty
																: this.game_status == 67 ? R.string.waitingforextended
																		: this.game_status == 70 ? R.string.stopped
																				: this.game_status == 92 ? R.string.waitingforpenalty
																						: this.game_status == 121 ? R.string.startpostponed
																								: this.game_status == 177 ? R.string.cancelled
																										: R.string.noinfo;
	}

	/**
	 * The detail is appended before it is returned, so it belongs to the match even if the caller
	 * never fills it in.
	 */
	public MatchDetail AddDetail() {
		MatchDetail newDetail = new MatchDetail();
		details.add(newDetail);
		return newDetail;
	}

	public static void orderByCountry(Match[] data) {
		// Arrays.sort on objects is stable, so matches from the same country keep the order they
		// had before the call.
		Arrays.sort(data, new CountryComparator());
	}

	public static void orderByLeague(Match[] data) {
		Arrays.sort(data, new LeagueComparator());
	}

	static class CountryComparator implements Comparator<Match> {
		@Override
		public int compare(Match matcha, Match matchb) {
			int retval = 0;

			// If either match is null the result is 0, and the pair is treated as equal.
			if (matcha != null && matchb != null) {
				if (matcha.getCountry_id() < matchb.getCountry_id()) {
					retval = -1;
				} else if (matcha.getCountry_id() == matchb.getCountry_id()) {
					retval = 0;
				} else if (matcha.getCountry_id() > matchb.getCountry_id()) {
					retval = 1;
				}
			}

			return retval;
		}
	}

	/**
	 * Follows the same rules as CountryComparator, keyed on league_id instead.
	 */
	static class LeagueComparator implements Comparator<Match> {
		@Override
		public int compare(Match matcha, Match matchb) {
			int retval = 0;

			if (matcha != null && matchb != null) {
				if (matcha.getLeague_id() < matchb.getLeague_id()) {
					retval = -1;
				} else if (matcha.getLeague_id() == matchb.getLeague_id()) {
					retval = 0;
				} else if (matcha.getLeague_id() > matchb.getLeague_id()) {
					retval = 1;
				}
			}

			return retval;
		}
	}

	/**
	 * A match today gets just "HH:mm". One in the same week gets the weekday name in front, and
	 * anything else gets "dd/MM " in front. Unlike Article.getShortDate, no "kl." is added.
	 */
	public String getShortDate() {
		Date today = new Date();
		String format = "";
		if (!TextHelper.sameDay(today, game_time)) {
			if (TextHelper.sameWeek(today, game_time)) {
				format = "EEEE ";
			} else {
				format = "dd/MM ";
			}
		}
		format += "HH:mm";
		SimpleDateFormat df = new SimpleDateFormat(format, Constants.getLocale());
		return df.format(game_time);
	}
	
	/**
	 * A null match counts as done. Otherwise a match is done when its status is one of the
	 * finished states or Cancelled, or when more than 12 hours have passed since kickoff whatever
	 * its status says. A match starting at 18:00 therefore reports done from just after 06:00 the
	 * next day, even if it is still marked running.
	 */
	public static boolean isDone(Match m) {
		boolean done = true;
		if(m != null) {
			GameStatus gs = m.getGameStatus();
			done = gs == GameStatus.Finished || 
					gs == GameStatus.FinishedAfterExtended || 
					gs == GameStatus.FinishedAfterPenalty ||
					gs == GameStatus.Cancelled ||
					Calendar.getInstance().getTime().after(getGameExtendedTime(m.getGame_time())); 
		}
		return done;
	
	}
	
	/**
	 * Works through a Calendar holding its own time value, so the Date passed in is not changed.
	 */
	private static Date getGameExtendedTime(Date game_time) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(game_time);
		cal.add(Calendar.HOUR_OF_DAY, 12);
		return cal.getTime();
	}
}
