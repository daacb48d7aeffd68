/*
 * Robolectric tests of the screens reached from the My tab: the cloud package list with its two
 * tabs, the evidence list that loads more pages on scroll and opens items on tap, the counts shown
 * after login, and sharing. Most tests first call loginFromMyTab, which carries MainActivity
 * through LoginActivity and back. Then open taps a row of the My tab and builds the activity from
 * the intent Robolectric captured. Lists are read through row, which asks the adapter for a fresh
 * view. The static UrlUtil.ROOT is shared with the app, so any test that changes it or restarts
 * the server sets it again afterwards.
 */
package com.lorrenor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sylelin.utils.UrlUtil;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cloud packages, evidence, the counts and share on the My tab. */
public class ServicesTest extends AppTestBase {

	/** Starts the app and logs in from the My tab as a user would; the app is back on the My tab. */
	MainActivity loginFromMyTab(String phone) throws Exception {
		// The package manager's launch intent starts MainActivity with the same intent the
		// launcher would use.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, launch).setup();
		pass(3000);
		MainActivity main = c.get();
		tap(main, R.id.my_ll);
		// Robolectric records the LoginActivity intent instead of starting it, so the test builds
		// that screen itself on the next lines.
		main.myFragment.getView().findViewById(R.id.login_bt).performClick();
		Intent toLogin = shadowOf(main).getNextStartedActivity();
		// MainActivity is paused while LoginActivity is in front, so its lifecycle matches a real
		// return later.
		c.pause();
		// The captured intent is used so LoginActivity gets whatever extras the My tab put in it.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		type(login, R.id.mobile_et, phone);
		type(login, R.id.pwd_et, "123456");
		tap(login, R.id.login_bt);
		// Blocks until LoginActivity finishes itself, which happens only after the login request
		// has come back.
		waitFor(login::isFinishing);
		// Hands MainActivity the result of the request it started before resume, in the order
		// Android uses on return; it carries RESULT_CANCELED and no data.
		shadowOf(main).receiveResult(toLogin, Activity.RESULT_CANCELED, null);
		c.resume();
		return main;
	}

