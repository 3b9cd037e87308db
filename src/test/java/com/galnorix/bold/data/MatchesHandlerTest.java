/*
 * Parses a two-match feed with MatchesHandler. It checks that every attribute reaches its Match
 * getter, that match_detail children attach to the match that encloses them, and that empty
 * attributes fall back to defaults. The static parse helper is reused by the other handler tests
 * in this package. It runs a SAX reader over a string and returns the handler's result list, so a
 * handler must collect its objects into result while parsing.
 */
package com.galnorix.bold.data;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class MatchesHandlerTest {

	@Test
	public void readsMatchesWithTheirOwnEvents() throws Exception {
		List<Object> result = parse(new MatchesHandler(), "<matches>"
				+ "<match game_id='1101' score='2-1' game_status='3' game_minute=\"55'\" game_time='2024-05-01 18:50:00'"
				+ " hometeam_name='FC København' hometeam_id='101' hometeam_country_id='45' awayteam_name='Brøndby IF'"
				+ " awayteam_id='102' awayteam_country_id='46' league_id='1' league_name='Superligaen' game_round='19'"
				+ " country_id='47' country_name='Danmark' odds1='1.70' oddsx='3.80' odds2='4.80'>"
				+ "<match_detail id='1' game_minute='9' player_id='9001' player_name='Jonas Lindberg' team_id='101'"
				+ " is_home='1' is_away='0' type='n' home_goals='1' away_goals='0'/>"
				+ "<match_detail game_minute='20' type='y'/>"
				+ "<match_detail id='2' game_minute='23' player_id='9011' player_name='Kasper Holm' team_id='102'"
				+ " is_home='0' is_away='1' type='y2' home_goals='' away_goals=''/>"
				+ "</match>"
				+ "<match game_id='1001' score='0-0' game_status='1' game_time='2024-05-02 19:00:00' game_round='' odds1=''/>"
				+ "</matches>");

		assertEquals(2, result.size());
		// One joined string compares every field at once, so a failure shows all of them; the
		// score "2-1" must split into home 2 and away 1.
		Match m = (Match) result.get(0);
		assertEquals("1101 2:1 3 55' FC København 101 45 - Brøndby IF 102 46, 1 Superligaen 19, 47 Danmark, 1.70 3.80 4.80",
				m.getGame_id() + " " + m.getScoreHome() + ":" + m.getScoreAway() + " " + m.getGame_status() + " "
						+ m.getGame_minute() + " " + m.getHometeam_name() + " " + m.getHometeam_id() + " "
						+ m.getHometeam_country_id() + " - " + m.getAwayteam_name() + " " + m.getAwayteam_id() + " "
						+ m.getAwayteam_country_id() + ", " + m.getLeague_id() + " " + m.getLeague_name() + " "
						+ m.getGame_round() + ", " + m.getCountry_id() + " " + m.getCountry_name() + ", " + m.getOdds1()
						+ " " + m.getOddsx() + " " + m.getOdds2());
		// The expected date is parsed in the JVM default zone to minute precision, so the handler
		// must read game_time in that same zone, and the seconds must be zero.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-05-01 18:50"), m.getGame_time());
		Match.MatchDetail[] events = m.getDetails();
		// Three match_detail elements are given, but the middle one has no id and is not kept,
		// which leaves two.
		assertEquals(2, events.length);
		assertEquals("1 9 9001 Jonas Lindberg 101 true false NormalGoal 1-0", event(events[0]));
		// The trailing "-" shows that empty home_goals and away_goals come back as empty strings;
		// null would print "null-null".
		assertEquals("2 23 9011 Kasper Holm 102 false true SecondYellowCard -", event(events[1]));

		Match fixture = (Match) result.get(1);
		// Traced, "0 0 " is zero details, game_round read as 0 from an empty attribute, and odds1
		// as an empty string.
		assertEquals("0 0 ", fixture.getDetails().length + " " + fixture.getGame_round() + " " + fixture.getOdds1());
	}

	private static String event(Match.MatchDetail d) {
		return d.getId() + " " + d.getGame_minute() + " " + d.getPlayer_id() + " " + d.getPlayer_name() + " "
				+ d.getTeam_id() + " " + d.getIsHome() + " " + d.getIsAway() + " " + d.getDetailType() + " "
				+ d.getHome_goals() + "-" + d.getAway_goals();
	}

	/** Parses as XmlReader does: a namespace-aware SAX reader with the handler. */
	static List<Object> parse(BaseXmlHandler handler, String xml) throws Exception {
		SAXParserFactory f = SAXParserFactory.newInstance();
		// Namespace awareness changes which element names the handler receives, so it must stay as
		// the app sets it.
		f.setNamespaceAware(true);
		XMLReader reader = f.newSAXParser().getXMLReader();
		reader.setContentHandler(handler);
		reader.parse(new InputSource(new StringReader(xml)));
		// The list is read straight off the handler, so each call passes a new handler instance.
		return handler.result;
	}
}
