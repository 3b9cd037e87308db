/*
 * Converts a search XML feed into SearchResult objects covering live matches, matches and
 * articles. The sections element starts the inherited result list, and match, live and article
 * elements each create a currentResult. The next end tag appends that result and clears it.
 */
package com.galnorix.bold.data;

import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SearchHandler extends BaseXmlHandler {
	private SearchResult currentResult = null;

	@SuppressWarnings("unchecked")
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		started = true;
		// If we are in a sections block, create a new result list
		if (localName.equals("sections")) {
			result = new LinkedList<Object>();
		}

		// Matches and live matches share the same attributes
		else if (localName.equals("match") || localName.equals("live")) {
			currentResult = new SearchResult();
			currentResult.setId(parseInt(attributes.getValue("game_id")));
			currentResult.setDate(parseDate(attributes.getValue("game_time")));
			// The display name joins both team names; home "A" and away "B" give "A - B".
			currentResult.setName(attributes.getValue("hometeam_name")
					+ " - " + attributes.getValue("awayteam_name"));
			
			// Result type: 0 = live, 1 = match, 2 = article
			currentResult.setResultType(localName.equals("live") ? 0 : 1);
		}
		else if (localName.equals("article")) {
			currentResult = new SearchResult();
			currentResult.setId(parseInt(attributes.getValue("id")));
			currentResult.setDate(parseDate(attributes.getValue("articledate")));
			currentResult.setName(attributes.getValue("headline"));
			currentResult.setResultType(2);
		}

	}

	@Override
	@SuppressWarnings("unchecked")
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		started = false;
		// Any end tag, not just match or article, flushes a pending result. Resetting to null
		// stops the same object from being added again when the enclosing tags close.
		if (currentResult != null) {
			result.add(currentResult);
			currentResult = null;
		}
	}
}
