package com.drariro.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.drariro.fragment.InfoDetailFragment;

/**
 * 消息详情: hosts InfoDetailFragment, which reads the JpushBean under the extra "data".
 */
public class InfoDetailsActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the fragment manager restores the fragment itself, so adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new InfoDetailFragment()).commit();
		}
	}
}
