/*
 * Adapter that shows a list of image URLs, one image view per row, loaded through ImageLoadUtil.
 * Rows are reused through a ViewHolder stored in the view's tag, so only new rows are inflated.
 */
package com.alrarel.edu.driverlib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.alrarel.baselibjy.util.ImageLoadUtil;

import com.alrarel.edu.driverlib.R;

import java.util.List;

/**
 * 安全告知(图文)的图片列表
 */

public class ImaAdapter extends BaseAdapter {
    /**
     * Must not be null, since getCount reads its size directly.
     */
    private List<String> lists;

    private Context context;

    public ImaAdapter(Context context, List<String> lists) {
        this.lists = lists;
        this.context = context;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflated with no parent, so the row's own layout parameters from the XML root are
            // not applied.
            convertView = LinearLayout.inflate(context, R.layout.jy_ad_image, null);
            viewHolder = new ViewHolder();
            viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A reused row is loaded again with the URL for its current position, which replaces the
        // image from its earlier position.
        ImageLoadUtil.intoImageView(lists.get(position), viewHolder.img);
        return convertView;
    }

    static class ViewHolder {
        ImageView img;
    }

}
