/*
 * Shows the teams the user follows and opens the team filter screen, either for one of those teams
 * or with no team. onResume reads the followed team ids from prefs and switches between the
 * following list and the not-following text. When there are ids, it shows the spinner and runs
 * populateFollowingList on a new thread, which fetches each team and posts loadingDone to handler
 * to rebuild the rows on the UI thread. Both ways into the filter screen store the chosen team, or
 * null, in Teamton before calling startTeamFilterActivity.
 */
package com.galnorix.bold;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnorix.bold.data.Constants.BoldMenuTab;
import com.galnorix.bold.data.NoConnectionException;
import com.galnorix.bold.data.Team;
import com.galnorix.bold.data.XmlReader;
import com.galnorix.bold.logic.Teamton;

import java.util.ArrayList;

public class MyBallActivity extends BaseBoldActivity {

	private TextView followingHeader;
	private TextView followingText;
	private LinearLayout followingListHolder;
	private Button btnNewFilter;
	/**
	 * Read in onResume and then read again by populateFollowingList on its worker thread.
	 */
	private Integer[] teamIds;
	/**
	 * Teams in teamIds order, or null when none were fetched; each row's view id is its index
	 * here.
	 */
	private Team[] teams;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myball);
		followingHeader = (TextView)findViewById(R.id.followingheader);
		followingText = (TextView)findViewById(R.id.followingtext);
		followingListHolder = (LinearLayout)findViewById(R.id.followinglistholder);
		btnNewFilter = (Button)findViewById(R.id.btnnewfilter);
		
        btnNewFilter.setOnClickListener(new OnClickListener(){
        	public void onClick(View view) {
        		// Clearing the shared team first makes the filter screen open without a team
        		// rather than with the one last picked from the list.
        		Teamton.getInstance().setTeam(null);
        		startTeamFilterActivity();
        	}
        });		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		iamTab = BoldMenuTab.myball;
		
		teamIds = prefs.getAllFollowedTeams();
		if ( teamIds.length > 0) {
			followingHeader.setText(R.string.followingteamsheader);
			followingText.setVisibility(View.GONE);
			followingListHolder.setVisibility(View.VISIBLE);
		} else {
			followingHeader.setText(R.string.notfollowingheader);
			followingText.setVisibility(View.VISIBLE);
			followingListHolder.setVisibility(View.GONE);
		}
		btnNewFilter.setVisibility(View.VISIBLE);
		
		// With no followed teams no thread starts and the spinner is never shown, so nothing has
		// to dismiss it.
		if ( teamIds.length > 0) {
			Thread t = new Thread(populateFollowingList);
			progressSpinner.show();
			t.start();
		}
	}

	
	final Runnable populateFollowingList = new Runnable() {
		public void run() {
			ArrayList<Team> tList = new ArrayList<Team>();
			try
			{
				// Teams for which getTeamById returns null are skipped, so teams can be shorter
				// than teamIds.
				for (int i=0;i<teamIds.length;i++) {
					Team t = XmlReader.getTeamById(MyBallActivity.this, teamIds[i]);
					if ( t != null ) {
						tList.add(t);
					}						
				}
			}
			catch (NoConnectionException e)
			{
				// A connection failure ends the loop but keeps the teams fetched so far, and
				// loadingDone is still posted, so the spinner gets dismissed.
				handler.post(noConnection);
			}
			
			teams = tList.size()>0?tList.toArray(new Team[0]):null;
			
			handler.post(loadingDone);
		}
	};
	
	final Runnable loadingDone = new Runnable() {
		public void run() {
			// Removing the old rows first stops a second resume from appending another copy of the
			// list.
			followingListHolder.removeAllViews();
			
			if ( teams != null && teams.length > 0 ) {
				int i = 0;
				for ( Team t : teams){
					TextView tv = new TextView(MyBallActivity.this);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					tv.setText(t.getTeam_name());
					// The click listener below uses this index to find the team in teams.
					tv.setId(i);
					String prefix = t.isNational()?"flag_":"team_";
					// A national team with country id 45 gives drawable/flag_45, and a club with
					// id 12 gives drawable/team_12; getIdentifier returns 0 when no such drawable
					// exists, and the row then has no left icon.
					String imgName = "drawable/" + prefix + (t.isNational()?t.getCountry_id():t.getId());
					int flagId = res.getIdentifier(imgName, "drawable", getPackageName());
					tv.setCompoundDrawablesWithIntrinsicBounds(flagId>0?res.getDrawable(flagId):null, null, res.getDrawable(R.drawable.arrow2), null);
					tv.setCompoundDrawablePadding(23);
					tv.setGravity(Gravity.CENTER);
					tv.setPadding(10,10,10,10);
					tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					tv.setOnClickListener(new OnClickListener(){

						public void onClick(View v) {
							Team t = teams[v.getId()];
							Teamton.getInstance().setTeam(t);
							startTeamFilterActivity();
						}
						
					});
					// A separator goes above the first row and below every row, so three teams
					// give seven views: line, team, line, team, line, team, line.
					if (i==0) {
						followingListHolder.addView(getSepLine());						
					}						
					followingListHolder.addView(tv);
					followingListHolder.addView(getSepLine());
					i++;
				}
			}
			
			progressSpinner.dismiss();
		}
	};

	private ImageView getSepLine() {
		// A new ImageView is made on each call because a view can be added to only one parent.
		ImageView iv = new ImageView(MyBallActivity.this);
		iv.setScaleType(ScaleType.FIT_XY);
		iv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		iv.setImageDrawable(res.getDrawable(R.drawable.settings_area_bg_line));			
		return iv;
	}
	
	private void startTeamFilterActivity() {
		
		Intent setFilterIntent = new Intent();
		setFilterIntent.setClass(getApplicationContext(), TeamFilterActivity.class);
		startActivity(setFilterIntent);
	}

}