	/** Taps a row of the My tab and opens the screen it starts. */
	<T extends Activity> T open(MainActivity main, int row, Class<T> cls) {
		main.myFragment.getView().findViewById(row).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		// Checks which screen the row started, so a wrong row fails here with the class name
		// rather than later with a cast error.
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	static String row(ListView list, int pos, int id) {
		// Passing null as the convertView makes the adapter inflate a new row, so the text is
		// exactly what it binds for pos, whether or not that row is on screen; it throws if id is
		// not a TextView in the row.
		return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void cloudPackagesInUseAndPending() throws Exception {
		CloudActivity cloud = open(loginFromMyTab("13800138000"), R.id.cloud_rl, CloudActivity.class);
		ListView list = (ListView) cloud.findViewById(R.id.cloud_lv);
		// The adapter is set only once the reply has been bound, so null means the list has not
		// loaded yet.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("域名监控", row(list, 0, R.id.name_tv));
		assertEquals("5/20", row(list, 0, R.id.count_tv));
		assertEquals("lorrenor.example; luonuo.example; lorrenor-mall.example; ", row(list, 0, R.id.list_tv));
		assertEquals("商标监控", row(list, 3, R.id.name_tv));

		// Switching tabs installs a new adapter, so a change of adapter identity is the sign that
		// the pending list has arrived.
		Object using = list.getAdapter();
		tap(cloud, R.id.radio1);
		waitFor(() -> list.getAdapter() != using);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("广告投放监测", row(list, 0, R.id.name_tv));
		assertEquals("0/10", row(list, 0, R.id.count_tv));
		assertEquals("仿冒网站监测", row(list, 1, R.id.name_tv));
		assertEquals("lorrenor; ", row(list, 1, R.id.list_tv));
		// This account has packages of both kinds, so both tabs stay visible.
		assertTrue(shown(cloud.findViewById(R.id.radio0)) && shown(cloud.findViewById(R.id.radio1)));
	}

	@Test
	public void cloudHidesTheTabOfAKindWithNoPackages() throws Exception {
		// This account's packages are all of one kind, as the single 1/3 row shows.
		CloudActivity cloud = open(loginFromMyTab("13700137000"), R.id.cloud_rl, CloudActivity.class);
		ListView list = (ListView) cloud.findViewById(R.id.cloud_lv);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("1/3", row(list, 0, R.id.count_tv));
		// Only the empty kind's tab is hidden; the other tab and the group that holds them stay
		// visible.
		assertFalse(shown(cloud.findViewById(R.id.radio1)));
		assertTrue(shown(cloud.findViewById(R.id.radio0)));
		assertTrue(shown(cloud.findViewById(R.id.radioGroup1_ll)));
	}

	@Test
	public void evidencePagedOnScrollAndOpenedOnTap() throws Exception {
		MainActivity main = loginFromMyTab("13800138000");
		QZCloudActivity qz = open(main, R.id.qzcloud_rl, QZCloudActivity.class);
		ListView list = (ListView) qz.findViewById(R.id.qzy_lv);
		waitFor(() -> list.getAdapter() != null);
		// The first request returns 10 of the account's 13 items.
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("仿冒网站 lorrenor-mall.example 首页", row(list, 0, R.id.title_tv));
		assertEquals("仿冒网站", row(list, 0, R.id.type_tv));
		assertEquals("公证中", row(list, 0, R.id.state_tv));
		assertEquals("京东", row(list, 3, R.id.type_tv));
		assertEquals("申请公证", row(list, 3, R.id.state_tv));
		assertEquals("公证失败", row(list, 5, R.id.state_tv));

		ScrollView scroll = (ScrollView) qz.findViewById(R.id.scrollView1);
		pass(100);
		// A value far beyond any content height leaves the ScrollView at its bottom, because
		// scrollTo clamps to the scroll range.
		scroll.scrollTo(0, 100000);
		// The page text changes as soon as the scroll reaches the bottom, before the reply: 13
		// items at 10 per page make 2 pages.
		assertEquals("正在加载第2页，共2页。", ((TextView) qz.findViewById(R.id.page_tv)).getText().toString());
		assertTrue(shown(qz.findViewById(R.id.load_more_rl)));
		// 10 from page 1 plus 3 from page 2.
		waitFor(() -> list.getAdapter().getCount() == 13);
		assertEquals("网络媒体", row(list, 11, R.id.type_tv));
		pass(100);
		scroll.scrollTo(0, 200000);
		// Once the last page is in, reaching the bottom only reports that everything is loaded,
		// and the spinner stays hidden.
		assertEquals("已完全加载，没有更多数据。", ((TextView) qz.findViewById(R.id.page_tv)).getText().toString());
		assertEquals(View.GONE, qz.findViewById(R.id.loding_prog).getVisibility());

		// An item without a url opens nothing; one with a url opens its page.
		list.performItemClick(null, 3, 0);
		// Row 3's item has no url, so no intent is recorded.
		assertNull(shadowOf(qz).getNextStartedActivity());
		list.performItemClick(null, 0, 0);
		Intent web = shadowOf(qz).getNextStartedActivity();
		assertEquals(server.root() + "evidence/e1", web.getStringExtra("url"));
		WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
		// WebActivity loads the url extra into its WebView, and the shadow records the last URL
		// loaded.
		assertEquals(server.root() + "evidence/e1", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	/** A page whose request failed is asked for again at the next scroll to the bottom. */
	@Test
	public void evidenceScrollTriesThePageAgainAfterItFailed() throws Exception {
		QZCloudActivity qz = open(loginFromMyTab("13800138000"), R.id.qzcloud_rl, QZCloudActivity.class);
		ListView list = (ListView) qz.findViewById(R.id.qzy_lv);
		waitFor(() -> list.getAdapter() != null);
		ScrollView scroll = (ScrollView) qz.findViewById(R.id.scrollView1);
		// Requests build their URLs from the static ROOT, so pointing it at an unknown path makes
		// the page 2 request fail with 404 while page 1 stays shown.
		UrlUtil.ROOT = server.root() + "gone/";
		pass(100);
		scroll.scrollTo(0, 100000);
		waitFor(() -> "网络出错，请稍后再试！404".equals(ShadowToast.getTextOfLatestToast()));
		// ROOT must be restored before the next scroll, or the retry would fail as well.
		UrlUtil.ROOT = server.root();
		// View.scrollTo does nothing when the position is unchanged, so moving to the top first
		// makes the next scroll to the bottom a real change.
		scroll.scrollTo(0, 0);
		scroll.scrollTo(0, 100000);
		waitFor(() -> list.getAdapter().getCount() == 13);
	}

	/** Serves data.json with these packages and evidence added to the account 13700137000. */
	void serveSoloWith(String packages, String evidence) throws Exception {
		// The path is relative to the working directory, so the tests must run from the project
		// root.
		JsonObject data = JsonParser.parseString(Files.readString(Path.of("stubs/server/stubserver/data.json"))).getAsJsonObject();
		for (JsonElement e : data.getAsJsonArray("accounts")) {
			JsonObject a = e.getAsJsonObject();
			if (a.get("phone").getAsString().equals("13700137000")) {
				// JsonParser.parseString is lenient, which is why the callers can write their
				// arrays with single quotes; anything that is not an array fails the cast.
				a.getAsJsonArray("packages").addAll((JsonArray) JsonParser.parseString(packages));
				a.getAsJsonArray("evidence").addAll((JsonArray) JsonParser.parseString(evidence));
			}
		}
		// The edited data goes to a temporary file, which is deleted when the JVM exits, so
		// data.json itself is never changed.
		Path file = Files.createTempFile("data", ".json");
		Files.writeString(file, data.toString());
		file.toFile().deleteOnExit();
		// The running server is stopped first; the new one binds a fresh port, which is why ROOT
		// is set again at the end.
		server.stop();
		// ApiServer reads this property only in its constructor, so it is cleared right after
		// start and later starts use the default file.
		System.setProperty("stubserver.data", file.toString());
		server = ApiServer.start();
		System.clearProperty("stubserver.data");
		UrlUtil.ROOT = server.root();
	}

	/** The row for pos, drawn into the view the list last used for row from. */
	static View recycled(ListView list, int pos, int from) {
		// Binding row from first and passing that view as convertView for pos copies how a
		// ListView reuses a row that has scrolled off, so anything the adapter leaves unset for
		// pos still shows from's content.
		return list.getAdapter().getView(pos, list.getAdapter().getView(from, null, list), list);
	}

	@Test
	public void recycledRowsShowNothingOfTheRowBefore() throws Exception {
		// Adds to the account one package in use with a use count of 0, plus two evidence items,
		// one TradeMark and one Business.
		serveSoloWith("[{'kind': 'Business', 'state': 'using', 'product_name': '电商监控', 'count': '5', 'use_count': '0'}]",
				"[{'id': 's1', 'title': '商标公告', 'created_time': '2026-11-01', 'state': 'Success', 'type': 'TradeMark'},"
						+ "{'id': 's2', 'title': '店铺页面', 'created_time': '2026-11-01', 'state': 'Pending', 'type': 'Business'}]");
		MainActivity main = loginFromMyTab("13700137000");
		ListView packages = (ListView) open(main, R.id.cloud_rl, CloudActivity.class).findViewById(R.id.cloud_lv);
		waitFor(() -> packages.getAdapter() != null);
		// Row 0 is drawn into the view made for row 1.
		View business = recycled(packages, 0, 1);
		assertEquals("电商监控", ((TextView) business.findViewById(R.id.name_tv)).getText().toString());
		// The new package lists nothing, so its list must be hidden whatever row 1 left in the
		// reused view.
		assertFalse(shown(business.findViewById(R.id.list_tv)));

		ListView evidence = (ListView) open(main, R.id.qzcloud_rl, QZCloudActivity.class).findViewById(R.id.qzy_lv);
		waitFor(() -> evidence.getAdapter() != null);
		assertEquals("商标", row(evidence, 0, R.id.type_tv));
		// The Business item shows an empty type, and reusing the view that showed 商标 must not
		// leave that text behind.
		assertEquals("", ((TextView) recycled(evidence, 1, 0).findViewById(R.id.type_tv)).getText().toString());
	}

	@Test
	public void myTabShowsCountsAfterLogin() throws Exception {
		MainActivity main = loginFromMyTab("13800138000");
		TextView evidence = (TextView) main.findViewById(R.id.evidence_count_tv);
		TextView service = (TextView) main.findViewById(R.id.service_count_tv);
		// The counts arrive after the login, so each poll also calls pass until the evidence text
		// is filled in.
		waitFor(() -> {
			pass(100);
			return evidence.getText().length() > 0;
		});
		// 13 matches the evidence items paged in the evidence test, and 4 matches the packages in
		// use.
		assertEquals("13", evidence.getText().toString());
		assertEquals("4", service.getText().toString());
		assertFalse(shown(main.findViewById(R.id.login_bf_rl)));
	}

	@Test
	public void shareRowOffersTheLinkThroughTheChooserAndShareScreenGoesBack() {
		// No login is needed here.
		MainActivity main = startMain();
		tap(main, R.id.my_ll);
		main.myFragment.getView().findViewById(R.id.share_rl).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("分享给好友", chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser wraps the actual ACTION_SEND intent in its EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("badu.com", send.getStringExtra(Intent.EXTRA_TEXT));

		// goShare is called directly because the share row opens the chooser, not ShareActivity.
		main.myFragment.goShare();
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		tap(share, R.id.back_rl);
		assertTrue(share.isFinishing());
	}
}
