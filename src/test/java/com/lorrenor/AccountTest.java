/*
 * Robolectric tests that drive the account screens end to end against a stub API server. Each test
 * builds activities, types into fields, taps views, then checks the resulting toast, stored
 * settings or server state. The Push shadow records the alias and tags the app sets and supplies
 * the registration id, and device() resets it before each test. Helpers launch the main screen,
 * open login and register, wait for toasts and insert rows into an in-memory SMS provider that the
 * code watcher reads.
 */
package com.lorrenor;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.sylelin.utils.DataUtil;
import com.sylelin.utils.WzUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register, forgotten password, SMS code, return to the app, my info, log out. */
@Config(instrumentedPackages = "cn.jpush.android.api", shadows = AccountTest.Push.class)
public class AccountTest extends AppTestBase {

	/**
	 * DEMO is an account the stub server accepts with password 123456, and NEW_PHONE is used to
	 * register.
	 */
	static final String DEMO = "13800138000", NEW_PHONE = "13912345678";

	@Before
	public void device() {
		// The Push fields are static, so they are reset before every test; reg-1 is the id the
		// returning test expects the server to receive first.
		Push.alias = null;
		Push.tags = null;
		Push.registrationId = "reg-1";
	}

	@Test
	public void logInFromMyTab() throws Exception {
		ActivityController<MainActivity> c = launch();
		MainActivity main = c.get();
		tap(main, R.id.my_ll);
		tap(main, R.id.login_bt);
		// The login screen is built from the intent MainActivity started, so it gets the same
		// extras a real launch would.
		Intent toLogin = shadowOf(main).getNextStartedActivity();
		// Main is paused and stopped here so that restart().resume() later replays its return to
		// the front.
		c.pause().stop();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		// The toasts follow the screen's order of checks: the account first, then the password,
		// then the server login.
		assertEquals("请输入手机号码或邮箱", toast(() -> tap(login, R.id.login_bt)));
		type(login, R.id.mobile_et, DEMO);
		assertEquals("请输入密码！", toast(() -> tap(login, R.id.login_bt)));
		type(login, R.id.pwd_et, "123456");
		assertEquals("登录成功！", toast(() -> tap(login, R.id.login_bt)));
		assertTrue(login.isFinishing());
		assertNotNull(app.access_token);
		assertEquals(DEMO, setting("user_name"));
		assertEquals("123456", setting("pwd"));
		assertEquals("王晓明", setting("linkman"));
		pass(0);
		// These are the values the app set through the push client after logging in, as the Push
		// shadow recorded them.
		assertEquals("1001", Push.alias);
		assertEquals(Collections.singleton("mob"), Push.tags);
		// back on the main screen, which logs in again (LoginActivity keeps no login time) and shows the account
		shadowOf(main).receiveResult(toLogin, shadowOf(login).getResultCode(), null);
		c.restart().resume();
		// A stored login_token shows that the second login has finished, so the screen texts are
		// checked only after it appears.
		waitFor(() -> setting("login_token") != null);
		pass(2000);
		assertEquals("络诺科技有限公司", text(main, R.id.c_name_tv));
		// The expected text is built from today's date via WzUtils, so it changes from day to day.
		assertEquals("上次登录 " + WzUtils.getTimeYMD(), text(main, R.id.time_tv));
		// login_bf_rl is the logged-out panel, which the log-out test shows appearing; here it
		// stays hidden because the account is shown.
		assertFalse(shown(main.findViewById(R.id.login_bf_rl)));
	}

	@Test
	public void thirdWrongPasswordLocksLoginsForFiveMinutes() throws Exception {
		LoginActivity login = openLogin();
		type(login, R.id.mobile_et, DEMO);
		type(login, R.id.pwd_et, "654321");
		assertEquals("你已经连续输错 1 次", toast(() -> tap(login, R.id.login_bt)));
		assertEquals("你已经连续输错2 次", toast(() -> tap(login, R.id.login_bt)));
		assertEquals("你已经连续输错3 次", toast(() -> tap(login, R.id.login_bt)));
		type(login, R.id.pwd_et, "123456");
		// With three wrong tries recorded, even the right password is refused with the lock
		// message.
		assertEquals("你已经连续输错3次被锁定5分钟", toast(() -> tap(login, R.id.login_bt)));
		assertFalse(login.isFinishing());
		// five minutes after the last wrong password
		save("error_time", "" + (System.currentTimeMillis() - 5 * 60 * 1000));
		// Moving error_time back by 300,000 ms is enough to lift the lock, so the lock is measured
		// from that stored time.
		assertEquals("登录成功！", toast(() -> tap(login, R.id.login_bt)));
		assertTrue(login.isFinishing());
	}

