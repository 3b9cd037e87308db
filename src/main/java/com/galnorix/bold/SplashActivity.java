package com.galnorix.bold;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

public class SplashActivity extends Activity {
	
	/**
	 * Result code handed back to the launching activity when the splash finishes.
	 */
	public static int SPLASHDONERESULT = 9999;
	public static int TIMEOUTSECONDS = 5;
	protected Handler handler = new Handler();  // The handler which will process application messages, to easily modify UI components in threads
	private Thread timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// This waits TIMEOUTSECONDS seconds and then triggers a post on the UI thread
		timer = new Thread() {
			public void run(){
				try {
					// wait() requires holding this thread's monitor. Each wait(1000) is a
					// one-second pause, so 5 loops take about 5 seconds.
					synchronized(this){
						int timeoutSeconds = TIMEOUTSECONDS;
						while(timeoutSeconds > 0){
							wait(1000);
							timeoutSeconds--;
						}
						handler.post(done);
					}
				} catch(InterruptedException ex){                    
					ex.printStackTrace();
				}
			}
		};

		// Starts a new timer on every resume; onPause stops the one before.
		timer.start();
		
	}
	
	@Override
	protected void onPause() {
		timer.interrupt();
		handler.removeCallbacks(done);
		super.onPause();
	}
	
	
	// Declare Runnable that will be used by handler to trigger events on UI thread
	final Runnable done = new Runnable() {
		public void run() {
	        setResult(SPLASHDONERESULT);  // Let the launching activity know we are done
	        finish();
	        // Called right after finish() so the transition animation applies to this exit.
	        overridePendingTransition(R.anim.flyin, R.anim.flyout);  // Animate this screen into main screen
		}
	};
	
}
