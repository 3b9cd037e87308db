/*
 * Lists the events of one match, each with player name, minute and home and away goals. An icon
 * chosen by the event's detail type is shown on either the home or the away side. Column widths
 * are fixed fractions of the screen width, computed in the constructor.
 */
package com.galnorix.bold.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnorix.bold.R;
import com.galnorix.bold.data.Match.MatchDetail;

public class MatchDetailsAdapter extends BaseAdapter {
	public MatchDetail[] details;
	private LayoutInflater mInflater;
	private String packageName;
	private Resources res;
	private int playerNameWidth;
	private int timeWidth;

	static class ViewHolder {
		TextView playerName;
		TextView detailTime;
		TextView homeGoals;
		ImageView homeScore;
		TextView awayGoals;
		ImageView awayScore;
	}

	public MatchDetailsAdapter(Context context, Resources res, MatchDetail[] details,
			String packageName, int screenWidth) {
		this.res = res;
		this.details = details;
		this.packageName = packageName;
		// For a 480 wide screen the name column gets (460 × 0.65) = 299 and the time column gets
		// (460 × 0.25) = 115.
		playerNameWidth = (int) ((screenWidth - 20) * 0.65);
		timeWidth = (int) ((screenWidth - 20) * 0.25);
		mInflater = LayoutInflater.from(context);
	}

	public Object getItem(int position) {
		return position;
	}

	/**
	 * No null check here, so details must be a non-null array.
	 */
	public int getCount() {
		return details.length;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.matchdetailitem, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.playerName = (TextView) convertView.findViewById(R.id.playername);
		holder.detailTime = (TextView) convertView.findViewById(R.id.detailtime);
		holder.homeGoals = (TextView) convertView.findViewById(R.id.homegoals);
		holder.homeScore = (ImageView) convertView.findViewById(R.id.homescore);
		holder.awayGoals = (TextView) convertView.findViewById(R.id.awaygoals);
		holder.awayScore = (ImageView) convertView.findViewById(R.id.awayscore);

		MatchDetail d = details[position];

		// Bind the data efficiently with the holder.
		holder.playerName.setText(d.getPlayer_name());
		holder.playerName.setWidth(playerNameWidth);
		// The minute is shown with a leading double-quote character.
		holder.detailTime.setText("\"" + d.getGame_minute());
		holder.detailTime.setWidth(timeWidth);
		holder.homeGoals.setText(d.getHome_goals());
		holder.awayGoals.setText(d.getAway_goals());

		int resID;
		// The drawable name is built from the lowercased detail type, so a type GOAL resolves
		// "drawable/details_goal". Each detail type needs a matching drawable, because getDrawable
		// with id 0 throws Resources.NotFoundException.
		resID = res.getIdentifier(
				"drawable/details_" + d.getDetailType().toString().toLowerCase(),
				"drawable", packageName);
		// Both icons are hidden first, so a recycled row cannot keep an icon on the side this
		// detail does not use.
		holder.homeScore.setVisibility(View.GONE);
		holder.awayScore.setVisibility(View.GONE);
		Drawable detailDrawable = res.getDrawable(resID);
		// getIsHome picks the side that shows the icon.
		if (d.getIsHome()) {
			setDetailDrawable(holder.homeScore, detailDrawable);
		} else {
			setDetailDrawable(holder.awayScore, detailDrawable);
		}

		return convertView;
	}

	private void setDetailDrawable(ImageView detailImageView, Drawable detailDrawable) {
		detailImageView.setImageDrawable(detailDrawable);
		detailImageView.setVisibility(View.VISIBLE);
	}
}
