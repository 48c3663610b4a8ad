/*
 * Drives the messages tab and the request detail screen against a backend seeded with eleven
 * rental requests for the owner. The list pages ten at a time, and the tests check load more, pull
 * to refresh and leaving the screen while a request is pending. Each detail case clicks a row,
 * catches the Intent it started and builds InfoDetailsActivity from it. Replies are awaited by
 * running the main looper until a view or toast shows up.
 */
package com.drariro;

import static com.drariro.AppHarness.rows;
import static com.drariro.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.drariro.activity.HomeActivity;
import com.drariro.activity.InfoDetailsActivity;
import com.drariro.global.Information;
import com.drariro.stubs.BackendStandIn;
import com.drariro.utils.PostCLientUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The received rental requests and their detail screen. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	private BackendStandIn backend;
	private ActivityController<HomeActivity> homeScreen;
	private HomeActivity home;
	private ListView messages;
	private ActivityController<InfoDetailsActivity> detailScreen;

	/**
	 * Builds one request as single-quoted JSON, which startBackend turns into double quotes. The
	 * day sets both the objectId m<day> and the creation day. A non-empty dates string must end
	 * with a comma, because it is spliced in before address. Every request is addressed to
	 * AppHarness.OWNER_MOBILE.
	 */
	private static String message(int day, String park, String method, String dates) {
		return "{'objectId':'m" + day + "','to':'13800000001','createdAt':'2026-01-" + day
				+ "T00:00:00.000Z','state':0,'extras':{" + dates + "'address':'A&B','mode':'curb',"
				+ "'park_id':'" + park + "','own_mobile':'139','own_device_type':'android',"
				+ "'own_device_token':'t','price':300,'hire_method_id':'" + method + "','hire_method_field':'f'}}";
	}

	@Before
	public void setUp() throws Exception {
		String dates = "'hire_start':'2027-01-01T12:00:00.000Z','hire_end':'2027-01-31T12:00:00.000Z',";
		// Four requests in the order the list shows them: a plain hourly one, a monthly one with
		// dates, one for a park the backend lacks, and one whose hire method the park does not
		// list. openDetail reaches them with index 0 to 3.
		StringBuilder list = new StringBuilder(message(30, "p1", "hour", ""));
		list.append(',').append(message(29, "p1", "month", dates));
		list.append(',').append(message(28, "gone", "hour", ""));
		list.append(',').append(message(18, "p1", "gone", ""));
		// Seven more hourly requests make eleven in all, one more than a page of ten, so load more
		// brings exactly one row.
		for (int day = 11; day < 18; day++) {
			list.append(',').append(message(day, "p1", "hour", ""));
		}
		backend = AppHarness.startBackend("{'app':{'id':'i','key':'k'},"
				+ "'users':[{'objectId':'r1','mobilePhoneNumber':'139'}],'park_types':[],"
				+ "'hire_methods':[{'objectId':'hour','method':'计时/小时'},{'objectId':'month','method':'包月'}],"
				+ "'parks':[{'objectId':'p1','address':'A&B','hire_method':['hour','month'],'hire_price':['5','300']}],"
				+ "'trades':[],'messages':[" + list + "]}");
		homeScreen = Robolectric.buildActivity(HomeActivity.class).setup();
		home = homeScreen.get();
		messages = home.findViewById(R.id.info_lv);
		// The first page arrives after setup returns, so the test runs the looper until the
		// adapter is set.
		waitFor(0, () -> messages.getAdapter() != null);
	}

	@After
	public void tearDown() {
		// Stops this test's backend after every test.
		backend.stop();
	}

	private String text(InfoDetailsActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	private InfoDetailsActivity openDetail(int index) throws Exception {
		// The header row holds position 0, so adding getHeaderViewsCount reaches the index-th
		// request.
		messages.performItemClick(null, messages.getHeaderViewsCount() + index, index);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(InfoDetailsActivity.class.getName(), intent.getComponent().getClassName());
		detailScreen = Robolectric.buildActivity(InfoDetailsActivity.class, intent).setup();
		InfoDetailsActivity detail = detailScreen.get();
		// Index 2's park is unknown, so its detail never fills txt_detail; the caller waits for
		// the toast instead.
		if (index != 2) {
			waitFor(0, () -> text(detail, R.id.txt_detail).length() > 0);
		}
		return detail;
	}

	private String inbox(String mobile) throws Exception {
		// Reads a mobile's received messages straight from the backend (skip 0, limit 10, curb
		// mode) to see what the app pushed.
		return PostCLientUtils.doHttpsPost(Information.function("drariro_get_pushmessage_list"),
				("{'mobilePhoneNumber':'" + mobile + "','action':'recv','skip':0,'limit':10,'mode':'curb'}")
						.replace('\'', '"'));
	}

	@Test
	public void listsRequestsLoadsMoreAndRefreshes() throws Exception {
		assertEquals(10, rows(messages).size());
		// A row reads address|local time|caption as joined by AppHarness.text; a fresh request has
		// state 0 and so shows 未处理.
		assertTrue(rows(messages).get(0), rows(messages).get(0).matches("A&B\\|2026-01-.. ..:..:..\\|未处理"));
		messages.findViewById(R.id.xlistview_footer_content).performClick();
		// Load more replaces the rows with the second page, whose single row is the eleventh
		// request.
		waitFor(2000, () -> rows(messages).size() == 1);
		messages.findViewById(R.id.xlistview_footer_content).performClick();
		// The third page is empty; the app reports that with a toast and keeps the last page's
		// row.
		waitFor(2000, () -> ShadowToast.showedToast("抱歉，没有更多数据哦！"));
		assertEquals(1, rows(messages).size());

		// The pull moves 395 px, which grows the header by (int) 219 px, past the threshold, so
		// the first page is fetched again.
		AppHarness.pullDown(messages);
		waitFor(2000, () -> rows(messages).size() == 10);
		messages.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(2000, () -> rows(messages).size() == 1);
		// Leaving the screen before the reply comes still tells of no more data.
		int toasts = ShadowToast.shownToastCount();
		messages.findViewById(R.id.xlistview_footer_content).performClick();
		// The activity is destroyed while the empty third-page reply is still pending; the wait
		// shows that its toast still appears.
		homeScreen.pause().stop().destroy();
		waitFor(2000, () -> ShadowToast.shownToastCount() > toasts);
	}

	@Test
	public void tappingARequestShowsItsDetails() throws Exception {
		// Index 1 is the monthly request: A&B is split into the park name and the detail address,
		// and each hire time shows only its date part.
		InfoDetailsActivity detail = openDetail(1);
		assertEquals("A", text(detail, R.id.txt_detail));
		assertEquals("B", text(detail, R.id.tv_addressdetail));
		assertEquals("包月", text(detail, R.id.txt_types));
		// 300 is both the request's own price and the park's price for month.
		assertEquals("300", text(detail, R.id.txt_prices));
		assertEquals("2027-01-01", text(detail, R.id.txt_start));
		assertEquals("2027-01-31", text(detail, R.id.txt_end));
		assertEquals("139", text(detail, R.id.tv_phone));
	}

	@Test
	public void thePhoneIconCallsTheRequester() throws Exception {
		InfoDetailsActivity detail = openDetail(0);
		detail.findViewById(R.id.iv_phone).performClick();
		// The tap starts an ACTION_CALL for the requester's own_mobile.
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:139", call.getDataString());
	}

	@Test
	public void acceptingTellsTheRequester() throws Exception {
		InfoDetailsActivity detail = openDetail(0);
		detail.findViewById(R.id.detail_button_consent).performClick();
		waitFor(0, () -> ShadowToast.showedToast("您已同意对方的出租请求！"));
		// Accepting pushes a verify_accept message to the requester, seen in that mobile's inbox.
		assertTrue(inbox("139").contains("\"push_type\":\"verify_accept\""));
	}

	@Test
	public void refusingTellsTheRequester() throws Exception {
		InfoDetailsActivity detail = openDetail(0);
		detail.findViewById(R.id.detail_button_refuse).performClick();
		waitFor(0, () -> ShadowToast.showedToast("您已拒绝对方的出租请求！"));
	}

	@Test
	public void detailRules() throws Exception {
		// Hourly requests show no dates; a park the server doesn't know gives 没有数据！; a hire
		// method the park doesn't list shows no type and can still be accepted; a reply after the
		// screen is left still shows its toast.
		InfoDetailsActivity hourly = openDetail(0);
		assertEquals("计时/小时", text(hourly, R.id.txt_types));
		assertEquals("5", text(hourly, R.id.txt_prices));
		// Hourly requests carry no hire_start or hire_end, so both date fields stay empty.
		assertEquals("", text(hourly, R.id.txt_start) + text(hourly, R.id.txt_end));
		openDetail(2);
		waitFor(0, () -> ShadowToast.showedToast("没有数据！"));
		InfoDetailsActivity unlisted = openDetail(3);
		// The method gone is not in the park's list of hour and month, so no type text is found.
		assertEquals("", text(unlisted, R.id.txt_types));
		unlisted.findViewById(R.id.detail_button_consent).performClick();
		waitFor(0, () -> ShadowToast.showedToast("您已同意对方的出租请求！"));
		openDetail(0).findViewById(R.id.detail_button_refuse).performClick();
		detailScreen.pause().stop().destroy();
		// The refuse reply arrives after the detail screen is destroyed, and its toast must still
		// appear.
		waitFor(0, () -> ShadowToast.showedToast("您已拒绝对方的出租请求！"));
	}
}
