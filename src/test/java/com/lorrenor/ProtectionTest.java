/*
 * Drives the protection features under Robolectric against the stub server from the base class:
 * monitoring lists per period, each kind's report screen with its tabs, snapshot and follow,
 * filtered older reports, paged alerts, push counts with launcher badge broadcasts, and replies
 * that are empty or fail. Most tests start with login(), which keeps the main activity's
 * controller so later steps can pause, resume or hand a new intent to that same instance.
 * Robolectric does not launch the screens that taps start, so the helpers read the next started
 * intent from the shadow and build that activity themselves. They then idle the main looper until
 * an adapter appears or a view's visibility changes.
 */
package com.lorrenor;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorrenor.adpater.BrandProtectAdapter;
import com.lorrenor.adpater.BrandProtectInfoAdapter;
import com.lorrenor.model.ProtGson;
import com.lorrenor.model.ProtectInfo;
import com.sun.net.httpserver.HttpServer;
import com.sylelin.utils.DataUtil;
import com.sylelin.utils.UrlUtil;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

/** The protection tab, its reports and alerts, and pushes. */
public class ProtectionTest extends AppTestBase {

	/**
	 * Set by login() and reused by the push test to deliver a new intent to the same main
	 * activity; it stays null in tests that never call login().
	 */
	ActivityController<MainActivity> mainController;

