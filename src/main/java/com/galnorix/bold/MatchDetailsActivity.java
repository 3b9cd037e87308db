/*
 * Shows the one match held by Matchton. The top area has the score, teams, flags, time and league,
 * a bottom list shows match events, and the odds row jumps to the bet tab. onCreate binds the
 * views, fills in the odds and header, and wires the buttons. onResume re-renders the top and
 * bottom areas each time the screen returns. The bottom area also serves as a notification
 * settings panel, shown in place of the event list when there are no events, or opened from a live
 * match's settings button. isShowingSettings tracks that panel so the back button can return to
 * the details instead of closing.
 */
package com.galnorix.bold;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galnorix.bold.adapters.MatchDetailsAdapter;
import com.galnorix.bold.data.Constants;
import com.galnorix.bold.data.Match;
import com.galnorix.bold.logic.Matchton;
import com.galnorix.bold.subscriptions.Notify;

/**
 * res, prefs and screenWidth used below are not declared here and are inherited from
 * BaseBoldActivity.
 */
public class MatchDetailsActivity extends BaseBoldActivity {
	
	private Match currentMatch;
	
	private Button btnBack;
	private Button btnSettings;
	private TextView odds1,oddsx,odds2;
	private ListView detailsList;
	private ScrollView matchNotifications;
	private RelativeLayout oddsHolder;
	/**
	 * True while the settings panel was opened from the button. It also widens setVisibility to
	 * cover the top-area views.
	 */
	private Boolean isShowingSettings = false;
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.matchdetails);
        
        btnBack = (Button) findViewById(R.id.btnbackdetails);
        btnSettings = (Button) findViewById(R.id.btnsettings);
        detailsList = (ListView) findViewById(R.id.matchdetailslist);
        matchNotifications = (ScrollView) findViewById(R.id.matchnotificationlayout);
        this.odds1=(TextView) findViewById(R.id.odds1);
        this.oddsx=(TextView) findViewById(R.id.oddsx);
        this.odds2=(TextView) findViewById(R.id.odds2);
        this.oddsHolder=(RelativeLayout) findViewById(R.id.betHolder);


        Matchton mt = Matchton.getInstance();
        currentMatch = mt.getMatch(); 
        
        // Runs before the header is set. A null match leaves the odds views as laid out.
        setOdds();
        
        TextView matchHeader = (TextView)findViewById(R.id.matchheader);
        
        Constants.MatchType t = mt.getType();
        
        String header;
        
        // Fixtures get a fixed 18 dip header size; the other match types keep the layout's size.
        if(t == Constants.MatchType.fixtures) {
        	header = res.getString(R.string.fixturedmatch);
        	matchHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        } else if(t == Constants.MatchType.live) {
        	header = res.getString(R.string.livematch);
        } 
        else {
        	header = res.getString(R.string.finishedmatch);
        }
        
        matchHeader.setText(header);
        
        // Like setOdds and onResume, this allows for no match being held yet.
        if(t == Constants.MatchType.live && currentMatch != null && currentMatch.getDetails().length > 0) {
        	btnSettings.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					isShowingSettings = true;
					showSettings();
				}
			});
        }
        // Settings button is hidden unless the match is live and has events to notify about
        else {
        	btnSettings.setVisibility(View.GONE);
        }
        
        btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// setVisibility runs while the flag is still true, so the top-area views hidden by
				// showSettings are restored too. The flag is cleared only afterwards.
				if(isShowingSettings) {
					setVisibility(View.VISIBLE);
					isShowingSettings = false;
					setTopArea();
					setBottomArea(currentMatch.getDetails());
				}
				else finish();
			}
		});
        
    }
    
    /**
     * The odds row is hidden when the first odd is missing, yet its texts and click handler are
     * still set. A tap switches the main tabs to bet through the running MainMenuTabs instance and
     * closes this screen so that tab is visible.
     */
    private void setOdds(){
    	
    	if(currentMatch !=null){
    		if(currentMatch.getOdds1()== null || currentMatch.getOdds1().isEmpty()){
    			oddsHolder.setVisibility(View.GONE);
    		}
    		oddsHolder.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v){
    				MainMenuTabs.getInstance().setTab(MainMenuTabs.TabIndexes.bet);
    				finish();
    			}
    		});
	    	// Each label shows the outcome symbol on one line and the odd below it; an odd of 2.10
	    	// shows "1" above "2.10".
	    	odds1.setText("1\n" + currentMatch.getOdds1());
	    	oddsx.setText("X\n" + currentMatch.getOddsx());
	    	odds2.setText("2\n" + currentMatch.getOdds2());
    	}	
    }
    
    protected void onResume() {
    	super.onResume();
    	
    	// A match missing at onCreate is fetched again here. If it is still null, setTopArea shows
    	// the no-connection text and the list is left untouched.
    	if(currentMatch == null) {
    		currentMatch = Matchton.getInstance().getMatch();
    	}
		
    	setTopArea();
    	if(currentMatch != null) {
    		setBottomArea(currentMatch.getDetails());
    	}
    }
    
    private void showSettings() {
		// Hide the match details
		setVisibility(View.GONE);
		
		// Show the match notifications box
		matchNotifications.setVisibility(View.VISIBLE);
		
		// Results matches have no notifications to set, so the box just shown is hidden again.
		if(Matchton.getInstance().getType() == Constants.MatchType.results) {
			matchNotifications.setVisibility(View.GONE);
		}
		else{
			Notify n = prefs.getMatchNotifier(currentMatch.getGame_id());
			
			// With no stored notifier for this game, the check boxes keep whatever state they
			// already have.
			if(n != null){
				((CheckBox)findViewById(R.id.subscriberesults)).setChecked( n.getResult() );
				((CheckBox)findViewById(R.id.subscribelive)   ).setChecked( n.getLive()   );
			}
		}
	}
    
    /**
     * The event list always follows the given visibility. The score, time and league views follow
     * it only while isShowingSettings is true, so a panel shown for an empty event list keeps the
     * top area.
     */
    private void setVisibility(int visibility){
    	detailsList.setVisibility(visibility);
    	
    	if(isShowingSettings) {
    		findViewById(R.id.scorehome).setVisibility(visibility);
    		findViewById(R.id.scoreaway).setVisibility(visibility);
    		findViewById(R.id.gamedateandtime).setVisibility(visibility);
    		findViewById(R.id.time).setVisibility(visibility);
    		findViewById(R.id.leaguename).setVisibility(visibility);
    	}
    }
    
    private void setTopArea() {
        
    	TextView scoreHome = (TextView)findViewById(R.id.scorehome);
		
		TextView status = (TextView)findViewById(R.id.status);
		
		TextView scoreAway = (TextView)findViewById(R.id.scoreaway);
		
		TextView gameDateandTime = (TextView)findViewById(R.id.gamedateandtime);
	
		ImageView homeTeamFlag = (ImageView)findViewById(R.id.hometeamflag);
		
		ImageView awayTeamFlag = (ImageView)findViewById(R.id.awayteamflag);
		
		TextView homeTeamName = (TextView)findViewById(R.id.hometeamname);
		
		TextView awayTeamName = (TextView)findViewById(R.id.awayteamname);
		
		TextView leagueName = (TextView)findViewById(R.id.leaguename);
		
		// 20 pixels are left as margin and the rest is split 30/40/30. On a 480-wide screen each
		// side gets 460 * 0.3 = 138 and the middle 460 * 0.4 = 184, together 460.
		int sideWidth = (int)((screenWidth - 20) * 0.3);
		int middleWidth = (int)((screenWidth - 20) * 0.4);
		
		// not Connected!!
        if(currentMatch==null){
        	status.setText(res.getText(R.string.noconnection));
        }
        else{
	  		scoreHome.setText(currentMatch.getScoreHome());
  			scoreHome.setWidth(sideWidth);
  			
  			scoreAway.setText(currentMatch.getScoreAway());
  			scoreAway.setWidth(sideWidth);
  			
  			// Non-live matches show their short date. Live ones show the current minute at 18 dip
  			// in the same view.
  			if(Matchton.getInstance().getType() != Constants.MatchType.live){
	  			gameDateandTime.setText(currentMatch.getShortDate());
  			} else {
  				gameDateandTime.setText(currentMatch.getGame_minute());
  				gameDateandTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
  			}
  			gameDateandTime.setWidth(middleWidth);
  			
	  		leagueName.setText(currentMatch.getLeague_name());
	  		leagueName.setWidth(middleWidth);
	  		
	  		status.setText(currentMatch.getGameStatusId());
  			status.setWidth(middleWidth);
  			
  			homeTeamName.setText(currentMatch.getHometeam_name());
  			homeTeamName.setWidth(sideWidth);
  			
  			awayTeamName.setText(currentMatch.getAwayteam_name());
  			awayTeamName.setWidth(sideWidth);
  			
	  		// getIdentifier returns 0 when no team_<id> drawable is packaged, and the checks below
	  		// rely on that.
	  		int hflagId = res.getIdentifier("drawable/team_" + currentMatch.getHometeam_id(), "drawable", getPackageName());
			int aflagId = res.getIdentifier("drawable/team_" + currentMatch.getAwayteam_id(), "drawable", getPackageName());

			// Only for country id 11 does a missing team image fall back to the flag_<country id>
			// drawable of the team's country. In other cases the image view keeps its current
			// image.
			if(currentMatch.getCountry_id() == 11){
				if(hflagId == 0)
					hflagId = res.getIdentifier("drawable/flag_" + currentMatch.getHometeam_country_id(), "drawable", getPackageName());
				if(aflagId == 0)
					aflagId = res.getIdentifier("drawable/flag_" + currentMatch.getAwayteam_country_id(), "drawable", getPackageName());
			}
			
            if(hflagId>0)
            	homeTeamFlag.setImageDrawable(res.getDrawable(hflagId));
            if(aflagId>0)
            	awayTeamFlag.setImageDrawable(res.getDrawable(aflagId));
        }
    }
    
    private void setBottomArea(Match.MatchDetail[] matchDetails) {
    	// An empty array switches to the settings panel instead of showing an empty list.
    	if(matchDetails.length > 0) {
			matchNotifications.setVisibility(View.GONE);
		
			Adapter a = detailsList.getAdapter();
			
			// The adapter is built once with the display width. Later calls swap its details array
			// and notify it, reusing the same adapter.
			if ( a == null )
				detailsList.setAdapter(new MatchDetailsAdapter(this, res, matchDetails, getPackageName(), getWindowManager().getDefaultDisplay().getWidth()));
			else {	
			    ((MatchDetailsAdapter)a).details = matchDetails;
	            ((MatchDetailsAdapter)a).notifyDataSetChanged();
			}
		}
    	else{
    		showSettings();
    	}
    }
    
}
