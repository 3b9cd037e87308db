/*
 * Builds Match objects, together with their event details, from a matches XML feed using SAX
 * callbacks. The matches element starts a new inherited result list, and each match element
 * creates currentMatch from its attributes. Nested match_detail elements are attached to that
 * current match. The closing match tag appends currentMatch to the list, so a detail reaches the
 * right Match only when it sits between its match's start and end tags.
 */
package com.galnorix.bold.data;

import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MatchesHandler extends BaseXmlHandler
{
	/**
	 * The match being filled. startElement creates it and adds details to it, and endElement
	 * stores it in the result list.
	 */
	Match currentMatch = null;
	
	@SuppressWarnings("unchecked")
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException 
	{
		started = true;
		if(localName.equals("matches")) 
		{
			result = new LinkedList<Object>();
		}
		else if(localName.equals("match")) 
		{
			currentMatch = new Match();
			currentMatch.setGame_id(parseInt(attributes.getValue("game_id")));
			currentMatch.setScore(attributes.getValue("score"));
			currentMatch.setGame_status(parseInt(attributes.getValue("game_status")));
			currentMatch.setGame_minute(attributes.getValue("game_minute"));
			currentMatch.setGame_time(parseDate(attributes.getValue("game_time")));
			currentMatch.setHometeam_name(attributes.getValue("hometeam_name"));
			currentMatch.setHometeam_id(parseInt(attributes.getValue("hometeam_id")));
			currentMatch.setHometeam_country_id(parseInt(attributes.getValue("hometeam_country_id")));
			currentMatch.setAwayteam_name(attributes.getValue("awayteam_name"));
			currentMatch.setAwayteam_id(parseInt(attributes.getValue("awayteam_id")));
			currentMatch.setAwayteam_country_id(parseInt(attributes.getValue("awayteam_country_id")));
			currentMatch.setLeague_id(parseInt(attributes.getValue("league_id")));
			currentMatch.setLeague_name(attributes.getValue("league_name"));
			currentMatch.setGame_round(parseInt(attributes.getValue("game_round")));
			currentMatch.setCountry_id(parseInt(attributes.getValue("country_id")));
			currentMatch.setCountry_name(attributes.getValue("country_name"));
			currentMatch.setOdds1(attributes.getValue("odds1"));
			currentMatch.setOddsx(attributes.getValue("oddsx"));
			currentMatch.setOdds2(attributes.getValue("odds2"));
		}
		else if(localName.equals("match_detail") && attributes.getValue("id") != null) 
		{
			Match.MatchDetail detail = currentMatch.AddDetail();
			detail.setId(parseInt(attributes.getValue("id")));
			detail.setGame_minute(parseInt(attributes.getValue("game_minute")));
			detail.setPlayer_id(parseInt(attributes.getValue("player_id")));
			detail.setPlayer_name(attributes.getValue("player_name"));
			detail.setTeam_id(parseInt(attributes.getValue("team_id")));
			detail.setIs_home(parseInt(attributes.getValue("is_home")));
			detail.setIs_away(parseInt(attributes.getValue("is_away")));
			detail.setType(attributes.getValue("type"));
			detail.setHome_goals(attributes.getValue("home_goals"));
			detail.setAway_goals(attributes.getValue("away_goals"));
		} 
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		started = false;
	    if(localName.equals("match")) 
	    {
	    	// The same reference is added once per closing match tag. The next match start
	    	// replaces currentMatch with a new object, so entries already in the list are not
	    	// overwritten.
	    	result.add(currentMatch);
	    } 
	}
}
