/*
 * Runs NewsHandler over an articles feed. A full article must get its scalar fields, its HTML body
 * and child lists: related articles, leagues and teams. A bare article must keep a null body and
 * date and empty lists. Dates are compared against a parse in the JVM default zone with seconds,
 * so the handler must parse in that zone too.
 */
package com.galnorix.bold.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.List;

public class NewsHandlerTest {

	@Test
	public void readsArticlesWithBodyRelatedArticlesLeaguesAndTeams() throws Exception {
		// The country attribute is spelled country_ud in this feed, and the later getCountry_id
		// checks of 45 show the handler reads that spelling.
		List<Object> result = MatchesHandlerTest.parse(new NewsHandler(), "<articles>"
				+ "<article id=\"7001\" articledate=\"2013-05-21 18:30:00\" author=\"Peter Holm\" headline=\"Derby\""
				+ " important=\"1\" ingress=\"Et selvmål\" url=\"http://x/7001\" article=\"&lt;p&gt;Brøndby&lt;/p&gt;\">"
				+ "<article_related id=\"7002\" headline=\"Ny angriber\" important=\"0\" articledate=\"2013-05-21 16:05:00\"/>"
				+ "<article_leagues league_id=\"1\" league_name=\"Superligaen\" country_ud=\"45\"/>"
				+ "<article_teams team_id=\"101\" team_name=\"FC København\" country_ud=\"45\"/>"
				+ "<article_teams team_id=\"102\" team_name=\"Brøndby IF\" country_ud=\"45\"/>"
				+ "<article_teams team_id=\"999\" team_name=\"No country\"/>"
				+ "</article>"
				+ "<article id=\"7007\" articledate=\"\" headline=\"Uden brødtekst\"></article>"
				+ "</articles>");
		assertEquals(2, result.size());

		Article a = (Article) result.get(0);
		assertEquals(7001, a.getId());
		assertEquals("Derby", a.getHeadline());
		assertEquals("Peter Holm", a.getAuthor());
		assertEquals("Et selvmål", a.getIngress());
		assertEquals("http://x/7001", a.getUrl());
		// The escaped markup in the attribute arrives decoded by the SAX parser, so the body holds
		// real tags.
		assertEquals("<p>Brøndby</p>", a.getContent());
		assertEquals(date("2013-05-21 18:30:00"), a.getArticledate());

		assertEquals(1, a.relatedArticles.size());
		Article related = a.relatedArticles.get(0);
		assertEquals(7002, related.getId());
		assertEquals("Ny angriber", related.getHeadline());
		// A related article gets its own id, headline and date, parsed the same way as the main
		// article's.
		assertEquals(date("2013-05-21 16:05:00"), related.getArticledate());

		assertEquals(1, a.leagues.size());
		assertEquals("Superligaen", a.leagues.get(0).getName());
		assertEquals(45, a.leagues.get(0).getCountry_id());
		// A team without its country is left out
		assertEquals(2, a.teams.size());
		assertEquals(101, a.teams.get(0).getId());
		assertEquals("FC København", a.teams.get(0).getName());
		assertEquals("Brøndby IF", a.teams.get(1).getName());
		assertEquals(45, a.teams.get(1).getCountry_id());

		// A list row without its body: opening it fetches the article by id
		Article bare = (Article) result.get(1);
		assertNull(bare.getContent());
		// An empty articledate gives a null date rather than a parse failure.
		assertNull(bare.getArticledate());
		// Absent child elements leave the lists empty rather than null, so callers can iterate
		// them without checks.
		assertTrue(bare.relatedArticles.isEmpty() && bare.teams.isEmpty());
	}

	private static java.util.Date date(String text) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
	}
}
