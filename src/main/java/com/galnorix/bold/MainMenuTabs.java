/*
 * Hosts the app's five-tab main screen and decides which tab is shown. onCreate picks a starting
 * tab from saved preferences and builds the tabs. It then lets intent extras for a match or an
 * article override that tab. onNewIntent restarts the activity, so that same path runs again for
 * each new intent. onResume checks Play services, starts a background thread for push registration
 * or a notification update, and reopens the splash screen after five minutes. Child screens reach
 * the running instance through the static getInstance to switch tabs, push tab history onto a
 * static stack, and call goBackaTab, which pops that stack and finishes the activity once it is
 * empty.
 */
package com.galnorix.bold;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.galnorix.bold.data.Constants;
import com.galnorix.bold.dialogs.WelcomeDialog;
import com.galnorix.bold.logic.AppVersionManager;
import com.galnorix.bold.logic.Articleton;
import com.galnorix.bold.logic.Matchton;
import com.galnorix.bold.logic.SavedPreferences;
import com.galnorix.bold.subscriptions.RegisterRunnable;
import com.galnorix.bold.subscriptions.UpdateNotificationsRunnable;

import java.util.Date;
import java.util.Stack;

public class MainMenuTabs extends TabActivity {
	
	private SavedPreferences prefs;
	
	private TabHost tabHost;
	private TabHost.TabSpec spec;
	private Resources res;
    public  Boolean backPressed;
    private Intent intent;
    
    /**
     * Holds the last created activity. It is set at the start of onCreate and read by other
     * screens through getInstance.
     */
    private static MainMenuTabs instance;
    
    /**
     * Request code passed along when showSplash starts the splash screen.
     */
    private static final int SPLASHREQUESTCODE = 5555;
    
    /**
     * Epoch milliseconds of the last splash launch. It is static, so it survives the restart done
     * in onNewIntent. Zero means the splash has not been shown in this process.
     */
    public static long SplashTimestamp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    // Set first, so the instance is already available to the tab activities started later in
	    // onCreate.
	    setInstance(this);
	    
	    prefs = SavedPreferences.getInstance(getSharedPreferences(Constants.PREFS_NAME, MODE_PRIVATE));
	    
	    setContentView(R.layout.main);
	    
	    tabHost = getTabHost();
	    
	    res = getResources();
	    
	    backPressed = false;
	    
        intent = getIntent();
    	
    	// Starts on the myball tab with the welcome dialog only when prefs report no my-news, the
    	// dialog is not hidden and no game_id extra was passed; otherwise starts on the news tab.
    	if(!prefs.hasMyNews() && !prefs.getWelcomeDialogHidden() && !intent.hasExtra(Constants.MATCHIDINTENTEXTRA)) {
    		MainMenuTabs.currentRefreshTab = TabIndexes.myball;
    		showWelcomeDialog();
    	}
    	else{
    		
    		MainMenuTabs.currentRefreshTab = TabIndexes.news;
    	}
    	
    	// The tabs must exist before setCurrentTab runs, and their order matches the TabIndexes
    	// constants.
    	insertTabs();
    	
