/*
 * Parses a news XML feed into Article objects using SAX events. An articles element starts a new
 * inherited result list, and an article element creates currentArticle. Nested article_related,
 * article_leagues and article_teams elements add related articles, leagues and teams to that
 * current article. Closing the article tag appends the article to the list.
 */
package com.galnorix.bold.data;

import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NewsHandler extends BaseXmlHandler
{
	@SuppressWarnings("unchecked")
	private Article currentArticle = null;
	
	@SuppressWarnings("unchecked")
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException 
	{
		started = true;
		//If we are in an articles block, create a new result list
		if(localName.equals("articles")) 
		{
			result = new LinkedList<Object>();
		}
		
		//If we are in "article", we need to store the article data
		else if(localName.equals("article")) 
		{
			currentArticle = new Article();
			currentArticle.setArticledate(parseDate(attributes.getValue("articledate")));
			currentArticle.setAuthor(attributes.getValue("author"));
			currentArticle.setHeadline(attributes.getValue("headline"));
			// Unlike the other numeric fields, id goes through Integer.parseInt directly, so an
			// absent or non-numeric id throws NumberFormatException out of the parse.
			currentArticle.setId(Integer.parseInt(attributes.getValue("id")));
			currentArticle.setImportant(attributes.getValue("important"));
			currentArticle.setIngress(attributes.getValue("ingress"));
			currentArticle.setUrl(attributes.getValue("url"));
			// Content is set only when an article attribute is present; otherwise the Article
			// keeps whatever content it was created with.
			if(attributes.getValue("article") != null)
				currentArticle.setContent(attributes.getValue("article"));
		}
		else if(localName.equals("article_related")) 
		{
			// A related entry is a lightweight Article holding only id, headline, important flag
			// and date. It goes into the current article's relatedArticles, not into the result
			// list.
			Article related = new Article();
			related.setId(Integer.parseInt(attributes.getValue("id")));
			related.setHeadline(attributes.getValue("headline"));
			related.setImportant(attributes.getValue("important"));
			related.setArticledate(parseDate(attributes.getValue("articledate")));
			
			currentArticle.relatedArticles.add(related);
		}
		else if(localName.equals("article_leagues")) 
		{
			currentArticle.AddLeague(
					attributes.getValue("league_id"), 
					attributes.getValue("league_name"), 
					attributes.getValue("country_ud"));
		}
		else if(localName.equals("article_teams")) 
		{
			currentArticle.AddTeam(
					attributes.getValue("team_id"), 
					attributes.getValue("team_name"), 
					attributes.getValue("country_ud"));
		}
		
	}
	@SuppressWarnings("unchecked")
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		started = false;
	    if(localName.equals("article")) 
	    {
	    	result.add(currentArticle);
	    } 	
	}
}
