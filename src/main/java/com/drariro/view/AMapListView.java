/*
 * Turns downward drags at the top of a ListView into a growing header that starts a refresh when
 * released past a threshold, and turns a tap on the footer into a load-more request. Both go to
 * the one AMapListViewListener. While either runs, mRefreshing or mLoading blocks a second start
 * until the caller ends it with stopRefresh or stopLoadMore. setPullLoadEnable adds or removes the
 * footer, and setRefreshTime sets the header's time text.
 */
package com.drariro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drariro.R;

/**
 * A list that refreshes when pulled down from its top and loads more from the footer under its
 * last row. Its header row stands at position 0, before the adapter's rows.
 */
public class AMapListView extends ListView {

	public interface AMapListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private AMapListViewListener mListener;
	private View mHeaderContent, mFooterView, mFooterProgress;
	private TextView mHeaderHint, mHeaderTime;
	/** Pulled this far, the header refreshes when let go. */
	private final int mReadyHeight;
	private float mLastY;
	private boolean mRefreshing, mLoading;

	public AMapListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60 dp in pixels, for example 120 on a screen of density 2.
		mReadyHeight = (int) (60 * getResources().getDisplayMetrics().density);
		View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = header.findViewById(R.id.xlistview_header_time);
		// The header starts fully closed, and it is added as not selectable so taps on it never
		// count as a list item.
		setHeaderHeight(0);
		addHeaderView(header, null, false);
		mFooterView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, false);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterView.findViewById(R.id.xlistview_footer_content).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Ignored while a load runs or no listener is set, so repeated taps make
						// one request until stopLoadMore is called.
						if (!mLoading && mListener != null) {
							mLoading = true;
							mFooterProgress.setVisibility(View.VISIBLE);
							mListener.onLoadMore();
						}
					}
				});
	}

	public void setAMapListViewListener(AMapListViewListener listener) {
		mListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		// Removing first stops the footer from being added twice when this is called with true
		// again.
		removeFooterView(mFooterView);
		if (enable) {
			addFooterView(mFooterView, null, false);
		}
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooterProgress.setVisibility(View.GONE);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		// An upward drag can ask for a negative height; it is clamped to 0.
		lp.height = Math.max(height, 0);
		mHeaderContent.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Only with the first row at the top, and with the header already open or the finger
			// moving down, does a drag resize the header; upward moves then shrink an open header.
			if (!mRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// Dividing by 1.8 damps the pull, so a 90 px move adds (int) 50 px.
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / 1.8f));
				mHeaderHint.setText(getHeaderHeight() > mReadyHeight
						? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
				// Consuming the move keeps the list from scrolling while the header is being
				// pulled.
				return true;
			}
			break;
		// Up, cancel and every other action end the pull. Past the threshold a refresh starts with
		// the header held at mReadyHeight; otherwise the header closes, unless a refresh is
		// already running.
		default:
			if (!mRefreshing && getHeaderHeight() > mReadyHeight && mListener != null) {
				mRefreshing = true;
				mHeaderHint.setText(R.string.xlistview_header_hint_loading);
				setHeaderHeight(mReadyHeight);
				mListener.onRefresh();
			} else if (!mRefreshing) {
				setHeaderHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