        tabHost.setCurrentTab(MainMenuTabs.currentRefreshTab);
        
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged( String tabId ) {
            	backPressed = false;
	        }
		});
        
        // Runs after the default tab is set, so a match or article extra overrides that tab.
        checkIntentExtra();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		checkPlayServices();
		
		// GCM Registration
		int appVersion = AppVersionManager.getAppVersion(getApplicationContext());
			
		// The lookup takes the current app version. An empty result starts registration on a
		// background thread; otherwise updateNotifications runs instead.
		if( TextUtils.isEmpty( prefs.getRegistrationId(appVersion) ) ){
			
			Runnable registerRunnable = new RegisterRunnable(prefs, appVersion, getApplicationContext());
			Thread t = new Thread(registerRunnable);
			t.start();
		} else {
			updateNotifications(appVersion);
		}
		
		// Show splash screen if it hasn't been displayed or if 5 minutes have pased
		if(SplashTimestamp == 0 || SplashTimestamp < new Date().getTime() - (5 * 60 * 1000)) {
			showSplash();
		}
	}
	
	/**
	 * Replaces the running activity with a fresh one for the new intent, so onCreate and
	 * checkIntentExtra handle its extras from scratch.
	 */
	protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    finish();
	    startActivity(intent);
	}
	
    /**
     * Positions of the tabs in the order insertTabs adds them. A change to either order must be
     * made in both.
     */
    public class TabIndexes {
    	public static final int news = 0;
    	public static final int match = 1;
    	public static final int league = 2;
    	public static final int myball = 3;
    	public static final int bet = 4;
    }
    
    public void setTab(int index) {
    	tabHost.setCurrentTab(index);
    }

	/**
	 * Each tag set here is what pushTabTag compares against and what goBackaTab looks up via
	 * BoldMenuTab.toString, so those strings must match these tags.
	 */
	private void insertTabs()
	{	    
	    spec = tabHost.newTabSpec("news")
	                  .setIndicator(prepareTabView(this, res.getString(R.string.news), res.getDrawable(R.drawable.icon_news)))
	                  .setContent(new Intent().setClass(this, NewsActivity.class));
	    tabHost.addTab(spec);
	
	    spec = tabHost.newTabSpec("matches").setIndicator(prepareTabView(this, res.getString(R.string.matches), res.getDrawable(R.drawable.icon_goal)))
	                  .setContent(new Intent().setClass(this, MatchesActivity.class));
	    tabHost.addTab(spec); 
	
	    spec = tabHost.newTabSpec("league").setIndicator(prepareTabView(this, res.getString(R.string.league), res.getDrawable(R.drawable.icon_league)))
	                  .setContent(new Intent().setClass(this, LeagueActivity.class));
	    tabHost.addTab(spec);
	
	    spec = tabHost.newTabSpec("myball").setIndicator(prepareTabView(this, res.getString(R.string.myball), res.getDrawable(R.drawable.icon_myball)))
	                  .setContent(new Intent().setClass(this, MyBallActivity.class));
	    tabHost.addTab(spec);
	
	    // The bet tab shows only its icon, with an empty label.
	    spec = tabHost.newTabSpec("bet").setIndicator(prepareTabView(this, "", res.getDrawable(R.drawable.icon_bet)))
	                  .setContent(new Intent().setClass(this, BetActivity.class));
	    tabHost.addTab(spec);
	}
	
	/**
	 * Inflates with no parent, so the XML root's layout params are not resolved against a
	 * container. FIT_XY stretches the icon to fill the image view's bounds.
	 */
	public static View prepareTabView(Context context, String text, Drawable icon) {
	    View view = LayoutInflater.from(context).inflate(R.layout.menu_tab,  null);
	    
	    ImageView imageView = (ImageView) view.findViewById(R.id.tabIcon);
	    imageView.setImageDrawable(icon);
	    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	    
	    TextView textView = (TextView) view.findViewById(R.id.tabText);
	    textView.setText(text);
	    
	    return view;
	}

	/**
	 * Runs the notification update off the UI thread. The thread is not joined, so onResume does
	 * not wait for it.
	 */
	private void updateNotifications(int appVersion) {
    	Runnable updateNotificationsRunnable = new UpdateNotificationsRunnable(prefs, appVersion);
    	Thread t = new Thread(updateNotificationsRunnable);
    	t.start();
    }
    
    private void showSplash() {
    	Intent splashIntent = new Intent(getBaseContext(), SplashActivity.class);
    	startActivityForResult(splashIntent,SPLASHREQUESTCODE);
    	// The time is recorded at launch, not when the splash closes, so the five-minute window
    	// counts from here.
    	SplashTimestamp = new Date().getTime();
    }
    
    //check if the extra intent data was included to load a game or an article
    private void checkIntentExtra(){
        intent = getIntent();
    	
	    //check if a game is loading
	    if(Matchton.getInstance().getGameIdToLoad() == 0 && intent.hasExtra(Constants.MATCHIDINTENTEXTRA)) {
	    	// A game id is taken only when none is pending. Removing the extra keeps a later call
	    	// on the same intent from loading it again.
	    	Matchton.getInstance().setGameIdToLoad(intent.getIntExtra(Constants.MATCHIDINTENTEXTRA, 0));			    				
	    	intent.removeExtra(Constants.MATCHIDINTENTEXTRA);	    	
	    }
	    
	    //check if an article is loading
	    if(intent.hasExtra(Constants.ARTICLEID)){			    				
	    	Articleton.getInstance().setArticleToLoad(intent.getIntExtra(Constants.ARTICLEID, 0));
	    	intent.removeExtra(Constants.ARTICLEID);
	    }
	    
	    // When both a game and an article are pending, the news tab set below is the one left
	    // showing.
	    if(Matchton.getInstance().getGameIdToLoad() > 0) tabHost.setCurrentTab(TabIndexes.match);
	    
	    if(Articleton.getInstance().getArticleToLoad() > 0){
	    	tabHost.setCurrentTab(TabIndexes.news);
	    	
		    // An open article screen is refreshed in preference to the news list. If neither
		    // exists, nothing is refreshed here.
		    if(ArticleActivity.getInstance() != null)
			    ArticleActivity.getInstance().update();
		    else
			    if(NewsActivity.getInstance() != null)
				    NewsActivity.getInstance().update();
	    }
    }
    
    private void showWelcomeDialog() {
    	// A translucent, title-less theme with wrap-content size centres the dialog over the tabs.
    	WelcomeDialog wd = new WelcomeDialog(this, android.R.style.Theme_Translucent_NoTitleBar);

    	Window window = wd.getWindow();
    	window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, 
    	                 WindowManager.LayoutParams.WRAP_CONTENT);
    	window.setGravity(Gravity.CENTER);

    	wd.show();
    }
    
    //push a tab to the stack
    public void pushTabTag(Constants.BoldMenuTab tab){
    	// Tabs are not recorded while backPressed is true. The tab-change listener in onCreate
    	// resets it to false on every change. A tab is recorded only once another tab is shown.
    	if(backPressed != true && !tab.toString().equals(tabHost.getCurrentTabTag())){
	    	MainMenuTabs.tabTagsHistory.add(tab);
    	}
    }
    
    //save the current tab before losing focus
    public void saveCurrentTab(){
    	MainMenuTabs.currentRefreshTab = tabHost.getCurrentTab();
    }

    //change to the previous tab
    public void goBackaTab(){
		Constants.BoldMenuTab t;
		
		// With history [news, match, match] (top last), the top match is popped and skipped
		// because match is next. The second match then differs from news and is shown, leaving
		// [news].
		while(!tabTagsHistory.empty()){
			t = tabTagsHistory.pop();
		
			// Show the popped tab if it is the last one or differs from the next one
			if(tabTagsHistory.empty() || t != tabTagsHistory.peek()) {
				tabHost.setCurrentTabByTag(t.toString());
				return;
			}
			// Keep poping until some tab is not repeated
		}
		
		// Close the application
		finish();
    }
    
    /**
     * Static, so the history outlives a restart from onNewIntent. goBackaTab compares its enum
     * constants by identity.
     */
    private static Stack<Constants.BoldMenuTab> tabTagsHistory = new Stack<Constants.BoldMenuTab>();
    /**
     * Tab index chosen in onCreate and passed to setCurrentTab; saveCurrentTab also writes it.
     */
    public static int currentRefreshTab;
    
    public static MainMenuTabs getInstance() {
    	return instance;
    }
    
    public static void setInstance(MainMenuTabs instance) {
    	MainMenuTabs.instance = instance;
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	// The analytics session is opened in onStart and closed in onStop, so it spans the period
    	// the activity is visible.
    	FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }
 
    @Override
    protected void onStop() {
    	super.onStop();
    	FlurryAgent.onEndSession(this);
    }
    
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    
	/**
	 * Returns true only when Play services report SUCCESS. A recoverable error shows the library's
	 * resolution dialog; any other error finishes the activity.
	 */
	private boolean checkPlayServices() {
		  int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		  if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				finish();
			}
		    return false;
		  }
		  return true;
	}
}
