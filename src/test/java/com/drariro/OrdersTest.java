/*
 * Drives the orders tab against a backend whose park p1 offers hour and month, with five hourly
 * trades and eleven monthly ones for the signed-in owner. The tests check which curb hire methods
 * become tabs, the row text for each trade state, paging and refresh within a tab, and the call
 * button. They also check the start and end timing flow, where a confirmation dialog leads to a
 * backend call, a row update and a push to the renter. Replies are awaited on the main looper,
 * with toasts as the sign that one was handled.
 */
package com.drariro;

import static com.drariro.AppHarness.rows;
import static com.drariro.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.drariro.activity.HomeActivity;
import com.drariro.global.Information;
import com.drariro.stubs.BackendStandIn;
import com.drariro.utils.PostCLientUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.util.Arrays;
import java.util.List;

/** The orders tab. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
	private BackendStandIn backend;
	private HomeActivity home;
	private AdapterView<?> tabs;
	private ListView orders;

	/**
	 * Builds one trade for park p1 as single-quoted JSON. A check of 2 gives trade_state 1 and any
	 * other check gives 0; extra adds fields such as createdAt and hire_start.
	 */
	private static String trade(String id, String method, String mobile, double money, int check,
			String extra) {
		return "{'objectId':'" + id + "','hirer':'owner1','park_id':'p1','hire_method_id':'" + method
				+ "','user':{'mobilePhoneNumber':'" + mobile + "','device_token':'t','device_type':'android'},"
				+ "'money':" + money + ",'handsel':0,'check_state':" + check + ",'trade_state':"
				+ (check == 2 ? 1 : 0) + ",'pay_tool':'balance'," + extra + "}";
	}

	@Before
	public void setUp() throws Exception {
		// Started trades began 30 minutes ago. The tests expect that time to cost the park's
		// hourly 5, so the renter owes 5 − 2 = 3.0 for startedA and 5 − 5 = 0.0 for startedB.
		String started = "'hire_start':'" + Instant.now().minusSeconds(1800) + "'";
		StringBuilder trades = new StringBuilder();
		// createdAt 5 down to 1 puts the rows in the order new, startedA, startedB, stranger,
		// unpaid. stranger's mobile 137 belongs to no user, so a push to it fails.
		trades.append(trade("new", "hour", "139", 5, 0, "'createdAt':'5'")).append(',')
				.append(trade("startedA", "hour", "139", 2, 1, "'createdAt':'4'," + started)).append(',')
				.append(trade("startedB", "hour", "139", 5, 1, "'createdAt':'3'," + started)).append(',')
				.append(trade("stranger", "hour", "137", 5, 1, "'createdAt':'2'," + started)).append(',')
				.append(trade("unpaid", "hour", "139", 0, 0, "'createdAt':'1'"));
		// Eleven monthly trades, m10 to m20, are one more than a page, so the month tab's second
		// page holds only m10.
		for (int i = 10; i < 21; i++) {
			trades.append(',').append(trade("m" + i, "month", "139", 300, 0, "'createdAt':'" + i + "'"));
		}
		backend = AppHarness.startBackend("{'app':{'id':'i','key':'k'},"
				+ "'users':[{'objectId':'owner1','mobilePhoneNumber':'13800000001'},"
				+ "{'objectId':'r1','mobilePhoneNumber':'139'}],"
				+ "'park_types':[{'objectId':'pt2','name':'停车场'},{'objectId':'pt1','name':'curb'}],"
				+ "'hire_methods':[{'objectId':'lot','park_type_id':'pt1','method':'停车场','field':'lot','color':'#888888'},"
				+ "{'objectId':'hour','park_type_id':'pt1','method':'计时/小时','field':'hour','color':'#3366CC'},"
				+ "{'objectId':'month','park_type_id':'pt1','method':'包月','field':'month','color':'#CC6633'}],"
				+ "'parks':[{'objectId':'p1','address':'A&B','hire_method':['hour','month'],'hire_price':['5','300']}],"
				+ "'trades':[" + trades + "],'messages':[]}");
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		((RadioButton) home.findViewById(R.id.rb1)).performClick();
		// Checking the orders tab adds the fragment, whose views exist only once the commit has
		// run.
		waitFor(0, () -> home.findViewById(R.id.lv_order) != null);
		tabs = home.findViewById(R.id.listView);
		orders = home.findViewById(R.id.lv_order);
		// The tabs and the orders load separately, so both adapters are awaited.
		waitFor(0, () -> tabs.getAdapter() != null && orders.getAdapter() != null);
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	private boolean underlined(int tab) {
		return tabs.getAdapter().getView(tab, null, tabs).findViewById(R.id.view_xian)
				.getVisibility() == View.VISIBLE;
	}

	private View row(int position) {
		// Positions skip the list's header row.
		return orders.getAdapter().getView(orders.getHeaderViewsCount() + position, null, orders);
	}

	private void confirmTiming(int position, String title) {
		row(position).findViewById(R.id.bt_timecount).performClick();
		// The button asks for confirmation first, and the dialog's title tells a start from an
		// end.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The confirmation is handled as at a user's tap, before any reply.
		while (dialog.isShowing()) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	@Test
	public void showsTheCurbHireMethodsAndTheFirstOnesOrders() {
		assertEquals(2, tabs.getAdapter().getCount());
		// Two tabs, the first underlined, with its five hourly trades listed below.
		assertTrue(underlined(0));
		List<String> rows = rows(orders);
		assertEquals(5, rows.size());
		// A new hourly trade with money shows the amount, 未完成 and the start button.
		assertEquals("139|new|5.0元|未完成|开始计时", rows.get(0));
		// A started trade adds its local start time, marks its money as 定金 and offers the end
		// button.
		assertTrue(rows.get(1), rows.get(1).matches("139\\|startedA\\|[-0-9]{10} [:0-9]{8}\\|2.0元\\(定金\\)\\|未完成\\|结束计时"));
	}

	@Test
	public void tappingATabShowsItsFirstOrdersAndMovesTheUnderline() throws Exception {
		orders.findViewById(R.id.xlistview_footer_content).performClick();
		// A load on the hour tab is let run first; switching must still show the month tab's first
		// page.
		waitFor(2000, () -> true);
		tabs.performItemClick(null, 1, 1);
		waitFor(0, () -> rows(orders).get(0).startsWith("139|m20|"));
		assertTrue(underlined(1));
		assertEquals(false, underlined(0));
		assertEquals(10, rows(orders).size());
		for (String row : rows(orders)) {
			// Monthly rows have no timing button.
			assertEquals(false, row.contains("计时"));
		}
	}

	@Test
	public void loadMoreShowsTheNextPageAndPullingRefreshesTheFirst() throws Exception {
		tabs.performItemClick(null, 1, 1);
		waitFor(0, () -> rows(orders).get(0).startsWith("139|m20|"));
		orders.findViewById(R.id.xlistview_footer_content).performClick();
		// Load more replaces the rows with the second page, just m10; pulling then brings back the
		// ten newest, m20 first.
		waitFor(2000, () -> rows(orders).get(0).startsWith("139|m10|"));
		assertEquals(1, rows(orders).size());

		AppHarness.pullDown(orders);
		waitFor(2000, () -> rows(orders).size() == 10);
		assertTrue(rows(orders).get(0).startsWith("139|m20|"));
	}

	@Test
	public void thePhoneIconCallsTheRenter() {
		// The icon on a row calls that trade's renter.
		row(0).findViewById(R.id.iv_bohao).performClick();
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:139", call.getDataString());
	}

	@Test
	public void startTimingStampsTheStartTime() throws Exception {
		confirmTiming(0, "确定开始计时吗？");
		waitFor(0, () -> rows(orders).get(0).contains("结束计时"));
		// Starting stamps a start time into the row, marks the money as 定金 and swaps in the end
		// button.
		assertTrue(rows(orders).get(0), rows(orders).get(0)
				.matches("139\\|new\\|[-0-9]{10} [:0-9]{8}\\|5.0元\\(定金\\)\\|未完成\\|结束计时"));
	}

	@Test
	public void endTimingPricesTheOrderAndTellsTheRenter() throws Exception {
		// The row's start time, kept to check that the push carries the same hire_start text.
		String start = rows(orders).get(1).split("\\|")[2];
		confirmTiming(1, "确定结束计时吗？");
		waitFor(0, () -> ShadowToast.showedToast("消息发送成功！"));
		assertTrue(ShadowToast.showedToast("对方需要支付的价钱为3.0元"));
		// Ending adds the end time, shows the money without 定金 and drops the button.
		assertTrue(rows(orders).get(1), rows(orders).get(1)
				.matches("139\\|startedA\\|[-0-9]{10} [:0-9]{8}\\|[-0-9]{10} [:0-9]{8}\\|2.0元\\|未完成"));
		String inbox = PostCLientUtils.doHttpsPost(Information.function("drariro_get_pushmessage_list"),
				"{'mobilePhoneNumber':'139','action':'recv','skip':0,'limit':10,'mode':'curb'}".replace('\'', '"'));
		// The renter's inbox gets a trade_charge push with price 3, the trade id and the start
		// time as the row showed it.
		assertTrue(inbox, inbox.contains("\"push_type\":\"trade_charge\"") && inbox.contains("\"price\":3,")
				&& inbox.contains("\"trade_id\":\"startedA\"") && inbox.contains("\"hire_start\":\"" + start + "\""));
	}

	@Test
	public void aReplyUpdatesTheRowItWasSentFor() throws Exception {
		// Another row's button tapped before the reply comes changes neither reply's row nor renter.
		confirmTiming(0, "确定开始计时吗？");
		// A second dialog for row 1 is left unanswered; the start reply must still change only row
		// 0, and row 1 keeps its earlier text.
		row(1).findViewById(R.id.bt_timecount).performClick();
		waitFor(0, () -> rows(orders).get(0).contains("结束计时"));
		assertTrue(rows(orders).get(1), rows(orders).get(1)
				.matches("139\\|startedA\\|[-0-9]{10} [:0-9]{8}\\|2.0元\\(定金\\)\\|未完成\\|结束计时"));
		confirmTiming(1, "确定结束计时吗？");
		// Likewise, the end reply must price startedA and push to its renter, not to stranger's,
		// whose push would fail.
		row(3).findViewById(R.id.bt_timecount).performClick();
		waitFor(0, () -> ShadowToast.showedToast("消息发送成功！"));
		assertTrue(ShadowToast.showedToast("对方需要支付的价钱为3.0元"));
	}

	@Test
	public void timingRules() throws Exception {
		// Hourly without money keeps the start button hidden; no money left owed when the price
		// equals the money held; a push to a number with no account fails.
		assertEquals("139|unpaid|0.0元|未完成", rows(orders).get(4));
		confirmTiming(2, "确定结束计时吗？");
		waitFor(0, () -> ShadowToast.showedToast("消息发送成功！"));
		// startedB holds 5 and its half hour costs 5, so nothing is owed.
		assertTrue(ShadowToast.showedToast("对方需要支付的价钱为0.0元"));
		confirmTiming(3, "确定结束计时吗？");
		// stranger's renter has no user record, so the push fails.
		waitFor(0, () -> ShadowToast.showedToast("消息发送失败"));
	}
}
