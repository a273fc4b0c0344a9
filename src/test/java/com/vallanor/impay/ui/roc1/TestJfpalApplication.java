package com.vallanor.impay.ui.roc1;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * The app as a device runs it (robolectric.properties names this class and its toast shadow). For an app that
 * targets an API below 30 a text toast has the system's text view of its own, which the app adds its icon to, and
 * the device's media provider answers the scan that Android makes of a file:// photo output before it starts the
 * camera. Robolectric does neither.
 */
public class TestJfpalApplication extends JfpalApplication {

	@Override
	public void onCreate() {
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		super.onCreate();
	}

	@Implements(Toast.class)
	public static class TextToast extends ShadowToast {
		@Implementation
		protected static Toast makeText(Context context, CharSequence text, int duration) {
			Toast toast = ShadowToast.makeText(context, text, duration);
			if (context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.R) {
				toast.setView(ToastPresenter.getTextToastView(context, text));
			}
			return toast;
		}

		@Implementation
		protected static Toast makeText(Context context, int resId, int duration) {
			return makeText(context, context.getResources().getString(resId), duration);
		}
	}

	/** the media provider's scan_file call: the scanned file's content uri */
	public static class MediaScanner extends ContentProvider {
		private int scanned;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, MediaStore.Files.getContentUri("external").buildUpon()
					.appendPath(String.valueOf(++scanned)).build());
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
