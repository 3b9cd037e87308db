/*
 * Base for the app's screens. onCreate locks portrait, loads the shared SavedPreferences and
 * builds a cancelable progress dialog; when the screen is hosted in MainMenuTabs it keeps that
 * parent, so onPause can push this screen's tab. Subscription checkboxes call the subscribe
 * methods, which read the current match or team id and pass it to setNotifier. setNotifier needs a
 * stored registration id for the running app version, then runs a SubscriptionRunnable on a new
 * thread. That runnable reports back through handler on the main thread, which either reverts the
 * checkbox on error or saves the setting and shows a toast.
 */
package com.galnorix.bold;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.Toast;

import com.galnorix.bold.data.Constants;
import com.galnorix.bold.logic.AppVersionManager;
import com.galnorix.bold.logic.Matchton;
import com.galnorix.bold.logic.SavedPreferences;
import com.galnorix.bold.logic.Teamton;
import com.galnorix.bold.subscriptions.Subscription;
import com.galnorix.bold.subscriptions.SubscriptionRunnable;
import com.galnorix.bold.subscriptions.SubscriptionType;

public class BaseBoldActivity extends Activity {

	protected MainMenuTabs tabs;
	protected ProgressDialog progressSpinner;
	protected Resources res;
	protected SavedPreferences prefs;
	protected Constants.BoldMenuTab iamTab;
	protected int screenWidth;

	/**
	 * Receives subscription results. The bundle carries the external id, the requested notify
	 * state and the SubscriptionType name, which valueOf turns back into the enum; a name that
	 * matches no constant makes valueOf throw.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();

			int externalId = data.getInt(SubscriptionRunnable.DATAKEYEXTERNALID);
			boolean notify = data.getBoolean(SubscriptionRunnable.DATAKEYNOTIFY);
			String typeName = data.getString(SubscriptionRunnable.DATAKEYSUBSCRIPTIONTYPE);
			SubscriptionType type = SubscriptionType.valueOf(typeName);
			
			// On ERROR the checkbox is set to the opposite of the requested state, which undoes
			// the user's tap; preferences are not touched.
			if (msg.arg1 == SubscriptionRunnable.ERROR) {
				CheckBox c = findCheckboxByType(type);
				if (c != null) {
					c.setChecked(!notify);
				}
			} else {
				setNotificationInPreferences(externalId, type, notify);
				showSomeToasty(	notify ? 
						R.string.addednotification : 
						R.string.removednotification, 
						Toast.LENGTH_SHORT);
			}
		}

		// Match detail and result types go to match settings, and team detail and result types go
		// to team settings. News adds or removes the team from the news list. Settings are saved
		// after whichever branch runs.
		private void setNotificationInPreferences(int externalId,
				SubscriptionType type, boolean notify) {
			if (type == SubscriptionType.match_details
					|| type == SubscriptionType.match_result) {
				prefs.setNotifyOnMatch(externalId, type, notify);
			} else if (type == SubscriptionType.team_details
					|| type == SubscriptionType.team_result) {
				prefs.setNotifyOnTeam(externalId, type, notify);
			} else if (type == SubscriptionType.news) {
				if (notify) {
					prefs.setNewsOnTeam(externalId);
				} else {
					prefs.removeNewsOnTeam(externalId);
				}
			}

			prefs.saveSettings();
		}
	};

	/**
	 * Maps a type to its checkbox on the current layout; match and team variants share the live
	 * box and the results box. Returns null for any other type.
	 */
	private CheckBox findCheckboxByType(SubscriptionType type) {
		if (type == SubscriptionType.match_details
				|| type == SubscriptionType.team_details) {
			return (CheckBox) findViewById(R.id.subscribelive);
		} else if (type == SubscriptionType.match_result
				|| type == SubscriptionType.team_result) {
			return (CheckBox) findViewById(R.id.subscriberesults);
		} else if (type == SubscriptionType.news) {
			return (CheckBox) findViewById(R.id.subscribenews);
		}
		return null;
	}

	/**
	 * Posted through handler, so the alert and the spinner dismissal run on the main thread even
	 * when a worker thread reports the failure.
	 */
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

		// Reuses the existing singleton when there is one; otherwise creates it from the private
		// preference file named by Constants.PREFS_NAME.
		prefs = SavedPreferences.getInstance();
		if (prefs == null) {
			prefs = SavedPreferences
					.getInstance(getSharedPreferences(
							Constants.PREFS_NAME,
							Context.MODE_PRIVATE));
		}

		progressSpinner = new ProgressDialog(this);
		progressSpinner.setIndeterminate(true);
		progressSpinner.setTitle("");
		progressSpinner.setMessage("Henter data...");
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
		// The class must match exactly, so only a direct MainMenuTabs parent is kept; tabs stays
		// null for screens outside the tab host.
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
	public boolean onSearchRequested() {
		Intent searchIntent = new Intent();
		// The search screen does not open another copy of itself. Returning false tells the
		// framework that no search UI was started here.
		if (!(this instanceof SearchActivity)) {
			searchIntent.setClass(getApplicationContext(), SearchActivity.class);
			progressSpinner.dismiss();
			startActivity(searchIntent);
		}
		return false;
	}

	protected void showAlert(final int title, final int message) {
		try {
			// Pressing OK finishes the activity. A BadTokenException, thrown when the window can
			// no longer show a dialog, also finishes it.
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
	
	public void subscribeMatchResult(View v) {
		setNotifier(SubscriptionType.match_result, ((CheckBox) v).isChecked(),
				Matchton.getInstance().getMatch().getGame_id());
	}
	
	public void subscribeMatchLive(View v) {
		setNotifier(SubscriptionType.match_details, ((CheckBox) v).isChecked(),
				Matchton.getInstance().getMatch().getGame_id());
	}
	
	public void subscribeMyNews(View v) {
		setNotifier(SubscriptionType.news, ((CheckBox) v).isChecked(), Teamton
				.getInstance().getTeam().getId());
	}

	public void subscribeTeamResults(View v) {
		setNotifier(SubscriptionType.team_result, ((CheckBox) v).isChecked(),
				Teamton.getInstance().getTeam().getId());
	}

	public void subscribeTeamLive(View v) {
		setNotifier(SubscriptionType.team_details, ((CheckBox) v).isChecked(),
				Teamton.getInstance().getTeam().getId());
	}

	/**
	 * The registration id is looked up for the current app version code. An empty id means there
	 * is no push registration, so the tap is reverted and a long toast is shown instead of sending
	 * a request.
	 */
	private void setNotifier(final SubscriptionType type,
			final boolean notify, final int externalId) {
		final int versionCode = AppVersionManager
				.getAppVersion(getApplicationContext());
		final String registrationId = prefs.getRegistrationId(versionCode);

		if (TextUtils.isEmpty(registrationId)) {
			CheckBox c = findCheckboxByType(type);
			if (c != null) {
				c.setChecked(!notify);
			}
			showSomeToasty(R.string.cannotregistergcm, Toast.LENGTH_LONG);
			return;
		}
		Runnable r = new SubscriptionRunnable(new Subscription(type,
				externalId, notify), registrationId, versionCode, handler);
		// Network work runs off the main thread; the result comes back through handler.
		new Thread(r).start();
	}
}
