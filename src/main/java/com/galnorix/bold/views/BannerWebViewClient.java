package com.galnorix.bold.views;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnorix.bold.BetActivity;
import com.galnorix.bold.MainMenuTabs;

public class BannerWebViewClient extends WebViewClient {
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Open banner links in the bet tab instead of the banner view
		MainMenuTabs.getInstance().setTab(MainMenuTabs.TabIndexes.bet);
		
		BetActivity.getInstance().betWebView.loadUrl(url);
		BetActivity.getInstance().setSkipLoadFirstpage(true);
		
		// Returning true keeps the banner view on its current page; only the bet view loads the
		// link.
		return true;
		
	} 
}
