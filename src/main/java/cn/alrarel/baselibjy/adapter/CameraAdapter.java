/*
 * Supplies picked images to an AdapterView for a CameraActivity: each row loads a local image file
 * through ImageLoadUtil and, when the item asks for it, shows a close control that calls back into
 * the activity to remove that position. Row views are recycled through a holder kept in each
 * view's tag, and the count follows the caller's list, which is shared rather than copied.
 */
package cn.alrarel.baselibjy.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import cn.alrarel.baselibjy.activity.CameraActivity;
import cn.alrarel.baselibjy.bean.UploadImage;
import cn.alrarel.baselibjy.util.ImageLoadUtil;
import cn.alrarel.baselibjy.view.LoweImageView;

import com.alrarel.edu.driverlib.R;

import java.util.List;

public class CameraAdapter extends BaseAdapter {
    private List<UploadImage> imageList;
    private CameraActivity activity;
    private LayoutInflater inflater;

    public CameraAdapter(CameraActivity activity, List<UploadImage> imageList) {
        this.imageList = imageList;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }


    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // A view is inflated only when none is offered for reuse; storing the holder as its tag
        // lets later binds skip the view lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.jy_item_upload_image, null);
            view.setTag(holder);
            holder.ivImg = (LoweImageView) view
                    .findViewById(R.id.ivImg);
            holder.rlColse = (RelativeLayout) view
                    .findViewById(R.id.rlColse);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // Set on every bind so a recycled row removes the position it now shows, not the one it
        // was first built for.
        holder.rlColse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.removeImage(position);
            }
        });

        // A null entry only gets the loading drawable; the close control keeps the visibility it
        // had before.
        if (imageList.get(position) != null) {

            ImageLoadUtil.intoImageView(String.format("file://" + imageList.get(position).getImgUrl()), holder.ivImg, R.drawable.jy_loading_01, R.drawable.jy_loading_01, R.drawable.jy_loading_01, false, true);

            if (imageList.get(position).isColse()) {
                holder.rlColse.setVisibility(View.VISIBLE);
            } else {
                holder.rlColse.setVisibility(View.GONE);
            }

        } else {
            holder.ivImg.setImageResource(R.drawable.jy_loading_01);
        }
        return view;
    }

    private class ViewHolder {
        LoweImageView ivImg;
        RelativeLayout rlColse;
    }

}
