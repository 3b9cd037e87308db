/*
 * Loads the user's read articles, news and notification subscriptions, welcome flag and push
 * registration from SharedPreferences into memory once, then serves and changes them there. Id
 * lists are stored as comma-separated strings, and NotifyLists in their own string form. Changes
 * stay in memory until saveReadArticles, saveSettings or setRegistrationId writes them.
 * updateNotifications replaces the subscriptions with a server's JSON list and saves them.
 */
package com.galnorix.bold.logic;

import android.content.SharedPreferences;

import com.galnorix.bold.data.Constants;
import com.galnorix.bold.subscriptions.Notify;
import com.galnorix.bold.subscriptions.NotifyList;
import com.galnorix.bold.subscriptions.Subscription;
import com.galnorix.bold.subscriptions.SubscriptionType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SavedPreferences {
	private static SavedPreferences instance = null;
	private SharedPreferences prefs;
	/**
	 * Ids of articles already opened; these are written only by saveReadArticles, not by
	 * saveSettings.
	 */
	private ArrayList<Integer> readArticles;
	private NotifyList notifyOnMatch;
	private NotifyList notifyOnTeam;
	private ArrayList<Integer> newsOnTeam;
	private ArrayList<Integer> newsOnLeague;
	private Boolean welcomeDialogHidden;
	private String gcmRegistrationId;
	private int gcmRegisteredVersion;
	
	private SavedPreferences(SharedPreferences prefs){
		
		this.prefs = prefs;

		readArticles = new ArrayList<Integer>();
		notifyOnMatch = new NotifyList();
		notifyOnTeam = new NotifyList();
		newsOnTeam = new ArrayList<Integer>();
		newsOnLeague = new ArrayList<Integer>();

		// Missing keys fall back to defaults: the welcome flag is false, the lists are empty, the
		// registration id is empty and its version is -1.
		welcomeDialogHidden=prefs.getBoolean(Constants.WELCOME_DIALOG,false);
		
		// A stored list entry that is not a number makes parseText throw NumberFormatException out
		// of the constructor.
		parseText(readArticles, prefs.getString(Constants.READ_ARTICLES, ""));
		notifyOnTeam.buildFromString(prefs.getString(Constants.NOTIFY_TEAM, ""));
		notifyOnMatch.buildFromString(prefs.getString(Constants.NOTIFY_MATCH, ""));
		parseText(newsOnTeam, prefs.getString(Constants.NEWS_TEAM, ""));
		parseText(newsOnLeague, prefs.getString(Constants.NEWS_LEAGUE, ""));
		
		gcmRegistrationId = prefs.getString(Constants.GCM_REGISTRATION_ID, "");
		gcmRegisteredVersion = prefs.getInt(Constants.GCM_REGISTRATION_VERSION, -1);
		
	}
	
	
	public Boolean getWelcomeDialogHidden() {
		return welcomeDialogHidden;
	}


	public void setWelcomeDialogHidden(Boolean welcomeDialogHidden) {
		this.welcomeDialogHidden = welcomeDialogHidden;
	}


	/**
	 * Only the first call uses its argument; later calls return the same instance and ignore the
	 * SharedPreferences passed.
	 */
	public static SavedPreferences getInstance(SharedPreferences prefs) {
		if (instance == null) {
			instance = new SavedPreferences(prefs);
		}
		return instance;
		
	}
	
	/**
	 * Returns null until the one-argument getInstance has run once.
	 */
	public static SavedPreferences getInstance() {
		return instance;
	}

	private void parseText(ArrayList<Integer> list, String commaSep){
		// String.split drops trailing empty parts, so the stored form "3,7," gives 3 and 7. An
		// empty string gives one empty part, which the check below skips.
		String[] splitted = commaSep.split(",");
		 for (String s : splitted){
			 if (!s.isEmpty()) {
				 list.add(Integer.parseInt(s));
			 }
		 }
	}
	
	public synchronized void saveReadArticles(){
		prefs.edit().putString(Constants.READ_ARTICLES, getArrayAsCommaSep(readArticles)).commit();
	}


	private String getArrayAsCommaSep(ArrayList<Integer> list) {
		String r = "";
		for (Integer i : list){
			// Every id gets a trailing comma, so [3, 7] becomes "3,7,", which parseText reads
			// back.
			r+= i + ",";
		}
		return r;
	}

	public synchronized void saveSettings(){
		
		// Writes both news lists, both notifier lists and the welcome flag, each in its own
		// synchronous commit. Read articles and the registration are saved by other methods.
		prefs.edit().putString(Constants.NEWS_TEAM, getArrayAsCommaSep(newsOnTeam)).commit();
		prefs.edit().putString(Constants.NEWS_LEAGUE, getArrayAsCommaSep(newsOnLeague)).commit();
		prefs.edit().putString(Constants.NOTIFY_MATCH, notifyOnMatch.convertToString()).commit();
		prefs.edit().putString(Constants.NOTIFY_TEAM, notifyOnTeam.convertToString()).commit();
		prefs.edit().putBoolean(Constants.WELCOME_DIALOG, welcomeDialogHidden).commit();
		
	}

	public void setArticleRead(int article_id) {
		// Ignores an id already in the list, so each article appears once.
		if (!hasArticleRead(article_id))
			readArticles.add(article_id);
	}
	
	
	public boolean setNotifyOnMatch(int match_id, SubscriptionType type, Boolean notify) {
		this.notifyOnMatch.setNotifier(match_id, type, notify);
		// Always reports true; the setting stays only in memory until saveSettings.
		return true;
	}

	public void setNotifyOnTeam(int team_id, SubscriptionType type, Boolean notify) {
		this.notifyOnTeam.setNotifier(team_id, type, notify);
		
	}

	public void setNewsOnTeam(Integer club_id){
		// The team and league news lists hold each id once. Adding an id already present does
		// nothing, and removing an absent one does nothing.
		if (!newsOnTeam.contains(club_id)) {
			newsOnTeam.add(club_id);
		}
	}

	public void setNewsOnLeague(Integer league_id){
		if (!newsOnLeague.contains(league_id)) {
			newsOnLeague.add(league_id);
		}
	}
	
	public void removeNewsOnTeam(Integer club_id){
		if (newsOnTeam.contains(club_id)) {
			// The Integer argument selects remove(Object), so the id value is removed rather than
			// the element at that index.
			newsOnTeam.remove(club_id);
		}
	}

	public void removeNewsOnLeague(Integer league_id){
		if (newsOnLeague.contains(league_id)) {
			newsOnLeague.remove(league_id);
		}
	}
	
	public Boolean hasNewsOnTeam(Integer team_id){
		return newsOnTeam.contains(team_id);
	}

	public Boolean hasNewsOnLeague(int league_id){
		return newsOnLeague.contains(league_id);
	}
	
	
	public Boolean hasArticleRead(int article_id) {
		return readArticles.contains(article_id);
	}


	public boolean hasMyNews() {
		return newsOnTeam.size() > 0 || newsOnLeague.size() > 0;
	}
	
	public String getMyNewsFilter() {
		// Builds a query-string tail: teams [5, 9] and league [2] give "&team_id=5,9&league_id=2".
		// With no news it returns an empty string.
		String qs = "";
		if (newsOnTeam.size() > 0) {
			qs += "&team_id=";
			for (int i = 0; i < newsOnTeam.size(); i++){
				qs += newsOnTeam.get(i) + (i < newsOnTeam.size()-1 ?",": "");
			}
		}
		
		if (newsOnLeague.size() > 0) {
			qs += "&league_id=";
			for (int i = 0; i < newsOnLeague.size(); i++){
				qs += newsOnLeague.get(i) + (i < newsOnLeague.size()-1 ?",": "");
			}
			
		}
		
		return qs;
	}

	public Notify getMatchNotifier(int game_id) {
		return notifyOnMatch.getById(game_id);
	}

	public Notify getTeamNotifier(int team_id) {
		return notifyOnTeam.getById(team_id);
	}

	public boolean hasMatchNotifier() {
		return notifyOnMatch.size() > 0;
	}

	public boolean hasTeamNotifier() {
		return notifyOnTeam.size() > 0;
	}


	public Notify[] getAllMatchNotifiers() {
		return notifyOnMatch.toArray(new Notify[0]);
	}

	public void removeMatchNotifier(int id) {
		
		notifyOnMatch.removeById(id);
	}

	public Notify[] getAllTeamNotifiers() {
		return notifyOnTeam.toArray(new Notify[0]);		
	}

	public Integer[] getAllFollowedTeams() {
		// Team notifier ids come first, then news team ids not yet listed, so notifiers [4] and
		// news [4, 8] give [4, 8].
		ArrayList<Integer> teamIds = new ArrayList<Integer>();
		
		for (Notify n : notifyOnTeam){
			teamIds.add(n.getId());
		}
		
		for (Integer i : newsOnTeam){
			if (!teamIds.contains(i))
				teamIds.add(i);
		}
		return teamIds.toArray(new Integer[0]);		
	}


	public String getRegistrationId(int version) {
		// The id is returned only for the version it was stored with; any other version gets an
		// empty string.
		if (version == gcmRegisteredVersion) {
			return gcmRegistrationId;
		}
		return "";
	}


	public void setRegistrationId(String registrationId, int registrationVersion) {
		gcmRegistrationId = registrationId;
		gcmRegisteredVersion = registrationVersion;
		// Unlike the other setters, this writes to storage at once.
		prefs.edit().putString(Constants.GCM_REGISTRATION_ID, gcmRegistrationId).commit();
		prefs.edit().putInt(Constants.GCM_REGISTRATION_VERSION, gcmRegisteredVersion).commit();
	}


	public void updateNotifications(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				// getJSONArray throws when "result" is missing; that exception is caught below,
				// and nothing is changed.
				JSONArray jsonArray = jsonObject.getJSONArray("result");
				// An empty list leaves the current subscriptions untouched, because the reset
				// happens only after this check.
				if (jsonArray != null && jsonArray.length() != 0) {
					// Clear current notifications
					resetCurrentNotifications();

					for (int i = 0; i < jsonArray.length(); i++) {
						// A null from parseSubscription is skipped. Match types go to match
						// notifiers, team types to team notifiers and news to team news, each
						// keyed by its ext_id.
						Subscription result = parseSubscription(jsonArray.get(i));
						
						if (result != null){
							
							if (result.getType() == SubscriptionType.match_details || result.getType() == SubscriptionType.match_result) {
								this.setNotifyOnMatch(result.getExternalId(), result.getType(), true);
							}
							
							if (result.getType() == SubscriptionType.team_details || result.getType() == SubscriptionType.team_result) {
								this.setNotifyOnTeam(result.getExternalId(), result.getType(), true);
							}
							
							if (result.getType() == SubscriptionType.news) {
								this.setNewsOnTeam(result.getExternalId());
							}
						}
						
					}
					
					// Persists the rebuilt subscriptions; the reset just before blanked the stored
					// keys.
					this.saveSettings();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	
	/**
	 * Clears the subscriptions that the server's list gives, stored and in memory. League news is
	 * not among them: it stays in memory, and saveSettings writes it back.
	 */
	private void resetCurrentNotifications() {
		newsOnTeam.clear();
		notifyOnMatch.clear();
		notifyOnTeam.clear();
		prefs.edit().putString(Constants.NEWS_TEAM, "").commit();
		prefs.edit().putString(Constants.NEWS_LEAGUE, "").commit();
		prefs.edit().putString(Constants.NOTIFY_MATCH, "").commit();
		prefs.edit().putString(Constants.NOTIFY_TEAM, "").commit();
	}

	/**
	 * Returns null on JSONException, an unknown type name or a non-numeric ext_id, and the caller
	 * skips it. A non-JSONObject element throws ClassCastException, which is not caught here.
	 */
	private Subscription parseSubscription(Object object) {
		Subscription result = null;
		JSONObject o = (JSONObject) object;
		if (o != null) {
			try {
				
				SubscriptionType type;
				// valueOf needs the exact enum constant name, including case.
				type = SubscriptionType.valueOf(o.getString("type"));
				String extId = o.getString("ext_id");
				
				// Integer.parseInt throws NumberFormatException, a subclass of
				// IllegalArgumentException, so the catch below also covers a non-numeric ext_id.
				result = new Subscription(type, Integer.parseInt(extId), true);

			} catch (JSONException | IllegalArgumentException e) {
				e.printStackTrace();
			}
		}

		return result;

	}
	
}
