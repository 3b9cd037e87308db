/*
 * Reads a teams XML feed into Team objects through SAX callbacks. The teams element starts a new
 * inherited result list, and each team element fills currentTeam from its attributes. The closing
 * team tag appends that team to the list.
 */
package com.galnorix.bold.data;

import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TeamHandler extends BaseXmlHandler {

	@SuppressWarnings("unchecked")
	private Team currentTeam = null;

	@SuppressWarnings("unchecked")
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		started = true;
		// If we are in a teams block, create a new result list
		if (localName.equals("teams")) {
			result = new LinkedList<Object>();
		}

		// If we are in "team", we need to store the team data
		else if (localName.equals("team")) {
			currentTeam = new Team();
			currentTeam.setId(parseInt(attributes.getValue("team_id")));
			currentTeam.setCountry_id(parseInt(attributes.getValue("country_id")));
			currentTeam.setTeam_name(attributes.getValue("team_name"));
			// The flag is stored as an int here; Team.isNational treats only 1 as true.
			currentTeam.setIs_national(parseInt(attributes
					.getValue("is_national")));
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		started = false;
		if (localName.equals("team")) {
			result.add(currentTeam);
		}
	}

}
