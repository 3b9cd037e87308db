/*
 * Reads the versionCode of the app's own package; the checked NameNotFoundException is rethrown as
 * a RuntimeException, so callers declare nothing.
 */
package com.galnorix.bold.logic;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

public class AppVersionManager {

	/**
	 * The app's versionCode from the package manager.
	 */
	public static int getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
}
