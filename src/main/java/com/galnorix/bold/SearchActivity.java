/*
 * Runs a text search, lists the results grouped under headers by result type, and queues the
 * tapped result for another screen. The keyboard's search action calls search, which shows the
 * spinner and runs runSearch on a new thread. runSearch stores the results and posts searchDone to
 * handler, which builds one row per result and adds a header each time the result type changes.
 * Tapping a row stores its id in Matchton for types 0 and 1, or in Articleton otherwise, and then
 * finishes; NewsActivity.update opens a queued article id.
 */
package com.galnorix.bold;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.galnorix.bold.data.NoConnectionException;
import com.galnorix.bold.data.SearchResult;
import com.galnorix.bold.data.XmlReader;
import com.galnorix.bold.logic.Articleton;
import com.galnorix.bold.logic.Matchton;
import com.galnorix.bold.logic.TextHelper;

public class SearchActivity extends BaseBoldActivity {

	private TextView searchText;
	private LinearLayout searchResultList;
	private Button btnBack;
	private EditText searchField;
	/**
	 * Written by runSearch on the worker thread and read by searchDone after that runnable is
	 * posted to the UI thread.
	 */
	private SearchResult[] searchResults;
	private Drawable arrowLight;
	private Drawable matchIcon;
	private Drawable newsIcon;
	/**
	 * Result type of the last header added; searchDone resets it to -1 before each build.
	 */
	private int section;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		
		arrowLight = res.getDrawable(R.drawable.arrow2);
		matchIcon = res.getDrawable(R.drawable.search_icon_matches);
		newsIcon = res.getDrawable(R.drawable.search_icon_news);
		searchText = (TextView)findViewById(R.id.searchtext);
		searchResultList = (LinearLayout)findViewById(R.id.searchresultlist);
		btnBack = (Button)findViewById(R.id.btnbacksearch);
		searchField = (EditText)findViewById(R.id.searchfield);
		
		btnBack.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				finish();
			}
		});
		
		searchField.setOnEditorActionListener(new OnEditorActionListener(){

			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search(v);
			    }
				// Returning false leaves the action unconsumed, so the editor's default handling
				// still runs.
				return false;
			}
			
		});
	}
	
	final Runnable runSearch = new Runnable() {
		public void run() {
			try
			{
				// The query is read when the worker thread runs, not when the action fires.
				String searchKey = searchField.getText().toString();
				searchResults = XmlReader.getSearchResults(SearchActivity.this, searchKey);
				handler.post(searchDone);
			}
			catch (NoConnectionException e)
			{
				handler.post(noConnection);
			}			
		}
	};
	
	public void search(View v) {
		
		Thread t = new Thread(runSearch);
		progressSpinner.show();
		t.start();

	}
	
	final Runnable searchDone = new Runnable() {
		public void run() {
			progressSpinner.dismiss();
			if ( searchResults != null && searchResults.length > 0 ) {
				// The results are ordered first because a header is added whenever a row's type
				// differs from the row before it; types 0, 0, 1, 2 give live, matches and news
				// headers, seven views in all.
				SearchResult.orderByType(searchResults);
				searchText.setVisibility(View.GONE);
				searchResultList.setVisibility(View.VISIBLE);
				searchResultList.removeAllViews();
				// Starting at -1 makes the first row add a header, unless a result has type -1.
				section = -1;
				for (int i=0;i<searchResults.length;i++) {
					final int type = searchResults[i].getResultType();
					if ( section != type ) {
						TextView theader = new TextView(SearchActivity.this);
						// Type 0 gets the live label, type 1 gets matches, and any other value
						// gets news.
						theader.setText(type==0?R.string.live:type==1?R.string.matches:R.string.news);
						theader.setBackgroundDrawable(res.getDrawable(R.drawable.search_divider));
						theader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
						theader.setPadding(10, 0, 0, 0);
						theader.setGravity(Gravity.CENTER_VERTICAL);
						theader.setTextColor(Color.parseColor("#3e6d11"));
						theader.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
						section = type;
						searchResultList.addView(theader);
					}
					TextView tv = new TextView(SearchActivity.this);
					// The view id carries the result id to the click listener, which reads it back
					// with getId.
					tv.setId(searchResults[i].getId());
					tv.setOnClickListener(new OnClickListener(){
						public void onClick(View v) {
							// type is final, so each listener keeps its own row's type.
							if ( type == 0 || type == 1 ) {
								Matchton.getInstance().setGameIdToLoad(v.getId());
								finish();
							} else {
								Articleton.getInstance().setArticleToLoad(v.getId());
								finish();
							}
						}						
					});
					tv.setBackgroundDrawable(res.getDrawable(R.drawable.items_light));
					tv.setPadding(15, 15, 15, 15);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					tv.setCompoundDrawablePadding(23);
					// Types 0 and 1 share the match icon, in line with the click handling above;
					// every row ends with the arrow.
					tv.setCompoundDrawablesWithIntrinsicBounds(type==0 || type==1?matchIcon:newsIcon, null, arrowLight, null);
					tv.setGravity(Gravity.CENTER_VERTICAL);
					tv.setText(TextHelper.formatSearchResult(searchResults[i]));
					tv.setTextColor(Color.WHITE);
					searchResultList.addView(tv);
				}
			}
			else {
				// A null or empty result shows the no-results text and hides the list without
				// removing its old rows.
				searchText.setVisibility(View.VISIBLE);
				searchResultList.setVisibility(View.GONE);
				searchText.setText(res.getString(R.string.searchnoresults));
			}
		}
	};
	
	
}
