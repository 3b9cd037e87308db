/*
 * Binds news articles to list rows, treating null entries as slots for a single news banner from
 * BoldApplication. An article row's colours and left icon show whether SavedPreferences marks it
 * as read. Its background depends on the related flag. Articles are held as an Object array that
 * setArticles can replace, and each entry is cast to Article when its row is bound.
 */
package com.galnorix.bold.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnorix.bold.BoldApplication;
import com.galnorix.bold.R;
import com.galnorix.bold.data.Article;
import com.galnorix.bold.logic.SavedPreferences;
import com.galnorix.bold.logic.TextHelper;
import com.galnorix.bold.views.BannerWebViewClient;

public final class NewsAdapter extends BaseAdapter {
	private Object[] articles;
	private LayoutInflater mInflater;
	private Resources res;
	private SavedPreferences prefs;
	private Drawable readButton;
	private Drawable unreadButton;
	private Drawable arrowLight;
	private Drawable arrowDark;
	/**
	 * Unboxed in getArticleView, so it must not be null.
	 */
	private Boolean related;

	static class ViewHolder {
		WebView banner;
		TextView text;
	}

	public NewsAdapter(Context context, Resources res, SavedPreferences prefs,
				Object[] articles, Boolean related) {
		mInflater = LayoutInflater.from(context);
		// Drawables are loaded once here and shared by every row.
		readButton = res.getDrawable(R.drawable.button_read);
		unreadButton = res.getDrawable(R.drawable.button_unread);
        arrowLight = res.getDrawable(R.drawable.arrow2);
        arrowDark = res.getDrawable(R.drawable.arrow1);
		this.res = res;
		setArticles(articles);
		this.prefs = prefs;
		this.related = related;
	}

	public int getCount() {
		return articles != null ? articles.length : 0;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return getArticleView(position, convertView);
	}

	private View getArticleView(int position, View convertView) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.articlelistitem, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.newslistitem);
			holder.banner = (WebView) convertView.findViewById(R.id.newsBanner);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each entry must be an Article or null; any other type fails this cast.
		Article article = (Article) getArticles()[position];
		if (article == null) {
			String banner = BoldApplication.getInstance().getNewsBanner();
			// Unlike the match adapters, this does not compare tags: a banner loads only into a
			// WebView that is not yet visible, so a recycled row that is already showing a banner
			// keeps its page.
			if (holder.banner.getVisibility() != View.VISIBLE && !TextUtils.isEmpty(banner)) {
				holder.banner.setWebViewClient(new BannerWebViewClient());
				holder.banner.getSettings().setJavaScriptEnabled(true);
				holder.banner.loadDataWithBaseURL("fake://not/needed", banner, "text/html", "UTF-8", "");
				holder.banner.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
				holder.banner.setVisibility(View.VISIBLE);
			}
			holder.text.setVisibility(View.GONE);
		} else {
			// A recycled banner row is turned back into a text row.
			holder.banner.setVisibility(View.GONE);
			holder.text.setVisibility(View.VISIBLE);
			holder.text.setText(TextHelper.formatNewsItem(article.getHeadline(),
					article.getShortDate(), res));
						
			//make background light or dark based on related status.			
			holder.text.setBackgroundDrawable(related ? res.getDrawable(R.drawable.items_light) : res.getDrawable(R.drawable.newsitem));
			
			// Read state is checked on every bind, so an article marked read shows grey text and
			// the read icon the next time its row is drawn.
			if (prefs.hasArticleRead(article.getId())) {
				holder.text.setTextColor(Color.GRAY);
				holder.text.setCompoundDrawablesWithIntrinsicBounds(readButton, null, arrowDark, null);
			} else {
				holder.text.setTextColor(Color.WHITE);
				holder.text.setCompoundDrawablesWithIntrinsicBounds(unreadButton, null, arrowLight, null);
			}
		}
		return convertView;
	}

	/**
	 * Only swaps the reference; the list redraws from the new array once the adapter is notified
	 * or the rows are bound again.
	 */
	public void setArticles(Object[] articles) {
		this.articles = articles;
	}

	public Object[] getArticles() {
		return articles;
	}
}