	/** Starts the app, taps the protection tab, logs the demo account in on the login screen it opens and taps the tab again. */
	MainActivity login() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		mainController = Robolectric.buildActivity(MainActivity.class, launch).setup();
		pass(3000);
		MainActivity main = mainController.get();
		// While logged out, the protection tab starts the login screen instead of showing itself,
		// and the next line captures that intent.
		tap(main, R.id.mdd_ll);
		Intent toLogin = shadowOf(main).getNextStartedActivity();
		// The login screen now covers the main one, so main is paused here and resumed only after
		// login ends, the same order a real device would give.
		mainController.pause();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		type(login, R.id.mobile_et, "13800138000");
		type(login, R.id.pwd_et, "123456");
		tap(login, R.id.login_bt);
		// The login screen finishes only once the server's reply has been handled, so this waits
		// for a complete login.
		waitFor(login::isFinishing);
		mainController.resume();
		// Now logged in, the same tap shows the protection tab itself.
		tap(main, R.id.mdd_ll);
		return main;
	}

	/** Taps a period on the protection tab and waits for its monitoring list. */
	ListView period(MainActivity main, int button) throws Exception {
		ListView list = (ListView) main.findViewById(R.id.brand_lv);
		// Each reply installs a new adapter, so an adapter that is a different instance from this
		// one marks the moment the reply has arrived.
		ListAdapter before = list.getAdapter();
		tap(main, button);
		// Tapping the button that is already checked installs no new adapter, so this wait would
		// time out after 10 s; dayKinds avoids that case.
		waitFor(() -> list.getAdapter() != before);
		return list;
	}

	/** The day's list after login: day is already checked, so the user taps week and then day to load it. */
	ListView dayKinds(MainActivity main) throws Exception {
		// Day is checked after login, so week is loaded first, and tapping day afterwards then
		// swaps in a fresh adapter.
		period(main, R.id.week_rb);
		return period(main, R.id.day_rb);
	}

	/** Taps a row of a list on screen and opens the activity that the tap starts. */
	<T extends Activity> T open(Activity from, ListView list, int pos, Class<T> cls) {
		// Lets the list lay out so getChildAt(pos) returns a real row view.
		pass(100);
		list.performItemClick(list.getChildAt(pos), pos, 0);
		Intent next = shadowOf(from).getNextStartedActivity();
		// Asserts the target screen before building it, so a wrong row fails here rather than with
		// a cast error.
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** Taps the strip's tab i. */
	static void tab(Activity activity, int i) {
		((ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(i).performClick();
	}

	/** Page i's view once its reply has arrived (a list or the no-data message), laid out. */
	View page(List<? extends Fragment> pages, int i) throws Exception {
		// The fragment's view may still be null just after the tab is chosen; the page counts as
		// ready once its list has an adapter or its no-data message is visible.
		waitFor(() -> pages.get(i).getView() != null && (list(pages.get(i).getView()).getAdapter() != null
				|| shown(pages.get(i).getView().findViewById(R.id.nodata_rl))));
		// Lets the arrived rows lay out so callers can use getChildAt on them.
		pass(100);
		return pages.get(i).getView();
	}

	static ListView list(View page) {
		// Brand pages hold brand_lv and trademark pages hold tradmark_lv, so the helper tries one
		// and falls back to the other.
		View v = page.findViewById(R.id.brand_lv);
		return (ListView) (v != null ? v : page.findViewById(R.id.tradmark_lv));
	}

	/** The tab strip's words. */
	static List<String> tabs(Activity activity) {
		// The first child of the tabs view holds one TextView per tab, in order.
		ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < strip.getChildCount(); i++) out.add(((TextView) strip.getChildAt(i)).getText().toString());
		return out;
	}

	/** The text of view id in each row of the list. */
	static List<String> texts(ListView list, int id) {
		List<String> out = new ArrayList<>();
		// Builds every row through the adapter with no view to recycle, so rows scrolled off
		// screen are read too, unlike getChildAt.
		for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(text(list.getAdapter().getView(i, null, list), id));
		return out;
	}

	static String text(Activity activity, int id) {
		// Searching from the decor view finds ids anywhere in the window.
		return text(activity.getWindow().getDecorView(), id);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static int image(View row, int id) {
		// Gives the drawable resource the image was loaded from, so a row's icon can be compared
		// with an R.drawable id.
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void monitoringListForDayWeekAndMonth() throws Exception {
		MainActivity main = login();
		// Pager item 1 is the protection tab, so login leaves that tab on screen.
		assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
		List<String> kinds = Arrays.asList("品牌保护", "舆情", "电商", "交易提醒", "财务报告", "域名保护建议", "商标保护建议");
		// Week is loaded first because day is already checked.
		ListView list = period(main, R.id.week_rb);
		assertEquals(kinds, texts(list, R.id.name_tv));
		// Only the first five flags are compared: three count new items and two count records.
		assertEquals(Arrays.asList("2条新信息", "1条新信息", "1条新信息", "1笔记录", "1笔记录"), texts(list, R.id.flag_tv).subList(0, 5));
		list = period(main, R.id.month_rb);
		assertEquals(kinds, texts(list, R.id.name_tv));
		assertEquals(Arrays.asList("1条新信息", "1条新信息", "0条新信息"), texts(list, R.id.flag_tv).subList(0, 3));
		list = period(main, R.id.day_rb);
		// Day's counts differ from week's, which shows the list really reloaded for the new
		// period.
		assertEquals(Arrays.asList("5条新信息", "3条新信息", "3条新信息", "2笔记录", "2笔记录"), texts(list, R.id.flag_tv).subList(0, 5));
	}

	@Test
	public void aKindsReportShowsItsTabsWithScoreAndRowsOrNoData() throws Exception {
		MainActivity main = login();
		ListView kinds = dayKinds(main);

		// Row 0 is the brand protection kind, which opens its report with four tabs.
		DailyActivity brand = open(main, kinds, 0, DailyActivity.class);
		assertEquals("品牌保护", text(brand, R.id.title_tv));
		assertEquals(Arrays.asList("品牌安全", "我的品牌监控", "同行预警", "关注"), tabs(brand));
		View first = page(brand.goFunFragments, 0);
		assertEquals("92", text(first, R.id.score_tv));
		assertEquals(Arrays.asList("疑似仿冒网站 lorrenor-mall.example", "搜索推广中出现“络诺官网”关键词"), texts(list(first), R.id.title_tv));
		// Choosing a tab is what makes its page load, and page() waits for that reply.
		tab(brand, 2);
		assertEquals(Arrays.asList("同行“诺达”发布同类新品"), texts(list(page(brand.goFunFragments, 2)), R.id.title_tv));

		DailyActivity feelings = open(main, kinds, 1, DailyActivity.class);
		assertEquals(Arrays.asList("舆情", "已处理", "关注"), tabs(feelings));
		tab(feelings, 2);
		View none = page(feelings.goFunFragments, 2);
		assertTrue(shown(none.findViewById(R.id.nodata_rl)));
		// On this screen, tapping the no-data message closes the report.
		none.findViewById(R.id.nodata_rl).performClick();
		assertTrue(feelings.isFinishing());

		// Row 2 also opens a report with four tabs.
		assertEquals(4, tabs(open(main, kinds, 2, DailyActivity.class)).size());

		// Row 4, the finance report, hides the tab strip and the top row and puts its title where
		// the score would be.
		DailyActivity funds = open(main, kinds, 4, DailyActivity.class);
		assertFalse(shown(funds.findViewById(R.id.tabs)));
		assertFalse(shown(funds.findViewById(R.id.top_rl)));
		View money = page(funds.goFunFragments, 0);
		assertEquals("财务报告", text(money, R.id.score_tv));
		assertEquals(Arrays.asList("[流水号F20261101001]", "[流水号F20261101002]"), texts(list(money), R.id.order_id_tv));
		assertEquals(Arrays.asList("支出", "收入"), texts(list(money), R.id.type2_tv));
	}

	@Test
	public void snapshotAndFollowChangeTheRowAtOnceAndTheServerKeepsThem() throws Exception {
		MainActivity main = login();
		DailyActivity brand = open(main, dayKinds(main), 0, DailyActivity.class);
		ListView list = list(page(brand.goFunFragments, 0));
		// The snapshot icon of the first shown row is tapped, and the row changes before any reply
		// comes back.
		list.getChildAt(0).findViewById(R.id.snapshot_iv).performClick();
		// The row is rebuilt through the adapter, so this checks the data behind it, not just the
		// old view.
		assertEquals(R.drawable.camer2, image(list.getAdapter().getView(0, null, list), R.id.snapshot_iv));
		// The toast appears only once the server has answered the snapshot request.
		waitFor(() -> "快照已生成".equals(ShadowToast.getTextOfLatestToast()));
		list.getChildAt(0).findViewById(R.id.attention_iv).performClick();
		assertEquals(R.drawable.star2, image(list.getAdapter().getView(0, null, list), R.id.attention_iv));
		waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));

		// A new report screen built from the same intent loads again from the server, proving the
		// server kept both changes.
		DailyActivity again = Robolectric.buildActivity(DailyActivity.class, brand.getIntent()).setup().get();
		View row = list(page(again.goFunFragments, 0)).getChildAt(0);
		assertEquals(R.drawable.camer2, image(row, R.id.snapshot_iv));
		assertEquals(R.drawable.star2, image(row, R.id.attention_iv));
		tab(again, 3);
		// The followed tab now lists the item that was just followed.
		assertEquals(Arrays.asList("疑似仿冒网站 lorrenor-mall.example", "“络诺云盾”品牌提及量上升"),
				texts(list(page(again.goFunFragments, 3)), R.id.title_tv));
	}

	@Test
	public void moreReportsFilteredByLevelOpenTheTappedReport() throws Exception {
		MainActivity main = login();
		DailyActivity brand = open(main, dayKinds(main), 0, DailyActivity.class);
		RadioGroup levels = (RadioGroup) brand.findViewById(R.id.radioGroup2);
		// The level filter stays hidden until the more-reports button is tapped.
		assertFalse(shown(levels));
		assertEquals("更多日报", text(brand, R.id.radio3));
		tap(brand, R.id.radio3);
		assertTrue(shown(levels));
		ListView list = (ListView) brand.findViewById(R.id.fd_lv);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(5, list.getAdapter().getCount());
		// Each entry is a level label followed by the titles it should leave in the list; the
		// filters run in this order, so the last one, B, leaves a single row for the tap below.
		String[][] filters = {{"A", "2026年11月01日日报", "2026年10月28日日报"}, {"C", "2026年10月30日日报"},
				{"D", "2026年10月29日日报"}, {"全部", "2026年11月01日日报", "2026年10月31日日报", "2026年10月30日日报",
				"2026年10月29日日报", "2026年10月28日日报"}, {"B", "2026年10月31日日报"}};
		for (String[] f : filters) {
			for (int i = 0; i < levels.getChildCount(); i++)
				if (((TextView) levels.getChildAt(i)).getText().toString().equals(f[0])) levels.getChildAt(i).performClick();
			assertEquals(Arrays.asList(f).subList(1, f.length), texts(list, R.id.title_tv));
		}
		// The tap under the B filter opens the B report, not the first of the whole list.
		OneInMoreActivity report = open(brand, list, 0, OneInMoreActivity.class);
		assertEquals("2026年10月31日日报", text(report, R.id.title_tv));
		ListView rows = (ListView) report.findViewById(R.id.brand_lv);
		waitFor(() -> rows.getAdapter() != null);
		assertEquals(Arrays.asList("社交平台出现冒充客服账号", "二手平台出现大量低价“络诺耳机”"), texts(rows, R.id.title_tv));
		// The opened report keeps its score view hidden.
		assertFalse(shown(report.findViewById(R.id.score_tv)));
	}

	@Test
	public void aNamedPeriodListsItsKindsAndOpensThatKindsReport() throws Exception {
		login();
		// The name extra holds a prefix and a date; the screen's title shows only the part after
		// the dash, 2026.10.31.
		Intent named = new Intent(app, BrandProtectByDayActivity.class).putExtra("name", "日报-2026.10.31").putExtra("type", "day");
		BrandProtectByDayActivity day = Robolectric.buildActivity(BrandProtectByDayActivity.class, named).setup().get();
		assertEquals("2026.10.31", text(day, R.id.title_tv));
		// Lets the screen's delayed posts run before waiting for its list.
		pass(1000);
		ListView kinds = (ListView) day.findViewById(R.id.brand_lv);
		waitFor(() -> kinds.getAdapter() != null);
		assertEquals(Arrays.asList("2条新信息", "1条新信息", "0条新信息"), texts(kinds, R.id.flag_tv).subList(0, 3));
		DailyActivity brand = open(day, kinds, 0, DailyActivity.class);
		// The report opened from this dated list shows that date on its first radio button.
		assertEquals("2026.10.31", text(brand, R.id.radio0));
		View first = page(brand.goFunFragments, 0);
		assertEquals("89", text(first, R.id.score_tv));
		assertEquals(Arrays.asList("社交平台出现冒充客服账号", "二手平台出现大量低价“络诺耳机”"), texts(list(first), R.id.title_tv));
	}

	@Test
	public void theDaysBrandReportShowsAServerError() throws Exception {
		login();
		// Waits until login's requests are over, so none of them reaches the restarted server.
		waitFor(() -> !requesting());
		// The replacement restarts and no longer knows the app's token.
		server.stop();
		server = ApiServer.start();
		UrlUtil.ROOT = server.root();
		BrandProtectInfoActivity info = Robolectric.setupActivity(BrandProtectInfoActivity.class);
		// The restarted server rejects the app's token, and the screen answers with the
		// please-log-in toast.
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		tap(info, R.id.back_rl);
		assertTrue(info.isFinishing());
	}

	@Test
	public void alertsByKindPagedOnScrollOpenTheirSearch() throws Exception {
		MainActivity main = login();
		tap(main, R.id.alert_rb);
		Intent toAlerts = shadowOf(main).getNextStartedActivity();
		AlertActivity alerts = Robolectric.buildActivity(AlertActivity.class, toAlerts).setup().get();
		assertEquals(Arrays.asList("全部", "域名保护", "商标保护", "消息"), tabs(alerts));
		View all = page(alerts.goFunFragments, 0);
		ListView list = list(all);
		// The first page holds ten alerts.
		assertEquals(10, list.getAdapter().getCount());
		ScrollView scroll = (ScrollView) all.findViewById(R.id.scrollView1);
		// Scrolling past the bottom starts loading page 2 of 2, and the page text changes at once,
		// before the reply.
		scroll.scrollTo(0, 100000);
		assertEquals("正在加载第2页，共2页。", text(all, R.id.page_tv));
		// Ten rows plus the four on the second page make 14.
		waitFor(() -> list.getAdapter().getCount() == 14);
		pass(100);
		// A further scroll after the last page only shows the fully-loaded text.
		scroll.scrollTo(0, 200000);
		assertEquals("已完全加载，没有更多数据。", text(all, R.id.page_tv));

		tab(alerts, 2);
		ListView marks = list(page(alerts.goFunFragments, 2));
		assertEquals(Arrays.asList("络诺", "络诺童装", "LORRENOR", "络诺云", "诺络"), texts(marks, R.id.title_tv));
		assertEquals("商标", texts(marks, R.id.name_tv).get(0));
		// A trademark alert opens the trademark search with the alert's title already in the
		// field.
		TradeMarkActivity mark = open(alerts, marks, 0, TradeMarkActivity.class);
		assertEquals("络诺", text(mark, R.id.search_et));

		// Row 0 of the all-alerts list is a domain alert and opens the WHOIS screen for that
		// domain.
		MIngActivity domain = open(alerts, list, 0, MIngActivity.class);
		assertEquals("lorrenor-mall.example", text(domain, R.id.search_et));
		list.performItemClick(list.getChildAt(2), 2, 0);
		// Row 2 is a message alert, which starts no screen.
		assertNull(shadowOf(alerts).getNextStartedActivity());
	}

	@Test
	public void pushCountIsShownAndOpeningAlertsClearsIt() throws Exception {
		MainActivity main = login();
		TextView count = (TextView) main.findViewById(R.id.alert_count_tv);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// Switches away from the protection tab, so the later check on pager item 1 proves the
		// push moved it back.
		tap(main, R.id.main_ll);
		// A push broadcast carrying 3 is stored under msg_int and shown as the alert count.
		app.sendBroadcast(new Intent(MainActivity.MESSAGE_RECEIVED_ACTION).putExtra("message", "3"));
		pass(10);
		assertEquals(3, DataUtil.getSettingIntValueByKey(app, "msg_int"));
		assertTrue(shown(count));
		assertEquals("3", count.getText().toString());
		// The second broadcast replaces the shown count with 5.
		app.sendBroadcast(new Intent("android.intent.action.MY_BROADCAST").putExtra("count", "5"));
		pass(1000);
		assertEquals("5", count.getText().toString());
		assertEquals(1, pager.getCurrentItem());

		// Opening the alerts hides the count, resets the stored value and sends a badge of 0.
		tap(main, R.id.alert_rb);
		assertEquals(AlertActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertFalse(shown(count));
		assertEquals(0, DataUtil.getSettingIntValueByKey(app, "msg_int"));
		assertEquals(0, badge());

		// The push's notification brings the app back with the count: the badge, then the unread alerts only.
		mainController.newIntent(new Intent(app, MainActivity.class).putExtra("count", "2"));
		assertEquals(2, badge());
		pass(500);
		Intent toAlerts = shadowOf(main).getNextStartedActivity();
		assertEquals(0, badge());
		AlertActivity alerts = Robolectric.buildActivity(AlertActivity.class, toAlerts).setup().get();
		// An alerts screen opened this way lists the unread alerts only.
		assertEquals(Arrays.asList("lorrenor-mall.example", "络诺", "2026年11月01日日报已生成", "络诺童装", "luonuo.example"),
				texts(list(page(alerts.goFunFragments, 0)), R.id.title_tv));

		// Started by the push with the count: the badge, then the count on the protection tab.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtra("count", "4");
		// A fresh start with a count sets the badge at once; once the 2000 ms start screen has
		// passed, the count shows on the protection tab.
		MainActivity started = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		assertEquals(4, badge());
		pass(2000);
		assertEquals("4", text(started, R.id.alert_count_tv));
		assertEquals(1, ((ViewPager) started.findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void leavingTheMainScreenAtOnceLeavesItsProtectionTabQuiet() throws Exception {
		login();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// A second main screen, separate from the one login() built.
		ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class, launch).setup();
		// A period is tapped and the screen left before its list, or the tab's delayed first load, arrives.
		tap(again.get(), R.id.week_rb);
		// The screen is destroyed before the period's reply, or the tab's delayed first load, can
		// arrive.
		again.pause().stop().destroy();
		// Lets the delayed load's time come and waits for any request to end; the test passes if
		// no late reply throws on the destroyed screen.
		pass(3000);
		waitFor(() -> !requesting());
		pass(100);
	}

	@Test
	public void aReportReplyWithoutDataShowsNoData() throws Exception {
		MainActivity main = login();
		ListView kinds = dayKinds(main);
		// From here every call is answered with success and no data object.
		HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		empty.createContext("/", ex -> {
			byte[] body = "{\"code\":0,\"msg\":\"获取成功\",\"data\":null}".getBytes(StandardCharsets.UTF_8);
			// The body's byte length is sent as the content length, so the reply has a fixed size.
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		empty.start();
		// Only requests made after this point go to the empty-data server; the kinds list was
		// already loaded from the stub server.
		UrlUtil.ROOT = "http://127.0.0.1:" + empty.getAddress().getPort() + "/";
		try {
			View first = page(open(main, kinds, 0, DailyActivity.class).goFunFragments, 0);
			assertTrue(shown(first.findViewById(R.id.nodata_rl)));
			assertFalse(shown(first.findViewById(R.id.score_tv)));
			waitFor(() -> !requesting());
		} finally {
			// Stopped in finally so the port is freed even when an assertion fails.
			empty.stop(0);
		}
	}

	@Test
	public void alertsLoadTheNextPageOnScrollAfterAFailedOne() throws Exception {
		MainActivity main = login();
		tap(main, R.id.alert_rb);
		AlertActivity alerts = Robolectric.buildActivity(AlertActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		View all = page(alerts.goFunFragments, 0);
		ScrollView scroll = (ScrollView) all.findViewById(R.id.scrollView1);
		// The server answers the next page with an HTTP error, then is back.
		UrlUtil.ROOT = server.root() + "gone/";
		scroll.scrollTo(0, 100000);
		waitFor(() -> "网络出错，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
		UrlUtil.ROOT = server.root();
		// Scrolling back to the top first makes the next scroll reach the bottom again, which asks
		// for the page that failed.
		scroll.scrollTo(0, 0);
		scroll.scrollTo(0, 100000);
		// 14 rows show the second page loaded once the server was back.
		waitFor(() -> list(all).getAdapter().getCount() == 14);
	}

	@Test
	public void aRecycledRowShowsItsOwnDescriptionAndContent() {
		Gson gson = new Gson();
		BrandProtectAdapter kinds = new BrandProtectAdapter(app,
				gson.fromJson("{data:[{name:'舆情'},{name:'舆情',description:'1条新信息'}]}", ProtGson.class).getData());
		// Row 0's view is handed in as the view to recycle for row 1; row 0 has no description, so
		// the flag must become visible again for row 1's.
		View row = kinds.getView(1, kinds.getView(0, null, null), null);
		assertTrue(shown(row.findViewById(R.id.flag_tv)));
		BrandProtectInfoAdapter reports = new BrandProtectInfoAdapter(app,
				gson.fromJson("{data:{data:[{content:'<p>甲</p>'},{title:'乙'}]}}", ProtectInfo.class), "Brand");
		// Row 0 has content and row 1 has none, so the recycled view must not keep row 0's
		// content; the text must be empty.
		row = reports.getView(1, reports.getView(0, null, null), null);
		assertEquals("", text(row, R.id.content_tv));
	}

	/** The count of the latest launcher badge broadcast. */
	int badge() {
		// Scans the sent broadcasts newest first, so the latest badge update wins; -1 means none
		// was sent.
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		for (int i = sent.size() - 1; i >= 0; i--)
			if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.get(i).getAction())) return sent.get(i).getIntExtra("badge_count", -1);
		return -1;
	}
}
