/*
 * Shows one news article, with its headline, HTML body and a list of related articles, taken from
 * the shared Articleton holder. onResume calls update, which fills the views and rebuilds the
 * related list on every resume, so read or unread styling follows the latest preferences. Tapping
 * a related entry stores a new Article carrying only that id in Articleton, then finishes and
 * restarts this activity with the same intent, so the next update shows the chosen article. Read
 * state lives in prefs and is written out on pause and on stop.
 */
package com.galnorix.bold;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnorix.bold.data.Article;
import com.galnorix.bold.data.NoConnectionException;
import com.galnorix.bold.logic.Articleton;
import com.galnorix.bold.logic.TextHelper;

public class ArticleActivity extends BaseBoldActivity {
	protected static final String TAG = "bold.BaseBoldActivity";

	private Button btnBack;
	private Button btnFacebook;

	private TextView articleHeadline;
	private WebView articleContent;

	public int articleId;
	private Article currentArticle;

	/**
	 * Static handle to the most recently created instance; getInstance returns it and onDestroy
	 * clears it.
	 */
	private static ArticleActivity instance;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.article);

		instance = this;
		
		btnBack = (Button) findViewById(R.id.btnbackarticle);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		update();
	}

	public void update() {
		// Refetches when nothing is cached yet or when the id the holder wants loaded differs from
		// the cached one. A null result closes the screen, because every later step reads the
		// article.
		if (currentArticle == null
				|| currentArticle.getId() != Articleton.getInstance().getArticleToLoad()) {
			currentArticle = Articleton.getInstance().getArticle();
		}
		if (currentArticle == null) {
			finish();
			return;
		}

		res = this.getResources();

		btnFacebook = (Button) findViewById(R.id.btnfacebookarticle);

		articleHeadline = (TextView) findViewById(R.id.articleheadline);
		articleContent = (WebView) findViewById(R.id.articlecontent);
		
		currentArticle = Articleton.getInstance().getArticle();
	
		articleHeadline.setText(currentArticle.getHeadline());
		// loadData would read the HTML as URL-escaped, so a % or # in the text cuts it short.
		articleContent.loadDataWithBaseURL(null, TextHelper.formatArticle(currentArticle),
				"text/html", "UTF-8", null);
		btnFacebook.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String url = ("http://www.facebook.com/sharer.php?u="
						+ currentArticle.getUrl() + "&t="
						+ currentArticle.getHeadline() + " | delt med sportsnews.example's android app");

				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});
		
		// With no related articles the section is hidden and the method returns early, so the list
		// below is never built.
		if (currentArticle.relatedArticles == null
				|| currentArticle.relatedArticles.toArray().length <= 0) {
			findViewById(R.id.relatedarticles).setVisibility(View.GONE);
			return;
		}

		Object[] relatedArticles = currentArticle.relatedArticles.toArray();
				
		Drawable readButton = res.getDrawable(R.drawable.button_read);
		Drawable unreadButton = res.getDrawable(R.drawable.button_unread);
		Drawable arrowLight = res.getDrawable(R.drawable.arrow2);
		Drawable arrowDark = res.getDrawable(R.drawable.arrow1);

		LinearLayout relatedLayout = (LinearLayout) findViewById(R.id.relatedlayout);
		// The list is rebuilt on each resume, so old rows are removed first; otherwise every
		// resume would append duplicates.
		if (relatedLayout.getChildCount() > 0) {
			relatedLayout.removeAllViews();
		}
		for (Object o : relatedArticles) {
			final Article a = (Article) o;
			TextView t = new TextView(this);
			// The view id carries the article id, which lets the click listener recover it through
			// v.getId() without holding the Article.
			t.setId(a.getId());
			t.setText(TextHelper.formatNewsItem(a.getHeadline(),
					a.getShortDate(), res));
			t.setBackgroundDrawable(res.getDrawable(R.drawable.items_light));
			t.setPadding(15, 15, 15, 15);
			t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			t.setCompoundDrawablePadding(23);

			// Read rows get dark-gray text with the read icon and the dark arrow. Unread rows get
			// white text with the unread icon and the light arrow.
			if (prefs.hasArticleRead(a.getId())) {
				t.setTextColor(Color.DKGRAY);
				t.setCompoundDrawablesWithIntrinsicBounds(readButton, null,
						arrowDark, null);
			} else {
				t.setTextColor(Color.WHITE);
				t.setCompoundDrawablesWithIntrinsicBounds(unreadButton, null,
						arrowLight, null);
			}

			t.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Article a = new Article();
					a.setId(v.getId());
					// If setArticle throws NoConnectionException, finish and the restart never
					// run. The screen stays open and the no-connection alert is posted through the
					// base handler; that alert finishes the screen when OK is pressed.
					try {
						Articleton.getInstance().setArticle(
								ArticleActivity.this, a);
						finish();
						startActivity(getIntent());
						BoldApplication.getInstance().logArticleRead(a);
						prefs.setArticleRead(a.getId());
					} catch (NoConnectionException e) {
						Log.i(TAG, "No connection");
						handler.post(noConnection);
					}
				}
			});
			relatedLayout.addView(t);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The read list is saved on both pause and stop, so it is written even when only one of
		// them runs before the process ends.
		prefs.saveReadArticles();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		prefs.saveReadArticles();
	}
	
	@Override
	protected void onDestroy() {
		// Releases the static reference, unless a newer instance has taken it.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	public static ArticleActivity getInstance() {
		return instance;
	}
}
