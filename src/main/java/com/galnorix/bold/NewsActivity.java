/*
 * Lists news articles under a My News or an All News tab and opens the tapped article in
 * ArticleActivity. Loading runs on worker threads that post runnables to handler. runLoad fetches
 * the feed, removes duplicate articles, stores them in the static articles array and posts
 * loadingDone, which calls showView to bind the list. update runs on every resume and first checks
 * Articleton for a queued article id; if one is set, it opens that article through loadArticle
 * instead of reloading the list. Both ways of opening an article go through Articleton.setArticle,
 * and ArticleActivity starts only if getArticle then returns non-null.
 */
package com.galnorix.bold;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.galnorix.bold.adapters.NewsAdapter;
import com.galnorix.bold.data.Article;
import com.galnorix.bold.data.Constants;
import com.galnorix.bold.data.Constants.BoldMenuTab;
import com.galnorix.bold.data.Constants.CurrentView;
import com.galnorix.bold.data.Constants.SelectedList;
import com.galnorix.bold.data.NoConnectionException;
import com.galnorix.bold.data.XmlReader;
import com.galnorix.bold.logic.Articleton;

import java.util.ArrayList;

public class NewsActivity extends BaseBoldListActivity {

	/**
	 * Static, so the list and the chosen tab outlive this instance; articles may hold a null at
	 * index 3.
	 */
	private static Article[] articles;
	private static SelectedList selectedList;
	private FrameLayout loadingScreen;
	private FrameLayout newsHeader;
	private ListView list;
	private Button btnMyNews;
	private Button btnAllNews;
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null before creation and
	 * after destruction.
	 */
	private static NewsActivity instance;
	private boolean isRefreshing;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.news);
		btnMyNews = (Button)findViewById(R.id.btnmynews);
		btnAllNews = (Button)findViewById(R.id.btnallnews);
		loadingScreen = (FrameLayout)findViewById(R.id.loadingscreen);
		newsHeader = (FrameLayout)findViewById(R.id.newsheader);
		list = getListView();
		list.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> aparent, View arg1,
					int position, long id) {
				progressSpinner.show();
				// position indexes the same array the adapter shows, including the null entry at
				// index 3.
				final Article selectedArticle = articles[position];
				// setArticle may fetch the article, so it runs off the UI thread and the result is
				// applied through handler.
				new Thread() {
					public void run() {
						try
						{
							Articleton.getInstance().setArticle(NewsActivity.this, selectedArticle);
							handler.post(new Runnable() {
								public void run() {
									if ( Articleton.getInstance().getArticle() == null ) {
										// This already runs on the UI thread; posting again only
										// delays articleNotFetched to a later message.
										handler.post(articleNotFetched);
									} else {
										Intent readArticleIntent = new Intent();
										readArticleIntent.setClass(getApplicationContext(), ArticleActivity.class);
										progressSpinner.dismiss();
							    		startActivity(readArticleIntent);
							    		BoldApplication.getInstance().logArticleRead(selectedArticle);
							    		prefs.setArticleRead(selectedArticle.getId());				
									}
								}
							});
						}
						catch (NoConnectionException e)
						{
							handler.post(noConnection);
						}				
					}
				}.start();
			}			
		});
        btnMyNews.setOnClickListener(new OnClickListener(){
        	public void onClick(View view) {
        		progressSpinner.show();
        		// selectedList must be set before runLoad, because its worker thread reads it to
        		// choose the filter.
        		selectedList = SelectedList.MyNews;
        		runLoad();
        	}
        });
        btnAllNews.setOnClickListener(new OnClickListener(){
        	public void onClick(View view) {
        		progressSpinner.show();
        		selectedList = SelectedList.AllNews;
        		runLoad();
        	}
        });
		
		showView(CurrentView.Loading);
	}

	@Override
	protected void onResume() {
		super.onResume();
		iamTab = BoldMenuTab.news;
		update();
	}
	
	public void update() {
		
		// A positive id means an article was queued, for example by tapping a search result, and
		// that article opens instead of the list reloading.
		if ( Articleton.getInstance().getArticleToLoad()>0 ) {
			Thread t = new Thread(loadArticle);
			progressSpinner.show();
			t.start();
		}
		else {
			// My News is chosen whenever prefs report one, so each resume can switch the tab back
			// from All News.
			selectedList = prefs.hasMyNews()?SelectedList.MyNews:SelectedList.AllNews;
			runLoad();
		}
		
	}
	
	private void runLoad() {
		Thread t = new Thread() {
			public void run() {
				// All News sends an empty filter; My News sends the stored filter and stops with
				// noFilter if that filter is empty.
				String filter = "";
				Article[] tempList = null;
				if ( selectedList == SelectedList.MyNews )
				{
					filter = prefs.getMyNewsFilter();
					if ( "".equals(filter)) {
						handler.post(noFilter);
						return;
					}
				}
				
				try
				{
					tempList = XmlReader.getNews(NewsActivity.this, filter);
				}
				catch (NoConnectionException e)
				{
					handler.post(noConnection);
					return;
				}
				// A null or empty feed is reported through noConnection, the same as a thrown
				// NoConnectionException, and articles keeps its previous contents.
				if (tempList == null || tempList.length == 0) {
					handler.post(noConnection);
					return;
				}
				
				// Keeps the first article for each id and drops later repeats, using a scan of the
				// kept list for every incoming article; ids 5, 7, 5, 9, 11 become 5, 7, 9, 11.
				ArrayList<Article> _articles = new ArrayList<Article>();
				for (Article ta : tempList) {
					Boolean skip = false;
					for (Article a : _articles) {
						if ( ta.getId() == a.getId() ) {
							skip = true;
						}
					}
					if ( !skip ) {
						_articles.add(ta);
					}
				}
				// With more than three articles, a null is inserted at index 3, so 5, 7, 9, 11
				// becomes 5, 7, 9, null, 11; with three or fewer, nothing is inserted.
				if ( _articles.size() > 3) {
					_articles.add(3, null);
				}
				// articles is replaced on the worker thread, and the list reads it only after
				// loadingDone runs on the UI thread.
				articles = _articles.toArray(new Article[0]);
				handler.post(loadingDone);
			}
		};
		t.start();
	}
	
	final Runnable loadingDone = new Runnable() {
		public void run() {
			if ( progressSpinner.isShowing() ) {
				progressSpinner.dismiss();
			}
			if ( isRefreshing) {
				isRefreshing = false;
			}
			showView(CurrentView.List);
		}
	};
		
	final Runnable noFilter = new Runnable() {
		public void run() {
			if ( progressSpinner.isShowing() ) {
				progressSpinner.dismiss();
			}
			showSomeToasty(R.string.noNewsInSection, Toast.LENGTH_LONG);
			// Only the tab state switches to All News here; no load starts, so the list keeps what
			// it showed before.
			selectedList = SelectedList.AllNews;
		}
	};
	
	final Runnable articleNotFetched = new Runnable() {
		public void run() {
			if ( progressSpinner.isShowing() ) {
				progressSpinner.dismiss();
			}
			showSomeToasty(R.string.cannotfetchdata, Toast.LENGTH_SHORT);
		}
	};
	
	/**
	 * The queued id is reset to 0 once the article opens or the feed has no such article; after a
	 * connection failure the next update tries to load it again.
	 */
	final Runnable loadArticle = new Runnable() {
		public void run() {
			try
			{
				Article a = XmlReader.getSingleArticle(NewsActivity.this, Articleton.getInstance().getArticleToLoad());
				if ( a == null ) {
					// Clearing the queued id keeps the next update from asking again for an
					// article the feed did not return.
					Articleton.getInstance().setArticleToLoad(0);
					handler.post(articleNotFetched);
					return;
				}
				Articleton.getInstance().setArticle(NewsActivity.this, a);
			}
			catch (NoConnectionException e)
			{
				// The article held before is not opened in its place.
				handler.post(noConnection);
				return;
			}			
			handler.post(new Runnable() {
				public void run() {
					final Article a = Articleton.getInstance().getArticle();
					if ( a != null ) {
						progressSpinner.dismiss();
						Intent readArticleIntent = new Intent();
						readArticleIntent.setClass(getApplicationContext(), ArticleActivity.class);
						startActivity(readArticleIntent);
			    		BoldApplication.getInstance().logArticleRead(a);
			    		prefs.setArticleRead(a.getId());
					    Articleton.getInstance().setArticleToLoad(0);
					}
				}
			});
		}
	};
	
	private void showView(Constants.CurrentView view) {
		switch (view) {
		   case Loading: {
				newsHeader.setVisibility(View.GONE);
				list.setVisibility(View.GONE);
				loadingScreen.setVisibility(View.VISIBLE);
			    break;
			}
		   case List: {
				// The adapter is built once around the articles array; later loads pass the new
				// array to the same adapter and notify it.
				Adapter a = getListAdapter();
				if ( a == null ) {
					setListAdapter(new NewsAdapter(this, res, prefs, articles, false));
				} else {
					((NewsAdapter)a).setArticles(articles);
					((NewsAdapter)a).notifyDataSetChanged();
				}
				setSelectedList();
				newsHeader.setVisibility(View.VISIBLE);
				list.setVisibility(View.VISIBLE);
				loadingScreen.setVisibility(View.GONE);
			    break;
			}			
		   // Any other view only shows the loading screen and leaves the header and list
		   // visibility as they were.
		   default: {
				loadingScreen.setVisibility(View.VISIBLE);
			    break;
			}
		}		
	}

	private void setSelectedList() {
		// Any value other than AllNews, null included, styles My News as the selected tab.
		if ( selectedList == SelectedList.AllNews ) {
			btnAllNews.setBackgroundDrawable(res.getDrawable(R.drawable.newstab_2_on));
			btnMyNews.setBackgroundDrawable(res.getDrawable(R.drawable.newstab_1_off));
			btnAllNews.setTextColor(Color.WHITE);
			btnMyNews.setTextColor(Color.BLACK);
		} else {
			btnAllNews.setBackgroundDrawable(res.getDrawable(R.drawable.newstab_2_off));
			btnMyNews.setBackgroundDrawable(res.getDrawable(R.drawable.newstab_1_on));
			btnAllNews.setTextColor(Color.BLACK);
			btnMyNews.setTextColor(Color.WHITE);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Releases the static reference, unless a newer instance has taken it.
		if ( instance == this ) {
			instance = null;
		}
		super.onDestroy();
	}
	
	public static NewsActivity getInstance() {
		return instance;
	}
}