	@Test
	public void aSuccessfulLoginStartsTheWrongPasswordCountAnew() throws Exception {
		LoginActivity login = openLogin();
		type(login, R.id.pwd_et, "654321");
		type(login, R.id.mobile_et, DEMO);
		// Two wrong tries, one short of the lock.
		toast(() -> tap(login, R.id.login_bt));
		toast(() -> tap(login, R.id.login_bt));
		type(login, R.id.pwd_et, "123456");
		assertEquals("登录成功！", toast(() -> tap(login, R.id.login_bt)));
		// No account is typed on this fresh screen, yet it reports a wrong-password count of 1. So
		// the account was filled in from the last login, and that success cleared the stored
		// count.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(again, R.id.pwd_et, "654321");
		assertEquals("你已经连续输错1 次", toast(() -> tap(again, R.id.login_bt)));
	}

	@Test
	public void registerLogsInWithTheNewAccount() throws Exception {
		LoginActivity login = openLogin();
		tap(login, R.id.qs_tv);
		Intent toReg = shadowOf(login).getNextStartedActivity();
		RegActivity reg = Robolectric.buildActivity(RegActivity.class, toReg).setup().get();
		type(reg, R.id.mobile_et, NEW_PHONE);
		assertEquals("验证码已发送", toast(() -> tap(reg, R.id.get_msm_code_bt)));
		reg.go = false;
		// The code is taken from what the stub server recorded for this phone, so no SMS is
		// needed.
		type(reg, R.id.msm_code_et, server.lastSmsCode(NEW_PHONE));
		type(reg, R.id.email_et, "new@lorrenor.example");
		type(reg, R.id.pwd_et1, "abcdef");
		type(reg, R.id.pwd_et2, "abcdef");
		((CheckBox) reg.findViewById(R.id.agree_cb)).setChecked(true);
		assertEquals("操作成功，注册完成", toast(() -> tap(reg, R.id.reg_bt)));
		assertTrue(reg.isFinishing());
		// Handing RegActivity's result back to the login screen makes it sign in with the new
		// account and close.
		shadowOf(login).receiveResult(toReg, shadowOf(reg).getResultCode(), null);
		waitFor(login::isFinishing);
		// Read directly because this toast follows the delivered result, not an action passed to
		// toast().
		assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
		// login_name holds the registration email and mobile holds the phone, which shows the new
		// profile was stored.
		assertEquals("new@lorrenor.example", setting("login_name"));
		assertEquals(NEW_PHONE, setting("mobile"));
	}

	@Test
	public void codeRequestChecksThePhoneAndCountsDownOnceASecond() throws Exception {
		RegActivity reg = openReg(openLogin());
		Button code = (Button) reg.findViewById(R.id.get_msm_code_bt);
		// Ten digits, one short of eleven, so the request is refused and the button stays enabled.
		type(reg, R.id.mobile_et, "1391234567");
		assertEquals("请输入11位手机号码", toast(code::performClick));
		assertTrue(code.isEnabled());
		type(reg, R.id.mobile_et, NEW_PHONE);
		long start = System.currentTimeMillis();
		code.performClick();
		assertFalse(code.isEnabled());
		List<String> seen = new ArrayList<>();
		// Runs the main looper for up to four seconds, recording each new button text that ends in
		// 秒, until two have been seen.
		while (seen.size() < 2 && System.currentTimeMillis() < start + 4000) {
			shadowOf(Looper.getMainLooper()).idle();
			String t = code.getText().toString();
			if (t.endsWith("秒") && !seen.contains(t)) {
				seen.add(t);
			}
			Thread.sleep(10);
		}
		reg.go = false;
		// The first count shown is 179秒. 178秒 arrives no sooner than 1.9 s after the click, which
		// rules out ticks faster than one per second.
		assertEquals(Arrays.asList("179秒", "178秒"), seen);
		assertTrue(System.currentTimeMillis() - start >= 1900);
	}

