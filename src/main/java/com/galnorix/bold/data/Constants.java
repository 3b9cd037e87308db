/*
 * Collects the app-wide constants: feed endpoints and request fragments, shared-preference keys,
 * enums for match status, events, lists and tabs, and the banner endpoints. getLocale creates the
 * Danish locale on first use and caches it. Article and Match use that locale for all their date
 * formatting.
 */
package com.galnorix.bold.data;

import java.util.Locale;

public final class Constants {
	public static final String BASEURL = "http://www.footballnews.example/feed/iphoneapp/";

	public static final String NEWSSERVICE = "articles.php";
	public static final String MATCHSERVICE = "matches.php";
	public static final String MATCHCOUNTSERVICE = "matchescount.php";
	public static final String SEARCHSERVICE = "search.php?uid=android";
	public static final String TEAMSSERVICE = "teams.php";

	public static final String ARTICLEID = "article_id";
	public static final String MATCHIDINTENTEXTRA = "game_id";
	public static final String PREFS_NAME = "BOLDPREFS";
	public static final String READ_ARTICLES = "READARTICLES";
	public static final String NOTIFY_LEAGUE = "NOTIFYLEAGUE";
	public static final String NOTIFY_MATCH = "NOTIFYMATCH";
	public static final String NOTIFY_TEAM = "NOTIFYTEAM";
	public static final String NEWS_LEAGUE = "NEWSLEAGUE";
	public static final String NEWS_TEAM = "NEWSTEAM";
	public static final String BETURL = "http://mobil.footballnews.example/android_app/bet365.php";
	public static final String LEAGUETABLEURL = "http://mobil.footballnews.example/android_app/liga/";
	/**
	 * PASS starts with "&" and USER with "?", so USER must come first when both are appended to a
	 * URL.
	 */
	public static final String PASS = "&pass=<PASSWORD>";
	public static final String USER = "?user=android2";
	public static final String WELCOME_DIALOG = "WELCOMEDIALOG";
	public static final long SERVICEINTERVAL = 600000l;
	public static final long NEWSWIDGETINTERVAL = 5000l;
	public static final int MATCHCOUNTDAYSLIMIT = 7;
	
	public static final String GCM_REGISTRATION_ID = "GCMREGID";
	public static final String GCM_REGISTRATION_VERSION = "GCMREGVERSION";

	/**
	 * Cached by getLocale. Access is unsynchronized, so concurrent first calls may each build an
	 * equal Locale.
	 */
	private static Locale locale = null;

	public static enum NotifyType {
		Result, Live, News
	}

	public enum GameEvent {
		/**
		 * The note after each value is the code that Match.MatchDetail.getDetailType maps to it.
		 * Unknown covers any other code.
		 */
		NormalGoal/* n */, OwnGoal/* o */, PenaltyGoal/* p */, PenaltyMissed/* pm */, YellowCard/* y */, SecondYellowCard/* y2 */, RedCard/* r */, Unknown
	}

	public enum GameStatus {
		/**
		 * Each note gives the numeric game_status that Match.getGameStatus maps to that value. Any
		 * number not listed also becomes NoInfo.
		 */
		NotStarted/* 1 */, FirsthalfRunning/* 2 */, SecondHalfRunning/* 3 */, Delayed/* 6 */, Finished/* 7 */, FirstHalfExtended/* 9 */, SecondHalfExtended/* 13 */, Pause/* 14 */, FinishedAfterExtended/* 51 */, Interrupted/* 61 */, FinishedAfterPenalty/* 66 */, WaitingForExtended/* 67 */, Stopped/* 70 */, NoInfo/* 71 */, WaitingForPenalty/* 92 */, StartPostponed/* 121 */, Cancelled/* 177 */
	}
	
	public enum SelectedList {
		MyNews, AllNews, Program, Live, Results
	}
	
	public enum MatchType {
		live, fixtures, results
	}
	
	public enum BoldMenuTab {
		news, matches, league, bet, myball;
	}
	
	public enum CurrentView {
		Loading, List, Details;
	}

	/**
	 * Though this is a non-static inner class, its fields are compile-time constants. They are
	 * therefore reachable as Constants.Banners.X without an instance, as LoadBannersRunnable uses
	 * them.
	 */
	public class Banners {
		public static final String NEWSBANNERURL = "http://www.footballnews.example/ad/android_app_320x50_1.php";
		public static final String MATCHESBANNERONEURL = "http://www.footballnews.example/ad/android_app_320x50_2.php";
		public static final String MATCHESBANNERTWOURL = "http://www.footballnews.example/ad/android_app_320x50_3.php";
		public static final String MATCHESBANNERTHREEURL = "http://www.footballnews.example/ad/android_app_320x50_4.php";
	}

	public static Locale getLocale() {
		if (locale == null) {
			locale = new Locale("da", "DK");
		}
		if (locale == null) {
			locale = Locale.getDefault();
		}
		return locale;
	}
}
