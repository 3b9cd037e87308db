/*
 * Robolectric shadows that let the framework's own TabActivity, TabHost and TabSpec code run, so
 * tabs start, resume and switch their activities. The three empty shadows declare no
 * @Implementation methods, so calls reach the real code. ActivityShadow makes getParent fall back
 * to the framework's mParent field. SdkSandboxShadow answers false to the sandbox check, so
 * LocalActivityManager starts every tab intent as a normal activity.
 */
package com.galnorix.bold;

import android.app.Activity;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host-side shadows that hand TabActivity, TabHost and TabSpec back to the framework's own code,
 * so that tabs start, resume and switch their activities as on a device. Robolectric's own
 * shadows of these start no tab content.
 */
public class TabShadows {

	/**
	 * Extending ShadowActivityGroup keeps the group's shadow state, while the lack of overrides
	 * lets the real TabActivity code run.
	 */
	@Implements(TabActivity.class)
	public static class TabActivityShadow extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class TabHostShadow extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecShadow {
	}

	/** A tab's activity finds its TabActivity through the framework's mParent field. */
	@Implements(Activity.class)
	public static class ActivityShadow extends ShadowActivity {
		@RealObject private Activity realActivity;

		@Implementation
		protected Activity getParent() {
			// Robolectric's parent is used when it has one; otherwise mParent, which the framework
			// sets for an activity started inside a tab, is read by reflection.
			Activity parent = super.getParent();
			return parent != null ? parent : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
		}
	}

	/** SDK 35's check throws in LocalActivityManager under Robolectric; no intent is a sandbox one. */
	@Implements(SdkSandboxActivityAuthority.class)
	public static class SdkSandboxShadow {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Always false, so no intent is ever treated as a sandbox activity.
			return false;
		}
	}
}
