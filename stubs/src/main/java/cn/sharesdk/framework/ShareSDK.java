// Stand-in for the ShareSDK framework (cn.sharesdk.framework.ShareSDK), which no registry serves.
// It does nothing but let the app's code run: only the members the app calls.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}
}
