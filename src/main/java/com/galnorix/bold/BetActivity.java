/*
 * Tab screen that shows a web page in a WebView with JavaScript and DOM storage enabled. The page
 * loads in onCreate and again on every resume unless skipLoadFirstpage is set. That flag skips one
 * reload and is then cleared. Back steps through the WebView history before leaving the screen.
 */
package com.galnorix.bold;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.galnorix.bold.data.Constants;
import com.galnorix.bold.views.BoldWebViewClient;

public class BetActivity extends BaseBoldActivity {
	public WebView betWebView;
	/**
	 * One-shot flag: when true, the next onResume keeps the current page instead of reloading the
	 * start page, and onResume resets it to false.
	 */
	private boolean skipLoadFirstpage;
	private static BetActivity instance;
	
	public boolean isSkipLoadFirstpage() {
		return skipLoadFirstpage;
	}

	public void setSkipLoadFirstpage(boolean skipLoadFirstpage) {
		this.skipLoadFirstpage = skipLoadFirstpage;
	}

	public static BetActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bet);
		betWebView = (WebView) findViewById(R.id.webBetView);
		betWebView.getSettings().setJavaScriptEnabled(true);
		betWebView.getSettings().setDomStorageEnabled(true);
		betWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		betWebView.setWebViewClient(new BoldWebViewClient(this));
		betWebView.setBackgroundColor(0);
		betWebView.loadUrl("http://mobil.sportsnews.example/android_app/bet365.php");
		instance = this;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Marks this screen as the bet tab, so the base onPause can push it to the tab host.
		iamTab = Constants.BoldMenuTab.bet;
		if(!skipLoadFirstpage) {
			betWebView.loadUrl("http://mobil.sportsnews.example/android_app/bet365.php");
		}
		skipLoadFirstpage = false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// When the WebView has history, back goes one page back and the key counts as handled
		// (result stays true). Otherwise the default handling applies.
		if(keyCode == KeyEvent.KEYCODE_BACK && betWebView.canGoBack()) {
			betWebView.goBack();

		} else {
		result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
