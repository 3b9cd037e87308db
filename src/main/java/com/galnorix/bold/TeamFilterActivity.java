/*
 * Lets the user search teams by name, pick one, and then see that team's news, result and live
 * subscription checkboxes. A search runs on a worker thread through runSearch, which hands the
 * outcome back to the UI thread by posting searchDone or noConnection to the handler. The chosen
 * team is kept in the shared Teamton singleton rather than in this activity, so onResume can open
 * straight into the team view. The back button returns from the team view to the result list, or
 * closes the activity when there is no list to return to.
 */
package com.galnorix.bold;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnorix.bold.adapters.TeamListAdapter;
import com.galnorix.bold.data.NoConnectionException;
import com.galnorix.bold.data.Team;
import com.galnorix.bold.data.XmlReader;
import com.galnorix.bold.logic.Teamton;
import com.galnorix.bold.subscriptions.Notify;

public class TeamFilterActivity extends BaseBoldActivity {
	
	private TextView searchteamText;
	private ListView teamsList;
	private Button btnBack;
	private EditText searchField;
	private FrameLayout searchLayout;
	private TextView teamName;
	private ScrollView teamNotificationLayout;
	/**
	 * Written by the worker thread in runSearch and read on the UI thread by searchDone and the
	 * click handlers; it stays null until the first search succeeds.
	 */
	private Team[] searchResult;
	
	/**
	 * Runs off the UI thread and does the blocking fetch there, then posts a runnable to the
	 * handler so that only the UI thread touches views.
	 */
	final Runnable runSearch = new Runnable() {
		public void run() {
	    	try {
		    	String searchKey = searchField.getText().toString();
		    	searchResult = XmlReader.getTeamsByName(TeamFilterActivity.this, searchKey);
		    	handler.post(searchDone);
		    } catch(NoConnectionException ex) {
		    	// On a failed connection searchResult keeps whatever the previous search left in
		    	// it.
		    	handler.post(noConnection);
		    }
    	}
	};
	
	final Runnable searchDone = new Runnable() {  // Called after search has finished
		public void run() {
			progressSpinner.dismiss();
			searchteamText.setVisibility(View.GONE);
		    teamsList.setVisibility(View.VISIBLE);
			// An adapter is created only on the first search; later searches swap the array into
			// the existing adapter and notify it, so the list refreshes in place.
			TeamListAdapter adapter = (TeamListAdapter) teamsList.getAdapter();
		    // A null or empty result still reaches the adapter after the toast, which empties the
		    // list.
		    if (searchResult==null || searchResult.length == 0) {
				showSomeToasty(R.string.searchteamnohits, Toast.LENGTH_SHORT);
		    }
		    if (adapter == null){
		    	teamsList.setAdapter( new TeamListAdapter(TeamFilterActivity.this, res, searchResult, getPackageName()));
		    }else{
	    		adapter.setTeams(searchResult);
	    		adapter.notifyDataSetChanged();
	    	}			
		}
	};
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teamfilter);
        
		searchteamText = (TextView) findViewById(R.id.searchteamtext);
		teamsList = (ListView) findViewById(R.id.teamslist);
		btnBack = (Button)findViewById(R.id.btnbackteamfilter);
		searchField = (EditText) findViewById(R.id.searchfield);
		searchLayout = (FrameLayout) findViewById(R.id.searchlayout);
		teamName = (TextView) findViewById(R.id.teamname);
		teamNotificationLayout = (ScrollView) findViewById(R.id.teamnotificationlayout);

        
        btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Back goes to the search view only when a team is selected and an earlier search
				// in this activity had hits. If the team came from Teamton in onResume and no
				// search ran, searchResult is null and the activity finishes.
				if (Teamton.getInstance().getTeam() != null && searchResult != null && searchResult.length > 0) {
					setSearchView();
				} else {
					finish();
				}
			}
		});
        
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search(v);
				}
				// Returning false leaves the editor action unconsumed, so the default IME handling
				// still runs after the search starts.
				return false;
			}
		});
        
        teamsList.setOnItemClickListener(new ListView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes searchResult directly, which relies on the adapter
				// listing teams in array order.
				Teamton.getInstance().setTeam(searchResult[position]);
				setTeamView();
			}
		});
        
        // Only the search field and the hint text stay visible until a search or a stored team
        // changes the view.
        teamsList.setVisibility(View.GONE);
        teamName.setVisibility(View.GONE);
        teamNotificationLayout.setVisibility(View.GONE);
	}
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// A team already held by Teamton, for example from an earlier visit, skips the search
    	// view.
    	if (Teamton.getInstance().getTeam() != null) {
    		setTeamView();
    	}
    }
    
    private void setSearchView() {
		teamName.setVisibility(View.GONE);
		teamNotificationLayout.setVisibility(View.GONE);
		teamsList.setVisibility(View.VISIBLE);
		// The hint text shows only when there are no results to list.
		searchteamText.setVisibility(searchResult == null || searchResult.length <= 0 ? View.VISIBLE : View.GONE);
		searchLayout.setVisibility(View.VISIBLE);
		// Clearing the shared team stops onResume from jumping back to the team view.
		Teamton.getInstance().setTeam(null);
    }
    
    private void setTeamView() {
        // Requires a non-null team in Teamton. Both callers ensure this: one checks first, the
        // other has just set it.
        teamName.setText(Teamton.getInstance().getTeam().getTeam_name());
		teamName.setVisibility(View.VISIBLE);
		teamNotificationLayout.setVisibility(View.VISIBLE);
		teamsList.setVisibility(View.GONE);
		searchLayout.setVisibility(View.GONE);
		searchteamText.setVisibility(View.GONE);

		setNotifications();
    }
    
	private void setNotifications() {
		CheckBox newsCheckBox = (CheckBox) findViewById(R.id.subscribenews);
		// Checkbox states come from prefs keyed by team id. A team with no stored notifier shows
		// results and live as unchecked.
		newsCheckBox.setChecked(prefs.hasNewsOnTeam(Teamton.getInstance().getTeam().getId()));
		
		Notify notifier = prefs.getTeamNotifier(Teamton.getInstance().getTeam().getId());
		if (notifier != null) {
			((CheckBox) findViewById(R.id.subscriberesults)).setChecked(notifier.getResult());
			((CheckBox) findViewById(R.id.subscribelive)).setChecked(notifier.getLive());
		} else {
			((CheckBox) findViewById(R.id.subscriberesults)).setChecked(false);
			((CheckBox) findViewById(R.id.subscribelive)).setChecked(false);
		}
	}
    
    public void search(View v) {
		// The spinner is shown before the thread starts and is dismissed in searchDone.
		Thread t = new Thread(runSearch);
		progressSpinner.show();
		t.start();
	}

}
