/*
 * Starts HomeActivity against a backend with empty tables and checks the tab switching. The
 * messages list shows first, the orders list exists only after its tab is picked, and the messages
 * list is hidden from then on.
 */
package com.drariro;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import com.drariro.activity.HomeActivity;
import com.drariro.utils.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app starts on the messages tab, and the orders tab shows orders. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Test
	public void startsOnMessagesAndSwitchesToOrders() throws Exception {
		AppHarness.startBackend("{'app':{'id':'i','key':'k'},'users':[],'park_types':[],"
				+ "'hire_methods':[],'parks':[],'trades':[],'messages':[]}");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Config.udid must already be set once the screen is up.
		assertNotNull(Config.udid);
		assertTrue(home.findViewById(R.id.info_lv).isShown());
		// Null because the orders fragment is added only when its tab is first checked.
		assertNull(home.findViewById(R.id.lv_order));

		((RadioButton) home.findViewById(R.id.rb1)).performClick();
		// The fragment transaction is committed rather than run at once, so the test runs the
		// looper until the view appears.
		AppHarness.waitFor(0, () -> home.findViewById(R.id.lv_order) != null);
		assertTrue(home.findViewById(R.id.lv_order).isShown());
		assertFalse(home.findViewById(R.id.info_lv).isShown());
		// With no hire-method tabs, load more asks for nothing.
		home.findViewById(R.id.lv_order).findViewById(R.id.xlistview_footer_content).performClick();
		// Lets two seconds of delayed posts run, so whatever the footer tap schedules happens
		// inside the test and must not fail.
		AppHarness.waitFor(2000, () -> true);
	}
}
