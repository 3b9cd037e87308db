/*
 * Fetches XML feeds over HTTP and turns them into arrays of domain objects. Each public method
 * builds a service URL with its query, and a private helper pairs it with the matching SAX
 * handler. All of these funnel into readXmlFromUrl, which checks connectivity, opens the
 * connection, parses the feed and returns the handler's list. Parse and network failures are
 * written to the Android log and sent as Flurry events with the password masked, and they come
 * back as null. Only the lack of a network raises NoConnectionException.
 */
package com.galnorix.bold.data;

import android.content.Context;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.galnorix.bold.BoldApplication;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class XmlReader {
	private static final String TAG = "BoldApp.XmlReader";
	
	public static SearchResult[] getSearchResults(Context context, String searchKey) throws NoConnectionException {
		// Search builds its own URL with no user or pass parameters, only the service name and the
		// URL-encoded key.
		String url = String.format("%1$s%2$s%3$s",
				"http://www.sportsfeed.example/feed/iphoneapp/", 
				Constants.SEARCHSERVICE, 
				"&key=" +  URLEncoder.encode(searchKey));
		
	
		return getSearchResultsFromUrl(context, url);
	}

	public static Article[] getNews(Context context, String filter) throws NoConnectionException {
		String url = buildUrl(Constants.NEWSSERVICE, filter);

		return getArticlesFromUrl(context, url);
	}
	
	/**
	 * Returns the first parsed article, or null when the fetch failed or the feed held no article;
	 * getTeamById works the same way.
	 */
	public static Article getSingleArticle(Context context, int article_id) throws NoConnectionException {
		String url = buildUrl(Constants.NEWSSERVICE, "&article_id=" + article_id);

		Article[] articles = getArticlesFromUrl(context, url);

		if (articles != null && articles.length != 0)
			return articles[0];
		else
			return null;
	}
	
	public static Team[] getTeamsByName(Context context, String searchString) throws NoConnectionException {
		String url = buildUrl(Constants.TEAMSSERVICE, "&team_name=" + URLEncoder.encode(searchString));
		
		return getTeamsFromUrl(context, url);
	}
	
	public static Team getTeamById(Context context, int team_id) throws NoConnectionException {
		String url = buildUrl(Constants.TEAMSSERVICE, "&team_id=" + team_id);
		
		Team[] teams = getTeamsFromUrl(context, url);
		
		if(teams != null && teams.length > 0)
			return teams[0];
		else 
			return null;
	}
	
	/**
	 * The enum's toString value is sent as the type parameter, and days is passed through
	 * unchanged.
	 */
	public static Match[] getMatchesByTeam(Context context, Constants.MatchType type, int team_id, int days) throws NoConnectionException {
		String url = buildUrl(Constants.MATCHSERVICE, "&type=" + type.toString() + "&team_id=" + team_id + "&days=" + days);
		
		return getMatchesFromUrl(context, url);
	}

	public static Match[] getMatches(Context context, Constants.MatchType type, int league_id) throws NoConnectionException {
		// Unlike getMatchesByTeam, the days window here is fixed at 7.
		String url = buildUrl(Constants.MATCHSERVICE, "&type=" + type.toString() + "&league_id=" + league_id + "&days=7");

		return getMatchesFromUrl(context, url);
	}
	
	public static MatchCount[] getMatchCounts(Context context, Constants.MatchType type) throws NoConnectionException {
		
		
		
		String url = buildUrl(Constants.MATCHCOUNTSERVICE, "&type=" + type.toString() + "&days=" + Constants.MATCHCOUNTDAYSLIMIT);

		return getMatchCountFromUrl(context, url);
	}

	public static MatchCount[] getMatchCounts(Context context, Constants.MatchType type, int country_id) throws NoConnectionException {
		String url = buildUrl(Constants.MATCHCOUNTSERVICE, "&type=" + type.toString() + "&days=" + Constants.MATCHCOUNTDAYSLIMIT + "&country_id=" + country_id);

		return getMatchCountFromUrl(context, url);
	}

	public static Match getMatchDetails(Context context, int game_id) throws NoConnectionException {
		// The reply is parsed with MatchesHandler like any match list, so match_detail elements
		// become details of the match. The first match is returned, or null.
		String url = buildUrl(Constants.MATCHSERVICE, "&v=1&type=details&game_id=" + game_id);

		Match[] matches = getMatchesFromUrl(context, url);

		if (matches != null && matches.length != 0)
			return matches[0];
		else
			return null;
	}

	

	/**
	 * Joins the base address, service, Constants.USER, a pass parameter and the caller's query
	 * with no separators added. Queries therefore start with & so they append to the parameters
	 * already present.
	 */
	private static String buildUrl(String service, String query) {
		return String.format("%1$s%2$s%3$s%4$s%5$s",
				"http://www.sportsfeed.example/feed/iphoneapp/", 
				service, 
				Constants.USER,
				"&pass=YOUR_FEED_PASSWORD", 
				query);
	}
	
	/**
	 * Each typed helper pairs one handler with readXmlFromUrl and copies the list into a typed
	 * array. A null list from a failed fetch or parse becomes null, while an empty list becomes an
	 * empty array.
	 */
	private static MatchCount[] getMatchCountFromUrl(Context context, String url) throws NoConnectionException {
		MatchCountHandler handler = new MatchCountHandler();
		LinkedList<Object> list = readXmlFromUrl(context, handler, url);

		if (list != null)
			return list.toArray(new MatchCount[0]);

		return null;
	}

	private static Match[] getMatchesFromUrl(Context context, String url) throws NoConnectionException {
		MatchesHandler handler = new MatchesHandler();
		LinkedList<Object> list = readXmlFromUrl(context, handler, url);

		if (list != null)
			return list.toArray(new Match[0]);

		return null;
	}

	private static Article[] getArticlesFromUrl(Context context, String url) throws NoConnectionException {
		NewsHandler handler = new NewsHandler();
		LinkedList<Object> list = readXmlFromUrl(context, handler, url);

		if (list != null)
			return list.toArray(new Article[0]);

		return null;
	}

	private static Team[] getTeamsFromUrl(Context context, String url) throws NoConnectionException {
		TeamHandler handler = new TeamHandler();
		LinkedList<Object> list = readXmlFromUrl(context, handler, url);

		if (list != null)
			return list.toArray(new Team[0]);

		return null;
	}
	
	private static SearchResult[] getSearchResultsFromUrl(Context context, String url) throws NoConnectionException {
		SearchHandler handler = new SearchHandler();
		LinkedList<Object> list = readXmlFromUrl(context, handler, url);

		if (list != null)
			return list.toArray(new SearchResult[0]);

		return null;
	}
	
	@SuppressWarnings("unchecked")
	private static LinkedList<Object> readXmlFromUrl(Context context, BaseXmlHandler handler, String url) throws NoConnectionException {
		// Stays null on every caught failure, so callers get null rather than a partial list.
		LinkedList<Object> list = null;
		try {
			
			// Connectivity is checked before any parser or connection work. This is the only path
			// that throws NoConnectionException instead of returning null.
			if(!Helpers.isOnline(context)) {
				//Flurry - Event log
				FlurryAgent.logEvent("Phone_Not_Online");
				//Flurry - Event log end
				throw new NoConnectionException("Currently not connected to any data network.");
			}
			
			/* Get a SAXParser from the SAXPArserFactory. */
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Namespace awareness makes the parser fill localName, which every handler matches on.
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();

			/* Open the connection to the feed. */
			URL feedUrl = new URL(url);
			URLConnection connection = feedUrl.openConnection();
            // Every feed request carries the device id as a custom request header.
            connection.setRequestProperty("android-deviceId", BoldApplication.getInstance().getAndroidDeviceId());
			
            XMLReader xr = sp.getXMLReader();

			/* Do not resolve external entities; ignored where the parser does not support it. */
			try {
				// Switching off external entities stops the parser from loading outside resources
				// named in the feed. A parser that rejects these features throws SAXException,
				// which is ignored so parsing still goes ahead.
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException ignored) {
			}
		
			/* Set the ContentExtensionHandler to our XMLReader. */
			xr.setContentHandler(handler);

			/* Parse the xml-data from our URL. */
			xr.parse(new InputSource(connection.getInputStream()));

		} catch (ParserConfigurationException e) {
			Log.w(TAG, e);
			logErrorEvent("ParserConfigurationException", e, url);
			e.printStackTrace();
			return list;
		} catch (MalformedURLException e) {
			Log.w(TAG, e);
			logErrorEvent("MalformedURLException", e, url);
			e.printStackTrace();
			return list;
		} catch (SocketException e) {
			Log.w(TAG, e);
			logErrorEvent("SocketException", e, url);
			e.printStackTrace();
			return list;
		} catch (IOException e) {
			Log.w(TAG, e);
			logErrorEvent("IOException", e, url);
			e.printStackTrace();
			return list;
		} catch (SAXException e) {
			Log.w(TAG, e);
			logErrorEvent("SAXException", e, url);
			e.printStackTrace();
			return list;
		}
		
		// Reached only after a parse completes without an exception; the handler's list is handed
		// back as is.
		list = handler.result;
		return list;
	}
	
	private static void logErrorEvent(String errorName, Throwable e, String url)
	{
		 //Flurry - Event log
		Map<String, String> eventParams = new HashMap<String, String>();
		// Every value passes through hidePassword so the pass parameter never reaches analytics,
		// and a null message becomes an empty string.
		eventParams.put("Message", e.getMessage() == null ? "" : hidePassword(e.getMessage()));
		eventParams.put("Stacktrace", hidePassword(Log.getStackTraceString(e)));
		eventParams.put("FailingUrl", hidePassword(url));
		FlurryAgent.logEvent(errorName, eventParams);
		//Flurry - Event log end
	}

	// Keeps the feed password out of analytics events
	private static String hidePassword(String text)
	{
		// Replaces everything after pass= up to the next & or whitespace, so "a&pass=abc&x=1"
		// becomes "a&pass=***&x=1".
		return text == null ? null : text.replaceAll("pass=[^&\\s]*", "pass=***");
	}
}
