/*
 * Shows picked upload images in a grid whose adapter reads the same list object passed to setData,
 * so changes made by the cells change the caller's list. A null entry marks the "add picture"
 * cell. Cells can delete an image and refresh the grid, open the images in ImagePagerActivity, or
 * ask BaseActivity.class_this to add one.
 */
package cn.alrarel.baselib.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.alrarel.adrlib.R;
import cn.alrarel.baselib.activity.BaseActivity;
import cn.alrarel.baselib.bean.UploadImage;
import cn.alrarel.baselib.camera.activity.ImagePagerActivity;
import cn.alrarel.baselib.util.CommonUtils;
import cn.alrarel.baselib.util.ImageLoadUtil;

import java.util.List;

public class CustomPhotoGridView extends GridView {

	public CustomPhotoGridView(Context context) {
		super(context);
	}

	public CustomPhotoGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomPhotoGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public List<UploadImage> imageList;

	DealUploadAdapter duad;

	public void setData(List<UploadImage> imageList) {
		this.imageList = imageList;
		setAdapterNotify();
	}

	/**
	 * Builds the adapter on the first call only and just notifies it afterwards. The local duad
	 * shadows the field.
	 */
	private void setAdapterNotify() {
		DealUploadAdapter duad;
		if (this.duad != null) {
			this.duad.notifyDataSetChanged();
		} else {
			duad = new DealUploadAdapter();
			this.setAdapter(duad);
			this.duad = duad;
			this.duad.notifyDataSetChanged();
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measures the height with AT_MOST and a huge bound, so the grid sizes itself to all its
		// rows instead of scrolling.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	public class DealUploadAdapter extends BaseAdapter {
		private LayoutInflater inflater = LayoutInflater.from(getContext());

		@Override
		public int getCount() {
			return imageList == null ? 0 : imageList.size();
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
			ViewHolder viewholder;
			if (convertView == null) {
				viewholder = new ViewHolder();
				convertView = inflater.inflate(R.layout.deal_upload_image_item, null);
				convertView.setTag(viewholder);
				viewholder.ivProduct = (LoweImageView) convertView.findViewById(R.id.ivProduct);
				viewholder.ivProduct1 = (LoweImageView) convertView.findViewById(R.id.ivProduct1);
				viewholder.ivColse = (ImageView) convertView.findViewById(R.id.ivColse);
				viewholder.rel1 = (RelativeLayout) convertView.findViewById(R.id.rel1);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			// Listeners are set again on every bind so that a reused row captures its current
			// position.
			viewholder.ivColse.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Passes the image path to CommonUtils.deletetempimg, drops the entry, then
					// appends a null placeholder if none is left. For example, [a,b,c] with b
					// removed becomes [a,c,null].
					CommonUtils.deletetempimg(imageList.get(position).getImgUrl());
					imageList.remove(position);
					if (!imageList.contains(null)) {
						imageList.add(imageList.size(), null);
					}

					setAdapterNotify();
				}
			});
			viewholder.ivProduct.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					String imgs[];
					if (imageList.contains(null)) {
						imgs = new String[imageList.size() - 1];
						for (int i = 0; i < imageList.size() - 1; i++) {
							imgs[i] = String.format("file://" + imageList.get(i).getImgUrl());
						}
					} else {
						imgs = new String[imageList.size()];
						for (int i = 0; i < imageList.size(); i++) {
							imgs[i] = String.format("file://" + imageList.get(i).getImgUrl());
						}
					}
					intent.putExtra("image_urls", imgs);
					intent.putExtra("image_index", position);
					intent.setClass(getContext(), ImagePagerActivity.class);
					getContext().startActivity(intent);
				}
			});
			viewholder.ivProduct1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					BaseActivity.class_this.addImage();
				}
			});
			// A real image shows its picture and a close icon controlled by isColse. A null entry
			// shows only the add tile.
			if (imageList.get(position) != null) {
				viewholder.rel1.setVisibility(View.VISIBLE);
				viewholder.ivProduct1.setVisibility(View.GONE);
				ImageLoadUtil.intoImageView(String.format("file://" + imageList.get(position).getImgUrl()),
						viewholder.ivProduct, R.drawable.loading_01, R.drawable.loading_01, R.drawable.loading_01, false,
						true);
				if (imageList.get(position).isColse()) {
					viewholder.ivColse.setVisibility(View.VISIBLE);
				} else {
					viewholder.ivColse.setVisibility(View.GONE);
				}
			} else {
				viewholder.rel1.setVisibility(View.GONE);
				viewholder.ivProduct1.setVisibility(View.VISIBLE);
				viewholder.ivProduct1.setImageResource(R.drawable.addpic);

			}
			return convertView;
		}

		private class ViewHolder {
			LoweImageView ivProduct;
			LoweImageView ivProduct1;
			ImageView ivColse;
			RelativeLayout rel1;
		}
	}

}
