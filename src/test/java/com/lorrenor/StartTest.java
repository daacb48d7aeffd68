/*
 * Robolectric tests of the app's start: the start screen over the three-page pager, the update
 * prompt that compares the app's versionCode with the server's release, receiver cleanup on
 * destroy, a redraw of the My tab before it has a view, and the tab bar, whose protection tab
 * needs a login. Each test starts MainActivity with startMain or its launch intent and reads
 * views, toasts, dialogs and started intents through Robolectric shadows.
 */
package com.lorrenor;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start and the tabs. */
public class StartTest extends AppTestBase {

	@Test
	public void startShowsStartScreenThenTabsAndOffersNewerRelease() throws Exception {
		// With the Choreographer paused no animation frame runs, so the start screen is still up
		// when it is checked.
		ShadowChoreographer.setPaused(true);
		MainActivity main = startMain();
		assertTrue(ImageLoader.getInstance().isInited());
		assertTrue(shown(main.findViewById(R.id.start_rl)));
		ShadowChoreographer.setPaused(false);
		// After 2500 ms with frames running again, the start screen is gone.
		pass(2500);
		assertFalse(shown(main.findViewById(R.id.start_rl)));
		assertEquals(3, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());

		// The replacement's release (version 1100) is newer than the app's versionCode 1000.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 1.1.0.0", shadowOf(dialog).getTitle().toString());
		// The positive button starts an ACTION_VIEW intent for the release's .apk file.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		pass(100);
		Intent download = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertTrue(download.getDataString().endsWith(".apk"));
	}

	@Test
	public void aClosedMainScreenLeavesNoReceiver() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Drives the activity through the whole lifecycle to destroy; any receiver it registered
		// must be unregistered by then.
		Robolectric.buildActivity(MainActivity.class, launch).setup().pause().stop().destroy();
		assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
	}

	@Test
	public void theMyTabRedrawnBeforeItsViewExistsDoesNothing() {
		// The fragment is never attached, so it has no view; the test passes as long as reshow
		// throws nothing.
		new MyFragment().reshow();
	}

	@Test
	public void versionCheckOffersNothingWhenTheAppIsCurrent() throws Exception {
		// Raising versionCode to the release's 1100 makes the app current.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 1100;
		MainActivity main = startMain();
		// Waits until the check has finished, so a missing dialog cannot just mean the reply has
		// not arrived yet.
		waitFor(() -> main.hadAskUserUpdata);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void tabTapSwitchesPageAndProtectionAsksForLogin() {
		MainActivity main = startMain();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		tap(main, R.id.my_ll);
		// The My tab is page 2 of pages 0 to 2.
		assertEquals(2, pager.getCurrentItem());
		// The tapped tab gets its selected background while the search tab gets its plain one.
		assertEquals(R.drawable.myy2, shadowOf(main.findViewById(R.id.my_bg).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.search1, shadowOf(main.findViewById(R.id.main_bg).getBackground()).getCreatedFromResId());
		tap(main, R.id.main_ll);
		assertEquals(0, pager.getCurrentItem());

		tap(main, R.id.mdd_ll);
		// Without a login, the protection tab leaves the pager where it was, shows a toast and
		// starts LoginActivity.
		assertEquals(0, pager.getCurrentItem());
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
