package com.vallanor.impay.ui.roc1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.vallanor.impay.server.BackendServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start example, not part of the suite:  mvn -q -B test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 * Starts the backend replacement on a free port of 127.0.0.1, points the app at it and runs the app under Robolectric
 * from its launcher, doing what Android would (starting each activity the app asks for, the current tab of a tab
 * host), and prints each screen it reaches: the activity and its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	private static BackendServer srv;
	private Dialog shownDialog;

	@BeforeClass
	public static void startServer() throws Exception {
		srv = new BackendServer().start(0);
		srv.useForApp();
	}

	@AfterClass
	public static void stopServer() {
		srv.stop();
	}

	@Test
	public void start() throws Exception {
		Activity screen = Robolectric.buildActivity(ImPayActivity.class).setup().get();
		while (screen != null) {
			print(screen);
			screen = next(screen);
		}
	}

	/** the content of a tab host's current tab, else the activity the screen starts within 5 s */
	private Activity next(Activity screen) throws Exception {
		if (screen instanceof TabActivity) {
			return start(shadowOf(shadowOf(((TabActivity) screen).getTabHost()).getCurrentTabSpec()).getContentAsIntent());
		}
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(screen).getNextStartedActivity();
			if (intent != null) {
				return start(intent);
			}
			Thread.sleep(10);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private Activity start(Intent intent) throws Exception {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private void print(Activity screen) {
		System.out.println("== " + screen.getClass().getName());
		print(screen.getWindow().getDecorView(), "   ");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
			shownDialog = dialog;
			System.out.println("   [dialog]");
			print(dialog.getWindow().getDecorView(), "   ");
		}
	}

	private void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
			if (text != null && text.length() > 0) {
				System.out.println(indent + text);
			}
		} else if (view instanceof AdapterView) {
			Adapter adapter = ((AdapterView<?>) view).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				print(adapter.getView(i, null, (ViewGroup) view), indent);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
