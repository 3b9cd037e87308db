/*
 * Binds a Match array to list rows, where each null entry is a slot for an HTML banner and each
 * other entry is a score row. Column widths are worked out once from the screen width. The date
 * column shows the game minute or the short date, depending on the match type held in the shared
 * Matchton singleton. getBanner chooses one of three banners from BoldApplication according to how
 * far down the list the slot is.
 */
package com.galnorix.bold.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnorix.bold.BoldApplication;
import com.galnorix.bold.R;
import com.galnorix.bold.data.Constants;
import com.galnorix.bold.data.Match;
import com.galnorix.bold.logic.Matchton;
import com.galnorix.bold.views.BannerWebViewClient;

public class MatchAdapter extends BaseAdapter {
	 	public Match[] matches;
	    private LayoutInflater mInflater;
	    private int middleWidth;
	    private int sideWidth;
	    private int arrowWidth;
	    
	    static class ViewHolder {
	    	WebView banner;
	    	LinearLayout holder;
	    	TextView scoreHome;
	        TextView status;
	        TextView scoreAway;
	        TextView gameDateandTime;
	        TextView homeTeamName;
	        TextView awayTeamName;
	        ImageView arrow;
	    }

	    /**
	     * Widths are fractions of the screen width minus 20. For a 480 wide screen that gives (460
	     * × 0.35) = 161 for the middle, (460 × 0.3) = 138 for each side and (460 × 0.5) = 230 for
	     * the arrow.
	     */
	    public MatchAdapter(Context context, Match[] matches, int screenWidth) {
	        this.matches = matches;
	        mInflater = LayoutInflater.from(context);
	        middleWidth = (int)((screenWidth-20)*0.35);
	        sideWidth = (int)((screenWidth-20)*0.3);
	        arrowWidth = (int)((screenWidth-20)*0.5);
	    }

	    public int getCount() {
	    	return matches != null ? matches.length : 0;
	    }

	    /**
	     * Returns the position rather than the Match; callers read the public matches array
	     * instead.
	     */
	    public Object getItem(int position) {
	        return position;
	    }

	    public long getItemId(int position) {
	        return position;
	    }

	    public View getView(int position, View convertView, ViewGroup parent) {
	        ViewHolder holder;
	        // Only the holder object is reused here. Its views are looked up again on every bind,
	        // below and in the match branch.
	        if (convertView == null) {
	            convertView = mInflater.inflate(R.layout.matchlistitem, null);
	            holder = new ViewHolder();
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	        
	        holder.banner = (WebView) convertView.findViewById(R.id.matchesBanner);
	        holder.holder = (LinearLayout) convertView.findViewById(R.id.matchesHolder);
	        
	        // Bind the data efficiently with the holder.
	        Match match = matches[position];
            // A null entry marks a banner slot.
            if (match == null) {
            	String banner = getBanner(position);
            	// A row already showing this banner keeps its loaded page. An empty banner
            	// string leaves the WebView as it was.
            	if ((holder.banner.getVisibility() != View.VISIBLE || !TextUtils.equals(banner, (String) holder.banner.getTag())) && !TextUtils.isEmpty(banner)) {
            		holder.banner.setWebViewClient(new BannerWebViewClient());
            		holder.banner.getSettings().setJavaScriptEnabled(true);
            		holder.banner.loadDataWithBaseURL("fake://not/needed", banner, "text/html", "UTF-8", "");
            		// The tag records the loaded banner HTML so that a later bind can tell whether
            		// this WebView already shows it.
            		holder.banner.setTag(banner);
            		holder.banner.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            		holder.banner.setVisibility(View.VISIBLE);
            	}
            	// The score layout is hidden even when the banner is left untouched, so a recycled
            	// match row never shows stale scores.
            	holder.holder.setVisibility(LinearLayout.GONE);
	        } else {
            	// A recycled view may have been a banner row, so its WebView is hidden here.
            	holder.banner.setVisibility(WebView.GONE);
            	holder.holder.setVisibility(LinearLayout.VISIBLE);
            	
            	holder.scoreHome = (TextView) convertView.findViewById(R.id.scorehome);
		        holder.status = (TextView) convertView.findViewById(R.id.status);
		        holder.scoreAway = (TextView) convertView.findViewById(R.id.scoreaway);
		        holder.gameDateandTime = (TextView) convertView.findViewById(R.id.gamedateandtime);
		        holder.homeTeamName = (TextView) convertView.findViewById(R.id.hometeamname);
		        holder.awayTeamName = (TextView) convertView.findViewById(R.id.awayteamname);
		        holder.arrow = ((ImageView) convertView.findViewById(R.id.arrow));

		        holder.scoreHome.setWidth(sideWidth);
				holder.scoreAway.setWidth(sideWidth);
				holder.status.setWidth(middleWidth);
				holder.arrow.setMinimumWidth(arrowWidth);
	            
	            holder.scoreHome.setText(match.getScoreHome());
	            holder.scoreAway.setText(match.getScoreAway());
	            // Live matches show the game minute; every other type shows the short date.
	            holder.gameDateandTime.setText((Matchton.getInstance().getType() == Constants.MatchType.live ? match.getGame_minute() : match.getShortDate()));
	            holder.status.setText(match.getGameStatusId());
	            holder.homeTeamName.setText(match.getHometeam_name());
	            holder.awayTeamName.setText(match.getAwayteam_name());
	        }
	        return convertView;
	    }
	    
		/**
		 * Positions 0–4 get banner one, positions 5–12 get banner two, and positions 13 and above
		 * get banner three. For example, position 12 gets two and position 13 gets three.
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
