/*
 * Tab screen that shows league web pages in a WebView with JavaScript and DOM storage enabled. The
 * page loads once, in onCreate. On resume the screen marks itself as the league tab, so the base
 * onPause records it with the tab host. Back moves through the WebView history first.
 */
package com.galnorix.bold;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.galnorix.bold.data.Constants;
import com.galnorix.bold.views.BoldWebViewClient;

public class LeagueActivity extends BaseBoldActivity {
	public WebView leagueWebView;
	private static LeagueActivity instance;

	public static LeagueActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_league);
		leagueWebView = (WebView) findViewById(R.id.webLeagueView);
		leagueWebView.getSettings().setJavaScriptEnabled(true);
		leagueWebView.getSettings().setDomStorageEnabled(true);
		leagueWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		leagueWebView.setWebViewClient(new BoldWebViewClient(this));
		leagueWebView.loadUrl("http://mobil.sportsnews.example/android_app/liga/");
		leagueWebView.setBackgroundColor(0);
		instance = this;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// iamTab is set on resume, so the base onPause can push this tab to the tab host.
		iamTab = Constants.BoldMenuTab.league;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back goes one page back while the WebView has history and consumes the key. Otherwise
		// the default handling applies.
		if(keyCode == KeyEvent.KEYCODE_BACK && leagueWebView.canGoBack()) {
			leagueWebView.goBack();
		} else {
		result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
