/*
 * List-screen counterpart of BaseBoldActivity, with the same portrait lock, shared preferences,
 * progress dialog, tab tracking and alert helpers. Its handler is a plain Handler, used to post
 * noConnection from worker threads. Back presses inside MainMenuTabs go to the tab host instead of
 * closing the screen.
 */
package com.galnorix.bold;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.galnorix.bold.data.Constants;
import com.galnorix.bold.logic.SavedPreferences;

public class BaseBoldListActivity extends ListActivity {

	/**
	 * Plain Handler with no message handling; it only runs posted Runnables such as noConnection.
	 */
	final Handler handler = new Handler();

	protected MainMenuTabs tabs;
	protected ProgressDialog progressSpinner;
	protected Resources res;
	protected SavedPreferences prefs;
	protected Constants.BoldMenuTab iamTab;
	protected int screenWidth;

	final Runnable noConnection = new Runnable() {
		public void run() {
			showAlert(R.string.error, R.string.noconnection);
			if (progressSpinner.isShowing()) {
				progressSpinner.dismiss();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();

		prefs = SavedPreferences.getInstance();
		if (prefs == null) {
			prefs = SavedPreferences
					.getInstance(getSharedPreferences(
							Constants.PREFS_NAME,
							Context.MODE_PRIVATE));
		}

		progressSpinner = new ProgressDialog(this);
		progressSpinner.setIndeterminate(true);
		progressSpinner.setCancelable(false);
		progressSpinner.setTitle("");
		progressSpinner.setMessage("Henter data...");
		// This second call replaces the false set above, so the dialog can be cancelled with back,
		// and the cancel listener dismisses it.
		progressSpinner.setCancelable(true);
		progressSpinner.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (progressSpinner.isShowing()) {
					progressSpinner.dismiss();
				}
			}
		});

		res = this.getResources();
		Activity parent = this.getParent();
		if (parent != null && parent.getClass() == MainMenuTabs.class) {
			tabs = (MainMenuTabs) parent;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
	}

	@Override
	public void onBackPressed() {
		// Marks the back press on the tab host before asking it to go back a tab. Outside the tabs
		// the screen simply finishes.
		if (tabs != null) {
			tabs.backPressed = true;
			tabs.goBackaTab();
		} else {
			finish();
		}
	}

	/**
	 * Pressing OK finishes the list screen. A BadTokenException, thrown when the window is gone,
	 * also finishes it.
	 */
	protected void showAlert(final int title, final int message) {
		try {
			new AlertDialog.Builder(this).setTitle(
			// Setter titlen til res-værdi
			res.getString(title))
			// Setter beskeden til res-værdi
					.setMessage(res.getString(message))
					// Setter knapteksten til res-værdi
					.setNeutralButton(res.getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									finish();

								}
							}).show();
		} catch (WindowManager.BadTokenException b) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		if (progressSpinner.isShowing()) {
			progressSpinner.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (progressSpinner.isShowing()) {
			progressSpinner.dismiss();
		}
		// A tab's activity pauses when another tab is shown: record the tab left
		if (tabs != null && iamTab != null) {
			tabs.pushTabTag(iamTab);
		}
		super.onPause();
	}

	public void showSomeToasty(int messageId, int toastDuration) {
		Toast.makeText(this, res.getString(messageId), toastDuration).show();
	}
}
