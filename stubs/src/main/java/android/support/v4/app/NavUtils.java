/*
 * Stand-in for the Android support library's NavUtils (android.support.v4.app), served only as an .aar outside Maven
 * Central. Called members only: navigating up goes to the parent activity the manifest names (meta-data
 * android.support.PARENT_ACTIVITY or parentActivityName), or just finishes when there is none.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

public class NavUtils {
	public static void navigateUpFromSameTask(Activity activity) {
		String parent = null;
		try {
			ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(),
					PackageManager.GET_META_DATA);
			parent = info.parentActivityName;
			if (parent == null && info.metaData != null) {
				parent = info.metaData.getString("android.support.PARENT_ACTIVITY");
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (parent != null) {
			Intent up = new Intent().setComponent(new ComponentName(activity, parent));
			up.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(up);
		}
		activity.finish();
	}
}
