package com.lorrenor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.sylelin.utils.GlobalParam;
import com.sylelin.utils.UrlUtil;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against a fresh instance of the server's replacement. loopj posts each reply to the
 * main looper from its own threads, so waiting means idling the main looper until it is handled.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected ApiServer server;
	protected GlobalParam app;

	@Before
	public void startServer() throws Exception {
		// A fresh server per test, so state changed on it in one test never reaches the next.
		server = ApiServer.start();
		// Pointed at this test's server before any activity is built, so every request the app
		// makes goes there.
		UrlUtil.ROOT = server.root();
		app = (GlobalParam) RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS);
	}

	/** Lets the app's requests still running end in this test, so that no reply lands in the next one. */
	@After
	public void stopServer() throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		boolean busy;
		// busy is sampled before the idle and requesting() again after it. The loop ends only when
		// both show no loopj request thread, so a reply posted just as its thread ended is still
		// handled here. Otherwise the loop gives up after 20 s.
		do {
			busy = requesting();
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		} while ((busy || requesting()) && System.currentTimeMillis() < end);
		server.stop();
	}

	/**
	 * True while any thread has an AsyncHttpRequest frame on its stack, which finds requests in
	 * flight without a handle on them.
	 */
	static boolean requesting() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement call : stack) {
				if (call.getClassName().startsWith("com.loopj.android.http.AsyncHttpRequest")) {
					return true;
				}
			}
		}
		return false;
	}

	/** Idles the main looper until done holds, letting replies arrive; fails after 10 s. */
	protected void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			// fail throws, which ends the loop.
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(10);
		}
	}

	/** Lets ms of the app's time pass (delayed posts, animations, the countdown). */
	protected void pass(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The launcher activity from the manifest, with its start screen passed. */
	protected MainActivity startMain() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		// Runs the start screen's delayed posts so the main content is up.
		pass(3000);
		return main;
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	protected static boolean shown(View view) {
		return view.getVisibility() == View.VISIBLE;
	}
}
