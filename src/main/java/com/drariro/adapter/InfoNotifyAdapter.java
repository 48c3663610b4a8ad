/*
 * Feeds a list with one row per received rental request from the given JpushBean list, showing its
 * address, creation time and a handled or not-handled caption. Rows are reused when the list
 * passes back a convertView, and their child views are found through the tag cache of
 * BaseViewHolder, so each lookup by id happens once per row view.
 */
package com.drariro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drariro.R;
import com.drariro.global.JpushBean;
import com.drariro.utils.BaseViewHolder;

import java.util.ArrayList;

/**
 * Received rental requests: address, time and state of each.
 */
public class InfoNotifyAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<JpushBean> mList;
	/** Captions by state: 0 not handled yet, any other value handled. */
	private String[] strState = {"未处理", "已处理"};

	public InfoNotifyAdapter(Context mContext, ArrayList<JpushBean> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the list then never asks getItem or getView for a
		// position.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so a row's id changes whenever rows before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.info_item, parent, false);
		}
		TextView tv_address = BaseViewHolder.get(convertView, R.id.tv_address);
		TextView tv_createdAt = BaseViewHolder.get(convertView, R.id.tv_createdAt);
		TextView tv_ispush = BaseViewHolder.get(convertView, R.id.tv_ispush);
		JpushBean bean = mList.get(position);
		tv_address.setText(bean.getAddress());
		tv_createdAt.setText(bean.getCreatedAt());
		// Any state other than 0, such as 1 or 2, picks the second caption.
		tv_ispush.setText(strState[bean.getState() == 0 ? 0 : 1]);
		return convertView;
	}
}
