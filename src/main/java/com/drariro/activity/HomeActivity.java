package com.drariro.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.drariro.R;
import com.drariro.fragment.InfoFragment;
import com.drariro.fragment.OrderFragment;

/**
 * 首页: the messages tab (rb0) and the orders tab (rb1) over the container fragmentmain. Each tab's
 * fragment stays added once shown, so replies to its requests still find it.
 */
public class HomeActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {
	private final Fragment[] fragments = { new InfoFragment(), new OrderFragment() };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		RadioGroup main_rg = findViewById(R.id.main_rg);
		main_rg.setOnCheckedChangeListener(this);
		// Setting the listener does not fire for the button already checked, so the first tab is
		// shown by hand.
		onCheckedChanged(main_rg, main_rg.getCheckedRadioButtonId());
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any id other than rb1 shows messages, including -1 when nothing is checked.
		Fragment shown = fragments[checkedId == R.id.rb1 ? 1 : 0];
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (Fragment fragment : fragments) {
			// Only added fragments can be hidden, so one never shown yet is skipped.
			if (fragment != shown && fragment.isAdded()) {
				ft.hide(fragment);
			}
		}
		if (shown.isAdded()) {
			ft.show(shown);
		} else {
			ft.add(R.id.fragmentmain, shown);
		}
		ft.commit();
	}
}
