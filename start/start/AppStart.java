/*
 * The start: runs the app as Android would, with Robolectric as its host and the server's
 * replacement (stubs/server) on 127.0.0.1 as its server, then prints what the main screen shows.
 * Run it with the README's start command; it is not a test.
 */
package start;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorrenor.R;
import com.sylelin.utils.UrlUtil;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Robolectric runner supplies the Android environment, the manifest and the Application, which
 * is why this runs as a JUnit test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		ApiServer server = ApiServer.start();
		// ROOT is set before the activity is built, so its first requests already go to this
		// server.
		UrlUtil.ROOT = server.root();
		System.out.println("Server replacement at " + UrlUtil.ROOT);

		// The launcher's intent, as the manifest gives it; the Application (GlobalParam) is
		// already created from the manifest.
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launcher activity's class is taken from the manifest's launch intent, not named
		// here.
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(main, launch).setup().get();

		// The start screen's animation runs and the version check's reply comes back.
		for (int i = 0; i < 60; i++) {
			// 60 rounds of 100 ms give 6 s of main-looper time, and each sleep gives background
			// threads real time to post their network replies back.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}

		System.out.println("Application: " + app.getClass().getName() + ", activity: " + activity.getClass().getName());
		System.out.println("Start screen: " + (activity.findViewById(R.id.start_rl).getVisibility() == View.VISIBLE ? "shown" : "passed"));
		System.out.println("Tabs: " + text(activity, R.id.main_tv) + " | " + text(activity, R.id.mdd_tv) + " | " + text(activity, R.id.my_tv));
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// This is the view of the fragment the adapter returns for the current page; if it is
		// null, collect adds nothing.
		View page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
		StringBuilder shown = new StringBuilder();
		collect(page, shown);
		// The page number is printed from 1, not 0.
		System.out.println("Page shown: " + (pager.getCurrentItem() + 1) + " of " + pager.getAdapter().getCount() + ":" + shown);
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		// Only an AlertDialog that is still showing is printed, with its title, message and both
		// button texts.
		if (dialog instanceof AlertDialog && dialog.isShowing()) {
			AlertDialog alert = (AlertDialog) dialog;
			System.out.println("Dialog: " + shadowOf(alert).getTitle() + " - " + shadowOf(alert).getMessage()
					+ " [" + alert.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] [" + alert.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		}
		// Stops the server so its port is released when the run ends.
		server.stop();
	}

	static String text(Activity activity, int id) {
		// Throws if the id is not a TextView on this screen.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Walks the tree depth first in child order and skips any view that is not VISIBLE, together
	 * with everything under it.
	 */
	static void collect(View view, StringBuilder out) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// An empty field shows its hint in parentheses, so an empty EditText with the hint 手机号
			// adds " (手机号)".
			if (text.length() == 0 && ((TextView) view).getHint() != null) {
				text = "(" + ((TextView) view).getHint() + ")";
			}
			if (text.length() > 0) {
				// Button is tested inside the TextView branch because it is a subclass of
				// TextView; a button reading 登录 adds " [登录]".
				out.append(view instanceof Button ? " [" + text + "]" : " " + text);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
