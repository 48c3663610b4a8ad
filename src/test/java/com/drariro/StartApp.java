/*
 * Runs the app's home screen under Robolectric against a local backend built from the sample data,
 * and prints what it shows. Each list is read only after waitFor sees its adapter in place, and
 * the second tab is reached by clicking its radio button.
 */
package com.drariro;

import static com.drariro.AppHarness.rows;
import static com.drariro.AppHarness.text;
import static com.drariro.AppHarness.waitFor;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.drariro.activity.HomeActivity;
import com.drariro.utils.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The start: the backend stand-in on stubs/sample-data.json, the owner signed in, then the app as
 * it opens, printing what each tab shows. Run by name: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		AppHarness.startBackend(new File("stubs/sample-data.json"));
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		System.out.println("udid: " + Config.udid);

		ListView messages = home.findViewById(R.id.info_lv);
		// This waits until the adapter exists and holds more than two rows, so a list that is
		// still at two rows or fewer is not printed.
		waitFor(0, () -> messages.getAdapter() != null && messages.getAdapter().getCount() > 2);
		System.out.println("== Tab " + ((RadioButton) home.findViewById(R.id.rb0)).getText());
		for (String row : rows(messages)) {
			System.out.println("  " + row);
		}

		((RadioButton) home.findViewById(R.id.rb1)).performClick();
		// lv_order is looked up only after the click, and only once it has been waited for,
		// because it is null until the second tab's views exist.
		waitFor(0, () -> home.findViewById(R.id.lv_order) != null);
		AdapterView<?> tabs = home.findViewById(R.id.listView);
		ListView orders = home.findViewById(R.id.lv_order);
		waitFor(0, () -> tabs.getAdapter() != null && orders.getAdapter() != null);
		System.out.println("== Tab " + ((RadioButton) home.findViewById(R.id.rb1)).getText());
		for (int i = 0; i < tabs.getAdapter().getCount(); i++) {
			// Passing null as convertView makes the adapter build a new row for each index, so
			// every hire method is read whether or not it is on screen.
			View tab = tabs.getAdapter().getView(i, null, tabs);
			System.out.println("  hire method " + i + ": " + tab.findViewById(R.id.iv_typeImage).getTag()
					+ (tab.findViewById(R.id.view_xian).getVisibility() == View.VISIBLE ? " (chosen)" : ""));
		}
		for (String row : rows(orders)) {
			System.out.println("  " + row);
		}
	}
}
