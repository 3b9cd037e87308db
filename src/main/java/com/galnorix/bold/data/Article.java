/*
 * Holds one news article as parsed from a feed, with the leagues and teams it is tagged with and
 * its related articles. AddLeague and AddTeam turn string ids into Filter entries and skip entries
 * that lack an id or a country id. getShortDate and getFullDate format articledate with the shared
 * locale from Constants.
 */
package com.galnorix.bold.data;

import com.galnorix.bold.logic.TextHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

public class Article {

	/**
	 * A non-static inner class, so each Filter is created through an Article instance, as
	 * parseFilter does.
	 */
	public class Filter
	{
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public int getCountry_id() {
			return country_id;
		}
		public void setCountry_id(int countryId) {
			this.country_id = countryId;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		private int id;
		private int country_id;
		private String name;
	}
	private int id;
	private String url;
	private String headline;
	private String ingress;
	private String content;
	private String author;
	private Date articledate;
	private String important;
	/**
	 * Reads as false until setRead is called.
	 */
	private Boolean read = false;

	public LinkedList<Filter> leagues = new LinkedList<Filter>();
	public LinkedList<Filter> teams = new LinkedList<Filter>();
	public LinkedList<Article> relatedArticles = new LinkedList<Article>();
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getHeadline() {
		return headline;
	}

	public void setHeadline(String headline) {
		this.headline = headline;
	}

	public String getIngress() {
		return ingress;
	}

	public void setIngress(String ingress) {
		this.ingress = ingress;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public Date getArticledate() {
		return articledate;
	}

	public void setArticledate(Date articledate) {
		this.articledate = articledate;
	}

	public String getImportant() {
		return important;
	}

	public void setImportant(String important) {
		this.important = important;
	}

	public Boolean getRead() {
		return read;
	}

	public void setRead(Boolean read) {
		this.read = read;
	}

	public void AddLeague(String id, String name, String country_id)
	{
		// A missing id or country id drops the tag silently, while a missing name is kept as null.
		if(id == null || country_id == null)return;

		Filter f = parseFilter(id, name, country_id);
		leagues.add(f);
	}

	public void AddTeam(String id, String name, String country_id)
	{
		if(id == null || country_id == null)return;
		
		Filter t = parseFilter(id, name, country_id);
		teams.add(t);
	}

	/**
	 * Chooses one of three patterns by how close articledate is to now: the same day, the same
	 * week, or older. Only the same-day form starts with "kl.".
	 */
	public String getShortDate() {
		Date today = new Date();
		String time;
		if(TextHelper.sameDay(today, articledate))
		{
			time = new SimpleDateFormat("HH:mm", Constants.getLocale()).format(articledate);
			return "kl. "+time;
		}
		else if(TextHelper.sameWeek(today, articledate))
		{
			// replace swaps every space for " kl. ". The pattern has a single space, before the
			// time, so a weekday followed by 14:30 becomes the weekday, then "kl. 14:30". The
			// older-date branch works the same way.
			return (new SimpleDateFormat("EEEE HH:mm", Constants.getLocale()).format(articledate)).replace(" ", " kl. ");			
			
		}
		else
		{
			return (new SimpleDateFormat("dd/MM HH:mm", Constants.getLocale()).format(articledate)).replace(" ", " kl. ");
		}
	}

	public String getFullDate() {
		return new SimpleDateFormat("EEEE dd MMMM yyyy HH:mm", Constants.getLocale()).format(articledate);
	}
	
	/**
	 * Integer.parseInt throws NumberFormatException for a non-numeric id. That exception escapes
	 * AddLeague or AddTeam before anything is added to the list.
	 */
	private Filter parseFilter(String id, String name, String country_id)
	{
		Filter f = new Filter();
		f.setId(Integer.parseInt(id));
		f.setName(name);
		f.setCountry_id(Integer.parseInt(country_id));
		return f;
	}
}
