/*
 * Static helpers that turn articles, news items, match counts and search results into HTML or
 * styled text, and that compare dates by their formatted form.
 */
package com.galnorix.bold.logic;

import android.content.res.Resources;
import android.text.Html;
import android.text.Spanned;

import com.galnorix.bold.data.Article;
import com.galnorix.bold.data.Constants;
import com.galnorix.bold.data.MatchCount;
import com.galnorix.bold.data.SearchResult;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TextHelper {
	public static String formatArticle(Article article) {
		
		return "<html lang=\"da\"><head><meta charset=\"UTF-8\" /><title></title><body>"
				+ "<i><b>"
				+ article.getIngress()
				+ "</i></b><br /><br />"
				+ article.getContent()
				+ "<br /><br />"
				+ "<font color='green'>"
				+ article.getFullDate()
				+ "</font></body>";
	}


	public static Spanned formatNewsItem(String title, String date,
			Resources res) {
		String temp = String.format("<b>%1$s</b>  <small>%2$s</small>",
				title.replace("\\", ""), date);
		return Html.fromHtml(temp);
	}
	
	public static CharSequence formatMatchCountItem(MatchCount matchCount) {
		String temp = String.format("<b>%1$s (%2$s)</b>",
				matchCount.getName(),
				matchCount.getCount());
		return Html.fromHtml(temp);
	}

	//date1 the first date
	//date2 the second date
	public static boolean sameDay(Date date1, Date date2) {
	    // Two dates count as the same day when their day, month and year strings in the default
	    // time zone match, whatever the time of day.
	    SimpleDateFormat fmt = new SimpleDateFormat("dd/MM yyyy");
	    return fmt.format(date1).equals(fmt.format(date2));
	}
	
	public static boolean sameWeek(Date date1, Date date2){
		// Compares the year and week-of-year as formatted with the default locale, so where a week
		// starts depends on that locale.
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy w");
	    return fmt.format(date1).equals(fmt.format(date2));
	}
	
	public static Spanned formatSearchResult(SearchResult searchResult) {
		String temp;
		String dateFormatString = "EEEE dd MMMM yyyy HH:mm";
		// Constants.getLocale sets the language of the weekday and month names in this full date
		// with 24-hour time.
		SimpleDateFormat f = new SimpleDateFormat(dateFormatString,
				Constants.getLocale());

		temp = String.format("<b>%1$s</b><br/><small>%2$s</small>",
				searchResult.getName().replace("\\", ""),
				f.format(searchResult.getDate()));

		return Html.fromHtml(temp);
	}
	
}
