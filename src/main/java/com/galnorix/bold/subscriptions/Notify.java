/*
 * Holds one notification entry keyed by id, with an optional display name and three flags for
 * live, result and news notifications; NotifyList stores these entries, toggles their flags and
 * writes them to and from a string.
 */
package com.galnorix.bold.subscriptions;

/**
 * A notify objects keeps track of all the access points where the user can be notified
 */
public class Notify {

    public int id;
    public CharSequence name;
	public Boolean live;
	public Boolean result;
	public Boolean news;
	
	/**
	 * Parameters run result, live, news, the order NotifyList's string form uses; name stays null
	 * until setName is called.
	 */
	public Notify (int id, boolean result, boolean live, boolean news) {
		this.id = id;
		this.live = live;
		this.result = result;
		this.news = news;
	}

    public Notify(int id, CharSequence name, boolean result, boolean live, boolean news) {
        this.id = id;
		this.name = name;
		this.live = live;
		this.result = result;
		this.news = news;
    }

    public void setName(CharSequence name) {
        this.name = name;
    }

    public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public Boolean getLive() {
		return live;
	}
	public void setLive(Boolean live) {
		this.live = live;
	}
	public Boolean getResult() {
		return result;
	}
	public void setResult(Boolean result) {
		this.result = result;
	}
	public Boolean getNews() {
		return news;
	}
	public void setNews(Boolean news) {
		this.news = news;
	}
}
