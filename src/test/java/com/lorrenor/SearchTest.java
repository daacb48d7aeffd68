/*
 * Tests domain WHOIS lookup, trademark search with paging, and the trademark detail screen, each
 * reached from the main screen that startMain opens. A tap on a screen starts another, and open()
 * builds it from the shadow's next started intent. Searches wait for the search button to become
 * enabled again: search() asserts the app disables it as soon as it is clicked. Gestures are built
 * from synthetic MotionEvents sent to the views.
 */
package com.lorrenor;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lorrenor.adpater.TrademarkAdapter;
import com.lorrenor.model.Trademark;
import com.sylelin.open.MyScrollView;
import com.sylelin.utils.UrlUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Domain WHOIS, trademark search with paging, trademark detail. */
public class SearchTest extends AppTestBase {

	/**
	 * The tip expected for a domain the server does not know.
	 */
	static final String NOT_FOUND = "你找的域名不存在，或者你输入的域名信息有误，请查询其他的域名信息试试。";

	/** Follows the app's own startActivity from the search tab and opens that screen. */
	<T extends Activity> T open(Activity from, Class<T> cls) {
		// Unlike ProtectionTest's open(), this follows a start that has already happened and taps
		// no row.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void touch(View v, int action, float x, float y, long downTime, long time) {
		// The event is recycled after dispatch so it goes back to the pool; all events of one
		// gesture share the same down time.
		MotionEvent e = MotionEvent.obtain(downTime, time, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void whoisFromHomeFieldShowsRecordMoreRefreshTopButtonAndSwipeCloses() throws Exception {
		MainActivity main = startMain();
		// The surrounding spaces are typed on purpose; the next screen's field holds the trimmed
		// domain.
		type(main, R.id.search_et, " lorrenor-mall.example ");
		tap(main, R.id.search_bt);
		MIngActivity ming = open(main, MIngActivity.class);
		assertEquals("lorrenor-mall.example", text(ming, R.id.search_et));
		pass(500);
		// The more row appears only once the first reply has been shown.
		waitFor(() -> shown(ming.findViewById(R.id.loding_rl)));
		assertEquals("lorrenor-mall.example", text(ming, R.id.whois_tv));
		assertEquals("海外域名代理有限公司", text(ming, R.id.register_registrar_tv));
		assertEquals("2026-10-25", text(ming, R.id.reg_time_tv));
		assertTrue(shown(ming.findViewById(R.id.state_ll)));
		// This record lacks these fields, so their rows stay hidden.
		for (int row : new int[] {R.id.register_organization_ll, R.id.registrant_name_ll, R.id.admin_email_ll,
				R.id.upt_time_ll, R.id.out_time_ll, R.id.tips_ll}) {
			assertFalse(shown(ming.findViewById(row)));
		}
		// The name servers are listed one per line, with leading spaces.
		assertEquals("\n ns1.parking.example\n  ns2.parking.example\n", text(ming, R.id.dns_tv));

		// The "more" row loads the whole record (html=1) into the state row.
		tap(ming, R.id.loding_rl);
		// The more row hides once the whole record has arrived.
		waitFor(() -> !shown(ming.findViewById(R.id.loding_rl)));
		assertTrue(text(ming, R.id.state_tv).contains("过期时间：2027-10-25"));

		// Pulling down repeats the query for the field's text.
		type(ming, R.id.search_et, "luonuo.example");
		View pull = ming.findViewById(R.id.pull_refresh_scrollview);
		long t = SystemClock.uptimeMillis();
		// A drag down from y 10 through 150 to 300 within 100 ms pulls the view to refresh.
		touch(pull, MotionEvent.ACTION_DOWN, 100, 10, t, t);
		touch(pull, MotionEvent.ACTION_MOVE, 100, 150, t, t + 50);
		touch(pull, MotionEvent.ACTION_UP, 100, 300, t, t + 100);
		// The owner's name and the trademark info row come only from the second domain's record,
		// so this waits for the refreshed reply.
		waitFor(() -> "张伟".equals(text(ming, R.id.registrant_name_tv)) && shown(ming.findViewById(R.id.tinfo_ll)));
		assertTrue(shown(ming.findViewById(R.id.registrant_name_ll)));
		assertEquals("\n dns1.hosting.example\n", text(ming, R.id.dns_tv));

		// Past 20 px of scroll the back-to-top button shows; it scrolls back and hides.
		tap(ming, R.id.loding_rl);
		waitFor(() -> !shown(ming.findViewById(R.id.loding_rl)));
		pass(20);
		ScrollView scroll = ((PullToRefreshScrollView) pull).getRefreshableView();
		// At exactly 20 px the button stays hidden; 21 px shows it, so the limit is strictly more
		// than 20.
		scroll.scrollTo(0, 20);
		assertFalse(shown(ming.findViewById(R.id.totop_bt)));
		scroll.scrollTo(0, 21);
		assertTrue(shown(ming.findViewById(R.id.totop_bt)));
		tap(ming, R.id.totop_bt);
		// The scroll returns to the top at once, while the button hides only after 400 ms of app
		// time.
		assertEquals(0, scroll.getScrollY());
		pass(400);
		assertFalse(shown(ming.findViewById(R.id.totop_bt)));

		// A rightward fling closes the screen.
		t = SystemClock.uptimeMillis();
		View window = ming.getWindow().getDecorView();
		// A fling from x 20 to 280 within 60 ms, with y almost unchanged.
		touch(window, MotionEvent.ACTION_DOWN, 20, 300, t, t);
		touch(window, MotionEvent.ACTION_MOVE, 150, 305, t, t + 30);
		touch(window, MotionEvent.ACTION_UP, 280, 310, t, t + 60);
		assertTrue(ming.isFinishing());
	}

	@Test
	public void domainButtonOpensEmptyScreenAndUnknownDomainShowsTip() throws Exception {
		MainActivity main = startMain();
		tap(main, R.id.ming_bt);
		MIngActivity ming = open(main, MIngActivity.class);
		pass(500);
		assertEquals("", text(ming, R.id.search_et));
		assertTrue(shown(ming.findViewById(R.id.tips_ll)));
		type(ming, R.id.search_et, "nobody.example");
		tap(ming, R.id.search_bt);
		// The search button comes back enabled once the reply has been handled.
		waitFor(() -> ming.findViewById(R.id.search_bt).isEnabled());
		assertEquals(NOT_FOUND, text(ming, R.id.tips_tv));
		assertTrue(shown(ming.findViewById(R.id.tips_ll)));
		assertFalse(shown(ming.findViewById(R.id.loding_rl)));

		// A reply that is not JSON frees the search button too.
		UrlUtil.ROOT = server.root() + "img/"; // answers 200 with a picture
		type(ming, R.id.search_et, "lorrenor-mall.example");
		tap(ming, R.id.search_bt);
		waitFor(() -> ming.findViewById(R.id.search_bt).isEnabled());
		assertFalse(shown(ming.findViewById(R.id.progressBar1)));
	}

	@Test
	public void trademarkSearchByEachTypeShowsResultsOrThatTypesTip() throws Exception {
		MainActivity main = startMain();
		tap(main, R.id.r_bt);
		TradeMarkActivity tm = open(main, TradeMarkActivity.class);
		ListView list = (ListView) tm.findViewById(R.id.tradmark_lv);
		// Each entry holds the type's radio id, the query, the expected count, the first result's
		// name, and the word that the not-found tip uses for that type.
		Object[][] types = {{R.id.radio0, "云盾", 2, "络诺云盾", "商标"}, {R.id.radio1, "11117101", 1, "云盾", "注册号"},
				{R.id.radio2, "深圳市诺达", 4, "云盾", "申请人"}};
		for (Object[] type : types) {
			tap(tm, (Integer) type[0]);
			type(tm, R.id.search_et, (String) type[1]);
			search(tm);
			assertFalse(shown(tm.findViewById(R.id.tips_ll)));
			assertEquals(type[2], list.getAdapter().getCount());
			assertEquals(type[3], results(list).get(0).getTmName());

			// A query of 000 finds nothing, and the tip names the chosen type three times.
			type(tm, R.id.search_et, "000");
			search(tm);
			assertTrue(shown(tm.findViewById(R.id.tips_ll)));
			assertEquals("你找的" + type[4] + "不存在，或者你输入的" + type[4] + "信息有误，请查询其他的" + type[4] + "信息试试。",
					text(tm, R.id.tips_tv));
			assertEquals(0, list.getAdapter().getCount());
		}
	}

	@Test
	public void trademarkScrollToBottomAppendsPagesUntilTheLast() throws Exception {
		MainActivity main = startMain();
		tap(main, R.id.r_bt);
		TradeMarkActivity tm = open(main, TradeMarkActivity.class);
		ListView list = (ListView) tm.findViewById(R.id.tradmark_lv);
		type(tm, R.id.search_et, "络诺");
		search(tm);
		assertEquals(10, list.getAdapter().getCount());
		// The first search returns 10 rows out of 4 pages.
		assertEquals("共4页，正在加载第2页...", text(tm, R.id.page_tv));
		// Switching the type clears the field; the next pages are still the shown search's.
		tap(tm, R.id.radio1);
		MyScrollView scroll = (MyScrollView) tm.findViewById(R.id.scrollView1);
		// Each scroll to the bottom appends one page: 20, 30, then 34, that is 3 full pages of 10
		// plus 4.
		for (int n : new int[] {20, 30, 34}) {
			// Lets the previous load settle before the next scroll to the bottom.
			pass(20);
			scroll.scrollTo(0, 100000);
			assertTrue(shown(tm.findViewById(R.id.load_more_rl)));
			waitFor(() -> list.getAdapter().getCount() == n && !shown(tm.findViewById(R.id.load_more_rl)));
		}
		assertEquals("没有更多数据", text(tm, R.id.page_tv));
		Set<String> names = new HashSet<>();
		for (Trademark.Data.Result r : results(list)) {
			// Each name must contain the query, and add() returns false on a repeat, so no page
			// can be appended twice.
			assertTrue(r.getTmName().contains("络诺") && names.add(r.getTmName()));
		}
		// Past the last page the bottom asks for nothing more.
		scroll.scrollTo(0, 0);
		// After the last page the bottom shows no loading row.
		pass(20);
		scroll.scrollTo(0, 100000);
		assertFalse(shown(tm.findViewById(R.id.load_more_rl)));
	}

	@Test
	public void detailOpensWithoutTheSharedResultAsAfterARestore() throws Exception {
		// A null shared result stands for the state after the app is restored; the detail screen
		// then shows an empty name and can still be closed.
		app.result = null;
		BrandInfoActivity info = Robolectric.buildActivity(BrandInfoActivity.class).setup().get();
		assertEquals("", text(info, R.id.name_tv));
		tap(info, R.id.back_rl);
		assertTrue(info.isFinishing());
	}

	@Test
	public void detailShowsChosenResultHidesAbsentRowsAndListsClassesOnce() throws Exception {
		MainActivity main = startMain();
		tap(main, R.id.r_bt);
		TradeMarkActivity tm = open(main, TradeMarkActivity.class);
		tap(tm, R.id.radio1);
		// A search by registration number returns the one record below.
		type(tm, R.id.search_et, "10895369");
		search(tm);
		// Lets the rows lay out so getChildAt(0) returns a view.
		pass(20);
		ListView list = (ListView) tm.findViewById(R.id.tradmark_lv);
		View row = list.getChildAt(0);
		assertEquals("[9类]", ((TextView) row.findViewById(R.id.intCls_tv)).getText().toString());
		list.performItemClick(row, 0, 0);
		BrandInfoActivity info = open(tm, BrandInfoActivity.class);
		assertEquals("络诺优选", text(info, R.id.name_tv));
		assertEquals("10895369", text(info, R.id.regNo_tv));
		assertEquals("2020-09-01", text(info, R.id.appDate_tv));
		assertEquals("张伟", text(info, R.id.applicantCn_tv));
		assertTrue(shown(info.findViewById(R.id.addressCn_ll)));
		assertFalse(shown(info.findViewById(R.id.applicantEn_ll)));
		assertFalse(shown(info.findViewById(R.id.addressEn_ll)));
		// The record lists 0901 twice; the screen lists each title and code once.
		assertEquals("电子计算机及其外部设备;通讯导航设备;音像设备;", text(info, R.id.leisi_tv));
		assertEquals("0901;0907;0908;", text(info, R.id.leisi_g_tv));
	}

	void search(Activity tm) throws InterruptedException {
		View button = tm.findViewById(R.id.search_bt);
		button.performClick();
		// The button is disabled as soon as it is clicked, which proves a search started; enabled
		// again means its reply was handled.
		assertFalse(button.isEnabled());
		waitFor(() -> button.isEnabled());
	}

	static List<Trademark.Data.Result> results(ListView list) {
		// Reads the adapter's results field directly to check fields that no row shows.
		return ((TrademarkAdapter) list.getAdapter()).results;
	}
}
