/*
 * Shows a three-level drill-down of matches (countries, then the leagues of one country, then the
 * matches of one league) for one of three lists: program, live or results. The current level and
 * list live in static selection fields. Click handlers change them and call runLoad, which runs
 * loadMatches on a new thread. loadMatches fetches through XmlReader and posts loadingDone,
 * noMatches, matchNotFetched or noConnection to handler. loadingDone then installs the adapter for
 * the current level through showView and setSelectedList. Tapping a match hands it to Matchton and
 * opens MatchDetailsActivity. onResume can instead open a game whose id is queued in Matchton.
 */
package com.galnorix.bold;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnorix.bold.adapters.MatchAdapter;
import com.galnorix.bold.adapters.MatchCountAdapter;
import com.galnorix.bold.data.Constants;
import com.galnorix.bold.data.Match;
import com.galnorix.bold.data.MatchCount;
import com.galnorix.bold.data.NoConnectionException;
import com.galnorix.bold.data.XmlReader;
import com.galnorix.bold.logic.Matchton;

import java.util.ArrayList;
import java.util.Arrays;

public class MatchesActivity extends BaseBoldListActivity {

	private ListView matchList;
	private FrameLayout loadingScreen;
	private FrameLayout matchesHeader;
	private TextView listHeader;
	private Button btnBack;
	private Button btnProgram;
	private Button btnLive;
	private Button btnResults;
	private Constants.MatchType currentMatchType;
	private MatchAdapter matchAdapter;
	private MatchCountAdapter leaguesAdapter;
	private MatchCountAdapter countriesAdapter;
	
	/**
	 * The selection is static, so it outlives one instance of the activity. onCreate resets the
	 * ids and the list but not countryPosition, which keeps the scroll position of the countries
	 * list.
	 */
	private static int countryPosition = 0;
	private static int selectedCountry_id = 0;
	private static CharSequence selectedCountryName;
	private static int selectedLeague_id = 0;
	private static CharSequence selectedLeagueName;
	private static Constants.SelectedList selectedList;
	
