/*
 * Turns a match-count XML feed into a list of MatchCount objects through SAX callbacks. A matches
 * element opens a fresh inherited result list, and each match element builds currentMatchCount
 * from its attributes. The closing match tag appends that object to the list.
 */
package com.galnorix.bold.data;

import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MatchCountHandler extends BaseXmlHandler 
{
	@SuppressWarnings("unchecked")
	private MatchCount currentMatchCount = null;
	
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
			String id = attributes.getValue("league_id");
			// An absent league_id or a value of "0" makes this a per-country count, so the id and
			// name come from the country_ attributes instead. For example, league_id="0" with
			// country_id="12" gives id 12.
			Boolean useLeague = id != null && !id.equals("0");
			currentMatchCount = new MatchCount();
			currentMatchCount.setId(parseInt(useLeague ? attributes.getValue("league_id") : attributes.getValue("country_id")));
			currentMatchCount.setName(useLeague ? attributes.getValue("league_name") : attributes.getValue("country_name"));
			currentMatchCount.setCount(parseInt(attributes.getValue("count")));
		}
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		started = false;
	    if(localName.equals("match")) 
	    {
	    	result.add(currentMatchCount);
	    } 
	}
}
