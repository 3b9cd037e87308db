/*
 * Binds MatchCount entries to one-line text rows, with null entries standing for banner slots, as
 * in MatchAdapter. Each count row gets its text from TextHelper. It may also get a left icon,
 * looked up by a resource name made from a prefix and the count's id, and it always gets a right
 * arrow.
 */
package com.galnorix.bold.adapters;

import android.content.Context;
import android.content.res.Resources;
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
import com.galnorix.bold.data.MatchCount;
import com.galnorix.bold.logic.TextHelper;
import com.galnorix.bold.views.BannerWebViewClient;

public class MatchCountAdapter extends BaseAdapter {
	public MatchCount[] counts;
	private LayoutInflater mInflater;
	private String drawableLeftPrefix;
	private String packageName;
	private Resources res;

	static class ViewHolder {
		WebView banner;
		TextView text;
	}

	public MatchCountAdapter(Context context, Resources res, MatchCount[] counts,
			String drawableLeftPrefix, String packageName) {
		this.res = res;
		this.counts = counts;
		this.drawableLeftPrefix = drawableLeftPrefix;
		this.packageName = packageName;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return counts != null ? counts.length : 0;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.matchcountitem, null);
			holder = new ViewHolder();
			// Views are looked up once when the row is inflated and cached in the holder for
			// recycled rows.
			holder.text = (TextView) convertView.findViewById(R.id.matchcount);
			holder.banner = (WebView) convertView.findViewById(R.id.matchesBanner);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MatchCount c = counts[position];
		// A null count marks a banner slot; the banner is chosen by the same position bands as in
		// MatchAdapter.
		if (c == null) {
			String banner = getBanner(position);
			// A banner is only loaded into a row that is not already showing it, and only when
			// the banner string is non-empty.
			if ((holder.banner.getVisibility() != View.VISIBLE || !TextUtils.equals(banner, (String) holder.banner.getTag())) && !TextUtils.isEmpty(banner)) {
				holder.banner.setWebViewClient(new BannerWebViewClient());
				holder.banner.getSettings().setJavaScriptEnabled(true);
				holder.banner.loadDataWithBaseURL("fake://not/needed", banner, "text/html", "UTF-8", "");
				holder.banner.setTag(banner);
				holder.banner.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
				holder.banner.setVisibility(View.VISIBLE);
			}
			// The text is hidden whenever the row is a banner slot, even if the banner itself was
			// left unchanged.
			holder.text.setVisibility(View.GONE);
		} else {
			// A recycled banner row is turned back into a text row by hiding the WebView.
			holder.banner.setVisibility(View.GONE);
			// Bind the data efficiently with the holder.
			holder.text.setText(TextHelper.formatMatchCountItem(c));
			holder.text.setVisibility(View.VISIBLE);
	
			int resID;
			Drawable leftDrawable = null;
			if (drawableLeftPrefix != "") {
				// Looks up a drawable by name. A prefix of "flag_" and an id of 7 resolve
				// "drawable/flag_7", and getIdentifier returns 0 when there is no such resource.
				resID = res.getIdentifier("drawable/" + drawableLeftPrefix + c.getId(),
						"drawable", packageName);
			} else {
				resID = 0;
			}
			// An id of 0 leaves the left drawable null, so the row shows only the arrow.
			if (resID > 0) {
				leftDrawable = res.getDrawable(resID);
			}
			holder.text.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null,
					res.getDrawable(R.drawable.arrow2), null);
		}

		return convertView;
	}

	/**
	 * Same position bands as in MatchAdapter: 0–4, 5–12, then 13 and above.
	 */
	private String getBanner(int position) {
		if (position <= 4) {
			return BoldApplication.getInstance().getMatchesBannerOne();
		} else if (position <= 12) {
			return BoldApplication.getInstance().getMatchesBannerTwo();
		} else {
			return BoldApplication.getInstance().getMatchesBannerThree();
		}
	}	
}
