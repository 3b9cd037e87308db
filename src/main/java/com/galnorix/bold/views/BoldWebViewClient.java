/*
 * Shows a blocking spinner while a WebView page loads and hides it when the page finishes, keeps
 * link clicks inside the same WebView, and reloads a failing URL on errors. Retries are counted in
 * a static field, so all instances share one count, and it is reset only when the black fallback
 * page is shown.
 */
package com.galnorix.bold.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BoldWebViewClient extends WebViewClient {

	private static final String TAG = "bold.BoldWebViewClient";
	private ProgressDialog spinner;
	/**
	 * Not cleared by a successful load, so errors on later pages add to the same count.
	 */
	private static int failCount = 0;
	
	public BoldWebViewClient(Context context) {
		initSpinner(context);
	}
	
	private void initSpinner(Context context) {
		
		spinner = new ProgressDialog(context);
		// Cannot be cancelled, so the user cannot close it; onPageFinished hides it.
		spinner.setCancelable(false);
		spinner.setIndeterminate(true);
		spinner.setTitle("");
	    spinner.setMessage("Henter data...");
	    spinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		
	}
	
    @Override
    public void onPageFinished(WebView view, String url) {
                //hide the wait indicator...
    	try {
	        // Dismissing or showing can throw if the dialog's window is no longer valid; those
	        // errors are only logged.
	        if (spinner.isShowing()) {
	            spinner.dismiss();
	        }
    	} catch (IllegalArgumentException e) {
  			Log.d("BoldWebViewClient", e.getMessage());
  		} catch (WindowManager.BadTokenException e) {
  			Log.d("BoldWebViewClient", e.getMessage());
  		}
        super.onPageFinished(view, url);
    }
            
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
            //show the wait indicator...
    	try {
	        if (!this.spinner.isShowing()) {
	            this.spinner.show();
	        }
    	} catch (IllegalArgumentException e) {
  			Log.d("BoldWebViewClient", e.getMessage());
  		} catch (WindowManager.BadTokenException e) {
  			Log.d("BoldWebViewClient", e.getMessage());
  		}
        super.onPageStarted(view, url, favicon);
    }
    
    
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the URL here and returning true keeps the link in this view.
		view.loadUrl(url);
        return true;
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		
		// Retry a few times, then show a blank black page
		if (failCount < 5) {
			// Example: the first five errors reload with counts 0 to 4; the sixth error resets the
			// count and shows the black page.
			view.loadUrl(failingUrl);
			Log.i(TAG, "Error loading url " + failingUrl + " retrying");
			failCount ++;
		} else {
			failCount = 0;
			Log.e(TAG, "Error loading url " + failingUrl);
			view.loadData("<html><body style=\"background-color:#000;\"></body></html>", "text/html", "UTF-8");
		}
		
	}
	
}
