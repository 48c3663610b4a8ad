package com.drariro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A row of items side by side that scrolls horizontally, as the hire-method tabs are shown.
 */
@SuppressWarnings("deprecation")
public class HorizontalListView extends Gallery {
	/**
	 * Gallery keeps the selected item centred.
	 */
	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
