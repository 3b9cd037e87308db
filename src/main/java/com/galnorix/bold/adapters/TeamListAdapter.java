/*
 * Fills a list with one row per Team from a plain array, reusing recycled rows through a
 * ViewHolder kept in the view's tag. getView sets the team name with a logo found by resource name
 * and an arrow on the right. At rows 3, 11 and 20 it also shows HTML banner content read from
 * BoldApplication. setTeams swaps the array.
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
import com.galnorix.bold.data.Team;
import com.galnorix.bold.views.BannerWebViewClient;

public class TeamListAdapter extends BaseAdapter {

	public Team[] teams;
	private LayoutInflater mInflater;
	private Resources res;
	private String packageName;

	public TeamListAdapter(Context context, Resources res, Team[] teams, String packageName) {
		this.res = res;
		this.teams = teams;
		this.packageName = packageName;
		mInflater = LayoutInflater.from(context);
	}

	public Object getItem(int position) {
		return position;
	}

	@Override
	public int getCount() {
		// A null array counts as zero rows, so getView is never asked to index into it.
		return teams == null ? 0 : teams.length;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.matchcountitem, null);

			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.matchcount);
			holder.banner = (WebView) convertView.findViewById(R.id.matchesBanner);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Team t = teams[position];
		holder.text.setText(t.getTeam_name());
		holder.text.setVisibility(View.VISIBLE);
		// A national team with country id 45 looks up "flag_45" and a club with id 7 looks up
		// "team_7". getIdentifier returns 0 when no such drawable exists, which leaves the logo
		// null.
		int icon = res.getIdentifier("drawable/"+(t.isNational() ? "flag_"+t.getCountry_id() : "team_"+t.getId()), "drawable", packageName);
		Drawable logo = null;
		if(icon > 0)logo = res.getDrawable(icon);

		holder.text.setCompoundDrawablesWithIntrinsicBounds(logo, null, res.getDrawable(R.drawable.arrow2), null);

		if (this.showBanner(position)) {
			String bannerUrl = getBanner(position);
			// Reloads only when the banner is hidden or its tag records different content, so a
			// row scrolled back into view does not load the same banner again. Empty content
			// leaves the banner as it was.
			if ((holder.banner.getVisibility() != View.VISIBLE || !TextUtils.equals(bannerUrl, (String) holder.banner.getTag())) && !TextUtils.isEmpty(bannerUrl)) {
				holder.banner.setWebViewClient(new BannerWebViewClient());
				holder.banner.getSettings().setJavaScriptEnabled(true);
				// The fetched string is passed as page data, not loaded as a URL.
				holder.banner.loadDataWithBaseURL("fake://not/needed", bannerUrl, "text/html", "UTF-8", "");
				holder.banner.setTag(bannerUrl);
				holder.banner.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
				holder.banner.setVisibility(View.VISIBLE);
			}
		} else {
			holder.banner.setVisibility(View.GONE);
		}

		return convertView;
	}

	static class ViewHolder {
		TextView text;
		WebView banner;
	}

	/**
	 * Row 3 takes banner one and row 11 banner two. Every other row takes banner three, and
	 * through showBanner that can only be row 20.
	 */
	private String getBanner(int position) {
		return position == 3 ? BoldApplication.getInstance().getMatchesBannerOne() : position == 11 ? BoldApplication
				.getInstance().getMatchesBannerTwo() : BoldApplication.getInstance().getMatchesBannerThree();
	}

	private boolean showBanner(int position) {
		return position == 3 || position == 11 || position == 20;
	}

	public void setTeams(Team[] teams) {
		this.teams = teams;
	}
}
