/*
 * Downloads four HTML ad snippets one after another with blocking HTTP GETs and stores each on the
 * BoldApplication singleton, where the list adapters read them. Each response is joined line by
 * line and wrapped in html tags when it lacks them. An IOException from a request stops the
 * remaining downloads, while banners already stored stay set.
 */
package com.galnorix.bold.data;

import com.galnorix.bold.BoldApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class LoadBannersRunnable implements Runnable {

	public String get(String url) throws IOException {
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);

		return readResponse(httpclient.execute(httpGet));
	}

	private String readResponse(HttpResponse response) {
		try {
			BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			StringBuilder total = new StringBuilder();
			String line;
			// readLine strips line terminators, so the lines are joined with nothing between them.
			while ((line = rd.readLine()) != null) {
				total.append(line);
			}
			return this.fixHtml(total.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only when reading the body fails, and run() then stores this null as the banner.
		return null;

	}

	private String fixHtml(String s) {
		// The check ignores case, so content already starting with "<HTML>" is not wrapped twice.
		// Content starting with a doctype or with whitespace does get wrapped.
		if (!s.toLowerCase(Locale.getDefault()).startsWith("<html>")) {
			s = "<html>" + s + "</html>";
		}
		return s;
	}

	@Override
	public void run() {
		BoldApplication app = BoldApplication.getInstance();
		try {
			String newsBanner = this.get(Constants.Banners.NEWSBANNERURL);
			app.setNewsBanner(newsBanner);
			String matchBannerOne = this.get(Constants.Banners.MATCHESBANNERONEURL);
			app.setMatchesBannerOne(matchBannerOne);
			String matchBannerTwo = this.get(Constants.Banners.MATCHESBANNERTWOURL);
			app.setMatchesBannerTwo(matchBannerTwo);
			String matchBannerThree = this.get(Constants.Banners.MATCHESBANNERTHREEURL);
			app.setMatchesBannerThree(matchBannerThree);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