	@Test
	public void theCodeCanBeAskedForAgainOnceTheCountdownEnds() throws Exception {
		DataUtil.setSettingIntValueByKey(app, "sec", 3); // a countdown left running on this screen before
		RegActivity reg = openReg(openLogin());
		Button code = (Button) reg.findViewById(R.id.get_msm_code_bt);
		// With 3 seconds left stored under sec, the new screen resumes that countdown and
		// re-enables the button when it runs out.
		waitFor(() -> code.isEnabled());
		assertEquals("获取验证码", code.getText().toString());
		type(reg, R.id.mobile_et, NEW_PHONE);
		code.performClick();
		assertFalse(code.isEnabled());
		// A new request starts again from the full count, not from the stored remainder.
		waitFor(() -> code.getText().toString().equals("179秒"));
		reg.go = false;
	}

	@Test
	public void leavingTheCodeScreensStopsWatchingTheSmsStore() throws Exception {
		LoginActivity login = openLogin();
		Uri sms = Uri.parse("content://sms/");
		// Each code screen is set up and then destroyed, and none may leave a content observer
		// behind.
		Robolectric.buildActivity(RegActivity.class).setup().destroy();
		Robolectric.buildActivity(Forget1Activity.class).setup().destroy();
		assertTrue(shadowOf(login.getContentResolver()).getContentObservers(sms).isEmpty());
	}

	@Test
	public void registerRefusesMissingAndMismatchedFields() throws Exception {
		RegActivity reg = openReg(openLogin());
		// Before any code has been requested, register is refused ahead of every other field
		// check.
		assertEquals("请先获取验证码！", toast(() -> tap(reg, R.id.reg_bt)));
		type(reg, R.id.mobile_et, NEW_PHONE);
		toast(() -> tap(reg, R.id.get_msm_code_bt));
		reg.go = false;
		String sent = server.lastSmsCode(NEW_PHONE);
		// The remaining checks follow the screen's order: phone length, email, password length,
		// password match, agreement, then the code.
		type(reg, R.id.mobile_et, "1391234567");
		assertEquals("请输入11位手机号码", toast(() -> tap(reg, R.id.reg_bt)));
		type(reg, R.id.mobile_et, NEW_PHONE);
		assertEquals("请输入邮箱!", toast(() -> tap(reg, R.id.reg_bt)));
		type(reg, R.id.email_et, "new@lorrenor.example");
		type(reg, R.id.pwd_et1, "abcde");
		type(reg, R.id.pwd_et2, "abcde");
		assertEquals("密码至少为六位!", toast(() -> tap(reg, R.id.reg_bt)));
		type(reg, R.id.pwd_et1, "abcdef");
		assertEquals("两次密码不一致！", toast(() -> tap(reg, R.id.reg_bt)));
		type(reg, R.id.pwd_et2, "abcdef");
		assertEquals("请同意用户协议", toast(() -> tap(reg, R.id.reg_bt)));
		((CheckBox) reg.findViewById(R.id.agree_cb)).setChecked(true);
		// Picks any code other than the one sent: 000000, or 111111 if 000000 was the one sent.
		type(reg, R.id.msm_code_et, sent.equals("000000") ? "111111" : "000000");
		assertEquals("验证码错误", toast(() -> tap(reg, R.id.reg_bt)));
		assertFalse(reg.isFinishing());
	}