	/**
	 * Both arrays are written on the loader thread and read on the UI thread by the adapters and
	 * the click handler. After loading they may hold null banner slots.
	 */
	private Match[] matches;
	private MatchCount[] matchCounts;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.matches);
	    
	    btnBack = (Button) findViewById(R.id.btnbackmatches);
	    btnProgram = (Button) findViewById(R.id.btnprogram);
	    btnLive = (Button) findViewById(R.id.btnlive);
	    btnResults = (Button) findViewById(R.id.btnresults);
	    
	    loadingScreen = (FrameLayout) findViewById(R.id.loadingscreen);
	    matchesHeader = (FrameLayout) findViewById(R.id.matchesheader);
	    
	    // Each new instance starts at the country level of the Program list.
	    selectedList = Constants.SelectedList.Program;
	    selectedCountry_id = 0;
	    selectedLeague_id = 0;
	    
	    matchList = getListView();
	    listHeader = (TextView) findViewById(R.id.listheader);
	    
	    // Every tab resets the selection to the country level before reloading, so switching lists
	    // never keeps a country or league from the previous list.
	    btnProgram.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				progressSpinner.show();
				selectedCountry_id = 0;
				selectedLeague_id = 0;
				selectedList = Constants.SelectedList.Program;
				runLoad();
			}
	    });
	    
	    btnLive.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				progressSpinner.show();
				selectedCountry_id = 0;
				selectedLeague_id = 0;
				selectedList = Constants.SelectedList.Live;
				runLoad();
			}
	    });
	    
	    btnResults.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				progressSpinner.show();
				selectedCountry_id = 0;
				selectedLeague_id = 0;
				selectedList = Constants.SelectedList.Results;
				runLoad();
			}
	    });
	    
	    btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goBack();
			}
	    });
	    
	    matchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    		progressSpinner.show();
	    		// While either id is 0 the list shows counts. A tap picks a country at the first
	    		// level and a league at the second. For example, at the country level a tap on row
	    		// 5 stores that row's id and name, and countryPosition = 5 for the way back.
	    		if (selectedCountry_id == 0 || selectedLeague_id == 0) {
	    			// A position past the end of the array, such as a stale tap after a reload,
	    			// only shows the cannot-fetch toast.
	    			if (position > matchCounts.length - 1) {
    					handler.post(matchNotFetched);
    				} else {
    					MatchCount mc = matchCounts[position];
    					// Null rows are the banner slots added by insertBannersInMatchCounts.
    					// Clicking one reloads the same level without changing the selection.
    					if (mc != null) {
    						if (selectedCountry_id == 0) {
    							selectedCountry_id = mc.getId();
    							selectedCountryName = mc.getName();
    							countryPosition = position;
    						} else {
    							selectedLeague_id = mc.getId();
    							selectedLeagueName = mc.getName();
    						}
    					}
    					runLoad();
    				}
	    		} else {
	    			// a match to see
	    			if (matches != null) {    				
	    				Match selectedMatch = matches[position];
	    				Matchton mt = Matchton.getInstance();
						try {
		    				// setMatch can throw NoConnectionException. In that case the
		    				// connection message is posted and no details screen opens.
		    				mt.setMatch(MatchesActivity.this, selectedMatch);
						} catch (NoConnectionException e) {
							handler.post(noConnection);
							return;
						}
	    				
	    				// A null match after setMatch means it could not be fetched, so the
	    				// details screen is not opened.
	    				if (mt.getMatch() == null) {
	    					handler.post(matchNotFetched);
	    				} else {
	    					seeMatchDetails();
	    					progressSpinner.dismiss();
	    				}
	    			}
	    		}
	    	}
		});
	    
	    showView(Constants.CurrentView.Loading);
	}
	
	/**
	 * Climbs one level: from matches to leagues by clearing the league, otherwise from leagues to
	 * countries by clearing the country. At the country level both ids are already 0, so it just
	 * reloads the countries.
	 */
	private void goBack() {
		progressSpinner.show();
		if (selectedLeague_id != 0) {
			selectedLeague_id = 0;
		} else {
			selectedCountry_id = 0;
		}
		runLoad();
	}
	
	private void seeMatchDetails() {
		BoldApplication.getInstance().logMatchShown(Matchton.getInstance().getMatch());
		
		Intent seeMatch = new Intent();
		seeMatch.setClass(getApplicationContext(), MatchDetailsActivity.class);
		startActivity(seeMatch);
	}
	
	
	/**
	 * The back key closes the activity only at the country level; below that it climbs one level
	 * via goBack.
	 */
	@Override 
	public void onBackPressed() { 
	   if (selectedCountry_id == 0) {
		   finish();
	   } else {
		   goBack();
	   }
	} 
	
	@Override
	protected void onResume() {
		super.onResume();
			    
	    iamTab = Constants.BoldMenuTab.matches;
	    // A positive queued game id makes the activity fetch that game first and open its details,
	    // instead of only loading the list.
	    if (Matchton.getInstance().getGameIdToLoad() > 0) {
		    Thread t = new Thread() {
				public void run() {
					try {
						Match m = XmlReader.getMatchDetails(MatchesActivity.this, Matchton.getInstance().getGameIdToLoad());
						// A game the feed doesn't have is not tried again.
						if (m == null) {
							Matchton.getInstance().setGameIdToLoad(0);
							handler.post(matchNotFetched);
							return;
						}
						Matchton.getInstance().setMatch(MatchesActivity.this, m);
					} catch (NoConnectionException e) {
						// The game stays queued for the next onResume; the match held before is not opened.
						handler.post(noConnection);
						return;
					}
					
					handler.post(new Runnable() {
						@Override
						public void run() {
							Match m = Matchton.getInstance().getMatch();
							if (m != null) {
								// Sets the selection to the game's country and league so that
								// going back lands on its league. A finished game selects Results,
								// any other selects Live; the details screen reads it as the type.
								selectedCountry_id = m.getCountry_id();
								selectedLeague_id = m.getLeague_id();
								selectedCountryName = m.getCountry_name();
								selectedLeagueName = m.getLeague_name();
								boolean done = Match.isDone(m);
								selectedList = done ? Constants.SelectedList.Results : Constants.SelectedList.Live;
								Matchton.getInstance().setType(done ? Constants.MatchType.results : Constants.MatchType.live);
								progressSpinner.dismiss();
								Matchton.getInstance().setGameIdToLoad(0);
			    				seeMatchDetails();
			    				runLoad();
							}
						}
					});
				}
			};
			
			progressSpinner.show();
			t.start();
	    } else if (getListAdapter() == null) {
	    	progressSpinner.show();
		    runLoad();
	    }
	}
	
	private boolean isRefreshing;
	
	/**
	 * Posted after a successful load. The back button is visible only below the country level, and
	 * showView(List) also installs the adapter for the current level.
	 */
	final Runnable loadingDone = new Runnable() {
		public void run() {
			btnBack.setVisibility(selectedCountry_id > 0 ? View.VISIBLE : View.GONE);
			showView(Constants.CurrentView.List);
			if (isRefreshing) {
				isRefreshing = false;
			}
			if (progressSpinner.isShowing()) {
    			progressSpinner.dismiss();
    		}
		}
	};
	
	/**
	 * Shows the list with whatever adapter is already set, plus the no-matches toast.
	 */
	final Runnable noMatches = new Runnable() {
		public void run() {
			showView(Constants.CurrentView.List);
			showSomeToasty(R.string.nomatchincategory, Toast.LENGTH_SHORT);
			if (isRefreshing) {
				isRefreshing = false;
			}
			if (progressSpinner.isShowing()) {
    			progressSpinner.dismiss();
    		}
		}
	};
	
	final Runnable matchNotFetched = new Runnable() {
		public void run() {
			showSomeToasty(R.string.cannotfetchdata, Toast.LENGTH_SHORT);
			if (isRefreshing) {
				isRefreshing = false;
			}
			if (progressSpinner.isShowing()) {
    			progressSpinner.dismiss();
    		}
		}
	};
	
	
	/**
	 * The thread reads the static selection when it runs, so the caller must set the ids and
	 * selectedList before calling. The spinner is shown here only if no refresh is running and it
	 * is not already visible.
	 */
	private void runLoad() {
		Thread t = new Thread(loadMatches);
		
		if (!isRefreshing && !progressSpinner.isShowing()) {
			progressSpinner.show();
		}
		
		t.start();
	}
	
	/**
	 * Maps the list kind to a MatchType: Program to fixtures, Live to live, and Results or
	 * anything else to results.
	 */
	final Runnable loadMatches = new Runnable() {
		public void run() {
			switch (selectedList) {
			case Program:
				currentMatchType = Constants.MatchType.fixtures;
				break;
			case Live:
				currentMatchType = Constants.MatchType.live;
				break;
			case Results:
				currentMatchType = Constants.MatchType.results;
				break;
			default:
				currentMatchType = Constants.MatchType.results;
			}
			
			try {
				// The type is set on Matchton before fetching, so the details screen sees the same
				// type as the list.
				Matchton.getInstance().setType(currentMatchType);
    		
	    		// Counts are fetched while either id is 0: per league for a chosen country,
	    		// otherwise per country.
	    		if (selectedCountry_id == 0 || selectedLeague_id == 0) {
	    			if (selectedCountry_id != 0) {
	    				matchCounts = XmlReader.getMatchCounts(MatchesActivity.this, currentMatchType, selectedCountry_id);
	    			} else {
	    				matchCounts = XmlReader.getMatchCounts(MatchesActivity.this, currentMatchType);
	    			}
	    			
	    			// XmlReader returning null is treated the same as a connection failure.
	    			if (matchCounts == null) {
	        			handler.post(noConnection);
	    			} else {
	    				// The banner rows are in place before the list shows the array. An empty
	    				// array shows the no-matches toast.
	    				if (matchCounts.length > 0) {
	    					insertBannersInMatchCounts();
	    					handler.post(loadingDone);
	    				} else {
	    					handler.post(noMatches);
	    				}
	    			}
	    		} else {
	    			// Both ids are set here, so only the matches of the chosen league are fetched.
	    			matches = XmlReader.getMatches(MatchesActivity.this, currentMatchType, selectedLeague_id);
	    			if (matches == null) {
	        			handler.post(noConnection);
	        		} else if (matches.length > 0) {
	        			insertBannersInMatches();
	        			Match.orderByCountry(matches);
	        			Match.orderByLeague(matches);
	        			handler.post(loadingDone);
	        			return;
	        		}
	    			
	    			handler.post(noMatches);
				}
			} catch (NoConnectionException e) {
				handler.post(noConnection);
			}
		}
		
		 // Inserts null banner slots at indexes 3, 11 and 20. Each check uses the size after the
		 // earlier inserts. With 10 counts, a slot goes at 3 and the size becomes 11, which is not
		 // above 11, so the result has 11 rows. With 25 counts the sizes become 26, 27 and then
		 // 28.
		 private void insertBannersInMatchCounts() {
				ArrayList<MatchCount> m = new ArrayList<MatchCount>(Arrays.asList(matchCounts));
				if (m.size() > 3) {
					m.add(3, null);
				}
				if (m.size() > 11) {
					m.add(11, null);
				}
				if (m.size() > 20) {
					m.add(20, null);
				}
				matchCounts = m.toArray(new MatchCount[0]);
			}
		 
		 // Same banner rule as for the counts, applied to the matches array.
		 private void insertBannersInMatches() {
				ArrayList<Match> m = new ArrayList<Match>(Arrays.asList(matches));
				if (m.size() > 3) {
					m.add(3, null);
				}
				if (m.size() > 11) {
					m.add(11, null);
				}
				if (m.size() > 20) {
					m.add(20, null);
				}
				matches = m.toArray(new Match[0]);
			}
	};
	
	
	/**
	 * Loading hides the header and the list. List shows both, and through setSelectedList also
	 * sets the adapter for the current level.
	 */
	private void showView(Constants.CurrentView view) {
		switch (view)
		{
		case Loading:
			matchesHeader.setVisibility(View.GONE);
		    matchList.setVisibility(View.GONE);
		    loadingScreen.setVisibility(View.VISIBLE);
			break;
		case List:
			// show tabs
			setSelectedList();
			matchesHeader.setVisibility(View.VISIBLE);
			// show list
		    matchList.setVisibility(View.VISIBLE);
		    // hide loading
		    loadingScreen.setVisibility(View.GONE);
		    break;
		default:
			loadingScreen.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/**
	 * Highlights the active tab with its "on" drawable and white text and the others with "off"
	 * and black. It then picks the level from the ids in the same order as loadMatches.
	 */
	private void setSelectedList() {
		switch (selectedList)
		{
		case Program:
			btnProgram.setBackgroundDrawable(res.getDrawable(R.drawable.tab1_on));
			btnLive.setBackgroundDrawable(res.getDrawable(R.drawable.tab2_off));
			btnResults.setBackgroundDrawable(res.getDrawable(R.drawable.tab3_off));
			btnProgram.setTextColor(Color.WHITE);
		    btnLive.setTextColor(Color.BLACK);
		    btnResults.setTextColor(Color.BLACK);
			break;
		case Live:
			btnProgram.setBackgroundDrawable(res.getDrawable(R.drawable.tab1_off));
			btnLive.setBackgroundDrawable(res.getDrawable(R.drawable.tab2_on));
			btnResults.setBackgroundDrawable(res.getDrawable(R.drawable.tab3_off));
			btnProgram.setTextColor(Color.BLACK);
		    btnLive.setTextColor(Color.WHITE);
		    btnResults.setTextColor(Color.BLACK);
			break;
		case Results:
			btnProgram.setBackgroundDrawable(res.getDrawable(R.drawable.tab1_off));
			btnLive.setBackgroundDrawable(res.getDrawable(R.drawable.tab2_off));
			btnResults.setBackgroundDrawable(res.getDrawable(R.drawable.tab3_on));
			btnProgram.setTextColor(Color.BLACK);
		    btnLive.setTextColor(Color.BLACK);
		    btnResults.setTextColor(Color.WHITE);
			break;
		}
		
		if (selectedCountry_id == 0) {
			
			// The country level passes the prefix "flag_" to MatchCountAdapter as
			// drawableLeftPrefix; the league level passes an empty prefix.
			showMatchCounts("flag_");
		} else if (selectedLeague_id == 0) {
			
			showMatchCounts("");
		} else {
			
			showMatches();
		}
	}
	
	private void showMatches() {
		setListHeader();
		// The adapter is created once and then reused by swapping in the new array and notifying
		// it.
		if (matchAdapter == null) {
			matchAdapter = new MatchAdapter(this, matches, screenWidth);
		} else {
			matchAdapter.matches = matches;
			matchAdapter.notifyDataSetChanged();
		}
		setListAdapter(matchAdapter);
	}
	
	/**
	 * Countries and leagues keep separate adapters. The country level hides the header and scrolls
	 * back to countryPosition, so going back lands on the country that was opened.
	 */
	private void showMatchCounts(String drawableLeftPrefix) {
		
		if (selectedCountry_id > 0) {
			setListHeader();
			if (leaguesAdapter == null) {
				leaguesAdapter = new MatchCountAdapter(this, res, matchCounts, drawableLeftPrefix, getPackageName());
			} else {
				leaguesAdapter.counts = matchCounts;
				leaguesAdapter.notifyDataSetChanged();	
			}
			setListAdapter(leaguesAdapter);
		} else {
			if (countriesAdapter == null) {
				countriesAdapter = new MatchCountAdapter(this, res, matchCounts, drawableLeftPrefix, getPackageName());
			} else {
				countriesAdapter.counts = matchCounts;
				countriesAdapter.notifyDataSetChanged();
			}
			setListAdapter(countriesAdapter);
			listHeader.setVisibility(View.GONE);
			matchList.setSelection(countryPosition);
		}
	}
	
	/**
	 * The header reads "country" at the league level and "country - league" at the match level.
	 * The flag drawable is looked up by name, e.g. country 12 gives "drawable/flag_12".
	 * getIdentifier returns 0 when there is no such drawable, which leaves the header without an
	 * icon.
	 */
	private void setListHeader() {
		listHeader.setVisibility(View.VISIBLE);
		listHeader.setText(selectedCountryName 
				+ ((selectedLeague_id > 0) ? " - " + selectedLeagueName : ""));
		int flagId = res.getIdentifier("drawable/flag_" + selectedCountry_id, "drawable", getPackageName());
		Drawable drawable = flagId > 0 ? res.getDrawable(flagId) : null;
		listHeader.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
	}
}
