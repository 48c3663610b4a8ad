package com.drariro.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioGroup;

import com.drariro.R;
import com.drariro.fragment.InfoFragment;
import com.drariro.fragment.OrderFragment;

/**
 * 首页: the messages tab (rb0) and the orders tab (rb1) over the container fragmentmain.
 */
public class HomeActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		RadioGroup main_rg = (RadioGroup) findViewById(R.id.main_rg);
		main_rg.setOnCheckedChangeListener(this);
		main_rg.check(R.id.rb0);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Fragment fragment = checkedId == R.id.rb1 ? new OrderFragment() : new InfoFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.fragmentmain, fragment)
				.commit();
	}
}