	@Test
	public void forgottenPasswordIsResetAndLogsIn() throws Exception {
		LoginActivity login = openLogin();
		tap(login, R.id.f_tv);
		Intent toForget = shadowOf(login).getNextStartedActivity();
		Forget1Activity f1 = Robolectric.buildActivity(Forget1Activity.class, toForget).setup().get();
		type(f1, R.id.mobile_et, DEMO);
		assertEquals("验证码已发送", toast(() -> tap(f1, R.id.getyzm_bt)));
		f1.go = false;
		type(f1, R.id.yzm_et, server.lastSmsCode(DEMO));
		// A code moves the user on to the new-password screen and closes this one.
		tap(f1, R.id.next_bt);
		assertTrue(f1.isFinishing());
		Forg2Activity f2 = Robolectric.buildActivity(Forg2Activity.class, shadowOf(f1).getNextStartedActivity()).setup().get();
		type(f2, R.id.pwd1_et, "654321");
		type(f2, R.id.pwd2_et, "654321");
		assertEquals("操作成功", toast(() -> tap(f2, R.id.sure_bt)));
		Forg3Activity f3 = Robolectric.buildActivity(Forg3Activity.class, shadowOf(f2).getNextStartedActivity()).setup().get();
		tap(f3, R.id.gologin_bt);
		assertTrue(f3.isFinishing());
		// Forget1Activity's result goes back to the login screen, which stays open for the new
		// password.
		shadowOf(login).receiveResult(toForget, shadowOf(f1).getResultCode(), null);
		type(login, R.id.mobile_et, DEMO);
		type(login, R.id.pwd_et, "654321");
		// Logging in with 654321 shows that the stub server stored the reset password.
		assertEquals("登录成功！", toast(() -> tap(login, R.id.login_bt)));
	}

