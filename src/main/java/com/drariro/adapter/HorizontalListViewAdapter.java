/*
 * Shows a horizontal strip of images, one per URL in the list, each loaded into a NetworkImageView
 * through the shared Volley ImageLoader. A marker view under each image is visible only on the row
 * whose position was last passed to setSelectedPosition, which stores that position and redraws
 * every row.
 */
package com.drariro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.drariro.R;
import com.drariro.utils.BaseViewHolder;

import java.util.List;

public class HorizontalListViewAdapter extends BaseAdapter {
    private List<String> mList;

    private Context context;
    /**
     * -1 matches no position, so no marker shows until a row is selected.
     */
    private int index = -1;
    private ImageLoader imageLoader;

    public HorizontalListViewAdapter(Context context, List<String> mList, ImageLoader imageLoader) {
        super();
        this.context = context;
        this.mList = mList;
        this.imageLoader = imageLoader;
    }
    /**
     * 用于记录被选中的position
     * @param position
     */
    public void setSelectedPosition(int position) {
        index = position;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the URL string.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null ) {
            convertView = LayoutInflater.from(context).inflate(R.layout.hire_method_item, parent,false);
        }
        NetworkImageView mImage = BaseViewHolder.get(convertView,R.id.iv_typeImage);
        //设置tag
        mImage.setTag(mList.get(position));
        String url = (String)mImage.getTag();
        // The tag was set to this URL just above, so the image is requested whenever the row's URL
        // is non-null.
        if(url!=null&&url.equals(mList.get(position))){
            mImage.setImageUrl (mList.get(position), imageLoader);
        }
        View  viewXian= BaseViewHolder.get(convertView,R.id.view_xian);
        // Both branches set visibility because a recycled view keeps the previous row's marker
        // state.
        if(this.index == position){
            viewXian.setVisibility(View.VISIBLE);
        }else{
            viewXian.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
