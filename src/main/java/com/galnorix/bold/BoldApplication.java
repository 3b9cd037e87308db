/*
 * Process-wide state. onCreate stores the static instance, reads the ANDROID_ID and starts
 * LoadBannersRunnable on a background thread. The banner strings are read and written through
 * synchronized accessors, so that thread and the UI can share them safely. The class also logs
 * analytics events through FlurryAgent.
 */
package com.galnorix.bold;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.flurry.android.FlurryAgent;
import com.galnorix.bold.data.Article;
import com.galnorix.bold.data.LoadBannersRunnable;
import com.galnorix.bold.data.Match;

import java.util.HashMap;
import java.util.Map;

public class BoldApplication extends Application {
	/** Instans af applikationen */
	private static BoldApplication instance;

	private String deviceId;

	private Intent notifierService;

	/** News banner */
	private String newsBanner;

	/** Kampbannere */
	private String matchesBannerOne;
	private String matchesBannerTwo;
	private String matchesBannerThree;

	public static BoldApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		instance = this;

		// ANDROID_ID can be null, so a fixed placeholder is used and getAndroidDeviceId never
		// returns null.
		deviceId = Settings.Secure.getString(
                getContentResolver(), Settings.Secure.ANDROID_ID);

		if (deviceId == null) {
			deviceId = "unknown device";
		}

		// Banners load in the background; until that finishes, the banner getters return null.
		new Thread(new LoadBannersRunnable()).start();

		super.onCreate();
	}

	@Override
	public void onLowMemory() {
		// The service is stopped only when notifierService has been set.
		if(notifierService != null) {
			stopService(notifierService);
		}
		super.onLowMemory();
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * Returnerer news banner
	 * 
	 * @return String - news banner
	 */
	public synchronized String getNewsBanner() {
		return newsBanner;
	}

	/**
	 * Sætter news banner
	 * 
	 * @param newsBanner
	 *            - news banner
	 */
	public synchronized void setNewsBanner(String newsBanner) {
		this.newsBanner = newsBanner;
	}

	/**
	 * Returnerer første kampbanner
	 * 
	 * @return String - første kampbanner
	 */
	public synchronized String getMatchesBannerOne() {
		return matchesBannerOne;
	}

	/**
	 * Sætter første kampbanner
	 * 
	 * @param matchesBannerOne
	 *            - første kampbanner
	 */
	public synchronized void setMatchesBannerOne(String matchesBannerOne) {
		this.matchesBannerOne = matchesBannerOne;
	}

	/**
	 * Returnerer andet kampbanner
	 * 
	 * @return String - andet kampbanner
	 */
	public synchronized String getMatchesBannerTwo() {
		return matchesBannerTwo;
	}

	/**
	 * Sætter andet kampbanner
	 * 
	 * @param matchesBannerTwo
	 *            - andet kampbanner
	 */
	public synchronized void setMatchesBannerTwo(String matchesBannerTwo) {
		this.matchesBannerTwo = matchesBannerTwo;
	}

	/**
	 * Returnerer tredje kampbanner
	 * 
	 * @return String - tredje kampbanner
	 */
	public synchronized String getMatchesBannerThree() {
		return matchesBannerThree;
	}

	/**
	 * Sætter tredje kampbanner
	 * 
	 * @param matchesBannerThree
	 *            - tredje kampbanner
	 */
	public synchronized void setMatchesBannerThree(String matchesBannerThree) {
		this.matchesBannerThree = matchesBannerThree;
	}

	public String getAndroidDeviceId() {
		return deviceId;
	}
	
	public void logMatchShown(Match m) {
		// Records which match was opened, using its league, home team, away team and country as
		// event parameters.
		Map<String, String> eventParams = new HashMap<String, String>();
        eventParams.put("League", m.getLeague_name());
        eventParams.put("Home", m.getHometeam_name());
        eventParams.put("Away", m.getAwayteam_name());
        eventParams.put("Country", m.getCountry_name());
        FlurryAgent.logEvent("Match_Details_Shown", eventParams);
	}

	public void logArticleRead(Article article) {
		Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("Article", article.getHeadline());
        articleParams.put("Author", article.getAuthor());
        // Adds Team 0, Team 1 and so on. The break runs after i = 7 has been added, so at most
        // eight teams are logged; an article with ten teams logs Team 0 to Team 7.
        for(int i=0; i < article.teams.size(); i++) {
        	articleParams.put("Team " + i, article.teams.get(i).getName());
        	if(i>6) break;
        }
        FlurryAgent.logEvent("News_Article_Read", articleParams);
	}

}