	@Test
	public void resetRefusesMissingCodeShortPhoneAndMismatch() throws Exception {
		LoginActivity login = openLogin();
		tap(login, R.id.f_tv);
		Forget1Activity f1 = Robolectric.buildActivity(Forget1Activity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		// With a ten-digit phone and no code, the code is checked first and the phone length
		// second.
		type(f1, R.id.mobile_et, "1380013800");
		assertEquals("请输入验证码！", toast(() -> tap(f1, R.id.next_bt)));
		type(f1, R.id.yzm_et, "123456");
		assertEquals("请输入11位手机号码！", toast(() -> tap(f1, R.id.next_bt)));
		type(f1, R.id.mobile_et, DEMO);
		toast(() -> tap(f1, R.id.getyzm_bt));
		f1.go = false;
		type(f1, R.id.yzm_et, server.lastSmsCode(DEMO).equals("000000") ? "111111" : "000000");
		// The first screen moves on even with a wrong code; the code is only checked when the new
		// password is sent.
		tap(f1, R.id.next_bt);
		Forg2Activity f2 = Robolectric.buildActivity(Forg2Activity.class, shadowOf(f1).getNextStartedActivity()).setup().get();
		type(f2, R.id.pwd1_et, "65432");
		type(f2, R.id.pwd2_et, "65432");
		assertEquals("密码至少为六位!", toast(() -> tap(f2, R.id.sure_bt)));
		type(f2, R.id.pwd1_et, "654321");
		assertEquals("两次密码不一致！", toast(() -> tap(f2, R.id.sure_bt)));
		type(f2, R.id.pwd2_et, "654321");
		// The code error comes last, once both password checks pass.
		assertEquals("验证码错误", toast(() -> tap(f2, R.id.sure_bt)));
		assertFalse(f2.isFinishing());
	}

	@Test
	public void smsFromTheServiceFillsTheCode() throws Exception {
		Robolectric.setupContentProvider(SmsInbox.class, "sms");
		LoginActivity login = openLogin();
		RegActivity reg = openReg(login);
		type(reg, R.id.mobile_et, NEW_PHONE);
		toast(() -> tap(reg, R.id.get_msm_code_bt));
		reg.go = false;
		String code = server.lastSmsCode(NEW_PHONE);
		long now = System.currentTimeMillis();
		// Three messages: an older one from the service, the current code, and a newer one from
		// another sender. Only the current code may end up in the field, so the sender filter and
		// the newest-first order both matter.
		sms(ApiServer.SMS_SENDER, ApiServer.smsBody("111111"), now - 60000);
		sms(ApiServer.SMS_SENDER, ApiServer.smsBody(code), now);
		sms("10690000", "您的验证码是222222", now + 1000);
		waitFor(() -> text(reg, R.id.msm_code_et).equals(code));

		tap(login, R.id.f_tv);
		Forget1Activity f1 = Robolectric.buildActivity(Forget1Activity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		type(f1, R.id.mobile_et, DEMO);
		toast(() -> tap(f1, R.id.getyzm_bt));
		f1.go = false;
		String code2 = server.lastSmsCode(DEMO);
		// The same watching works on the forgotten-password screen; this message is dated later,
		// so it is the newest from the service.
		sms(ApiServer.SMS_SENDER, ApiServer.smsBody(code2), now + 2000);
		waitFor(() -> text(f1, R.id.yzm_et).equals(code2));
	}

	@Test
	public void returningReusesTheTokenWithin28DaysElseLogsInAgain() throws Exception {
		// The stored credentials let MainActivity log in at launch without the login screen.
		save("user_name", DEMO);
		save("pwd", "123456");
		ActivityController<MainActivity> first = launch();
		waitFor(() -> "reg-1".equals(server.registrationId(DEMO)));
		String token = setting("login_token");
		first.pause().stop();

		app.access_token = null; // the app starts anew
		// A new registration id shows whether the app sends it again even when it reuses the
		// token.
		Push.registrationId = "reg-2";
		MainActivity main = launch().get();
		// Right after launch the stored token is already in use, before any new login could
		// finish.
		assertEquals(token, app.access_token);
		waitFor(() -> "reg-2".equals(server.registrationId(DEMO)) && text(main, R.id.evidence_count_tv).length() > 0);
		assertEquals(token, setting("login_token"));
		assertEquals(token, app.access_token);

		// Twenty-nine days back, one past the 28-day limit, so the next launch logs in again. 29 *
		// 24 * 60 * 60 * 1000 is 2,505,600,000 ms, past int's maximum, hence the 29L.
		save("login_time", "" + (System.currentTimeMillis() - 29L * 24 * 60 * 60 * 1000));
		launch();
		waitFor(() -> !token.equals(setting("login_token")));
		assertEquals(setting("login_token"), app.access_token);
	}

	@Test
	public void myInfoShowsTheProfileWithoutEmptyRows() throws Exception {
		// A second stub account whose profile has a mobile but no telephone, so the tel row must
		// be hidden.
		save("user_name", "13700137000");
		save("pwd", "123456");
		MainActivity main = launch().get();
		waitFor(() -> app.access_token != null);
		tap(main, R.id.my_ll);
		tap(main, R.id.myinfo_rl);
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// The company name appears both in the header and in the company row.
		assertEquals("诺森服饰有限公司", text(info, R.id.p_name_tv));
		assertEquals("诺森服饰有限公司", text(info, R.id.company_tv));
		assertEquals("李娜", text(info, R.id.linkman_tv));
		assertEquals("nuosen", text(info, R.id.login_name_tv));
		assertEquals("13700137000", text(info, R.id.mobile_tv));
		assertTrue(shown(info.findViewById(R.id.mobile_rl)));
		assertFalse(shown(info.findViewById(R.id.tel_rl)));
	}

	@Test
	public void logOutEndsTheTokenAndShowsTheLoggedOutPanel() throws Exception {
		save("user_name", DEMO);
		save("pwd", "123456");
		MainActivity main = launch().get();
		waitFor(() -> setting("login_token") != null);
		pass(2000);
		tap(main, R.id.my_ll);
		assertFalse(shown(main.findViewById(R.id.login_bf_rl)));
		String token = app.access_token;
		// The logged-out panel shows at once, while the token is cleared later, hence the waitFor
		// below.
		tap(main, R.id.logout_bt);
		assertTrue(shown(main.findViewById(R.id.login_bf_rl)));
		waitFor(() -> app.access_token == null);
		assertNull(setting("login_token"));
		// Posting the old token to a service endpoint now gets 请先登录, so the server ended the token
		// too.
		assertEquals("请先登录", new JSONObject(post("v1/service/num", "access_token=" + token)).getString("msg"));
	}

	/** The launcher activity from the manifest, its start screen passed, kept to go on with its lifecycle. */
	ActivityController<MainActivity> launch() {
		// Uses the manifest's launcher intent so MainActivity starts with the same action and
		// category as from the home screen.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup() runs create, start, post-create, resume and visible in order.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, launch).setup();
		pass(3000);
		return c;
	}

	/** The login screen as the My tab's login button opens it. */
	LoginActivity openLogin() {
		MainActivity main = launch().get();
		tap(main, R.id.my_ll);
		tap(main, R.id.login_bt);
		return Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/**
	 * Opens register the way the login screen's qs_tv link does, from the intent that screen
	 * started.
	 */
	static RegActivity openReg(LoginActivity login) {
		tap(login, R.id.qs_tv);
		return Robolectric.buildActivity(RegActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
	}

	/** Runs the action and returns the text of the toast it leads to. */
	String toast(Runnable action) throws InterruptedException {
		// Counts the toasts first, so that an older toast with the same text cannot satisfy the
		// wait.
		int before = ShadowToast.shownToastCount();
		action.run();
		waitFor(() -> ShadowToast.shownToastCount() > before);
		return ShadowToast.getTextOfLatestToast();
	}

	/** An SMS arrives in the phone's inbox. */
	void sms(String address, String body, long date) {
		ContentValues v = new ContentValues();
		v.put("address", address);
		v.put("body", body);
		v.put("date", date);
		app.getContentResolver().insert(Uri.parse("content://sms/inbox"), v);
		app.getContentResolver().notifyChange(Uri.parse("content://sms/"), null);
	}

	/**
	 * Posts a form body to the stub server and returns the reply as UTF-8 text.
	 */
	String post(String path, String form) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(server.root() + path).openConnection();
		http.setDoOutput(true);
		// The stream is closed before the reply is read, which ends the request body.
		try (OutputStream out = http.getOutputStream()) {
			out.write(form.getBytes(UTF_8));
		}
		return new String(http.getInputStream().readAllBytes(), UTF_8);
	}

	/**
	 * Returns null when the key is unset, which the tests use to check that a token was cleared.
	 */
	String setting(String key) {
		return DataUtil.getSettingStringValueByKey(app, key);
	}

	void save(String key, String value) {
		DataUtil.setSettingStringValueByKey(app, key, value);
	}

	/**
	 * Works for any TextView subclass, EditText and Button included.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The phone's SMS store (content://sms): its inbox, newest first, by sender when asked. */
	public static class SmsInbox extends ContentProvider {
		/**
		 * Rows live only as long as this provider instance; nothing is ever removed, since delete
		 * and update do nothing.
		 */
		final List<ContentValues> rows = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] {"address", "body", "date"});
			// With null args every row is returned; otherwise only rows whose address equals
			// args[0], and the selection text itself is ignored. Rows are sorted newest date first
			// whatever order was asked for, so dates now-60000, now and now+1000 come back with
			// now+1000 first.
			rows.stream().filter(r -> args == null || r.getAsString("address").equals(args[0]))
					.sorted((a, b) -> Long.compare(b.getAsLong("date"), a.getAsLong("date")))
					.forEach(r -> c.addRow(new Object[] {r.get("address"), r.get("body"), r.get("date")}));
			return c;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Stores the values object itself and returns the given uri unchanged rather than a
			// row uri.
			rows.add(values);
			return uri;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The push client as the device sees it: the alias and tags last set, and its registration id. */
	@Implements(JPushInterface.class)
	public static class Push {
		/**
		 * Static, so the values are shared across tests in a run and must be reset in device().
		 */
		static String alias, registrationId;
		static Set<String> tags;

		@Implementation
		protected static void setAliasAndTags(Context context, String a, Set<String> t, TagAliasCallback callback) {
			// A null alias or null tags leave the last value in place, so only values the app
			// actually passed are recorded.
			if (a != null) {
				alias = a;
			}
			if (t != null) {
				tags = t;
			}
		}

		@Implementation
		protected static String getRegistrationID(Context context) {
			// Returns whatever the test last set, reg-1 by default, so a test can switch devices
			// between launches.
			return registrationId;
		}
	}
}
