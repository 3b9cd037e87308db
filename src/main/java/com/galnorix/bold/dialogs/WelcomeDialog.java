/*
 * Shows a welcome dialog without a title bar. Pressing OK closes it; if the checkbox is ticked at
 * that moment, the hidden flag is set in the shared preferences and all settings are saved.
 */
package com.galnorix.bold.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

import com.galnorix.bold.R;
import com.galnorix.bold.logic.SavedPreferences;

public class WelcomeDialog extends Dialog {

	private Button btnOk;
	private CheckBox chkHideInFuture;
	
	public WelcomeDialog(Context context, int theme) {
		super(context, theme);
		
		// Uses the no-argument accessor, so the preferences singleton must already have been built
		// with SharedPreferences; otherwise this holds null.
		final SavedPreferences prefs = SavedPreferences.getInstance();
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcomedialog);

		btnOk = (Button) findViewById(R.id.btnok);
		chkHideInFuture = (CheckBox) findViewById(R.id.checkwelcome);
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Save setting 

				if (chkHideInFuture.isChecked()){
					prefs.setWelcomeDialogHidden(true);
					prefs.saveSettings();
				}
				
				dismiss();
				
			}
		});
}   
}
