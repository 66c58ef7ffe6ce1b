/*
 * A grid of photo tiles that can add, show and remove pictures. The backing list holds UploadImage
 * entries plus null placeholders, and each null draws as an add tile that starts CameraActivity
 * through the host activity with request code 10000. The caller is expected to pass the returned
 * pictures to addImg. Every change to the list is followed by an adapter refresh, and setData,
 * addImg and deleteImage also fire the optional change listener. The type chosen at construction
 * decides whether a trailing placeholder is kept.
 */
package cn.alrarel.baselibjy.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.alrarel.baselibjy.activity.BaseActivity;
import cn.alrarel.baselibjy.activity.CameraActivity;
import cn.alrarel.baselibjy.activity.ImagePagerActivity;
import cn.alrarel.baselibjy.bean.UploadImage;
import cn.alrarel.baselibjy.util.CommonUtil;
import cn.alrarel.baselibjy.util.ImageLoadUtil;
import cn.alrarel.baselibjy.util.MyStringUtil;

import com.alrarel.edu.driverlib.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CstmPhotoView extends LinearLayout {
    private GridView gv;
    /**
     * Forwarded unchanged as the "position" extra to CameraActivity; defaults to -1 when never
     * set.
     */
    int position = -1;
    /**
     * 1 keeps a trailing null add tile through clearImage, setData and addImg; 2 adds one only in
     * the constructor.
     */
    private int type = 0;
    UploadImageAdapter duad;
    /**
     * Nulls here are placeholders; getImageList and getFileList strip them.
     */
    public List<UploadImage> imageList = new ArrayList<>();
    OnDataChangeListener dataChangeListener;
    private int maxImgNum = 8;
    private BaseActivity baseActivity;

    private String picPrefix;

    public void setPicPrefix(String picPrefix) {
        this.picPrefix = picPrefix;
    }

    public void setImageList(List<UploadImage> imageList) {
        // Only swaps the reference; the adapter reads this field on each call, so the new list
        // appears on the next refresh.
        this.imageList = imageList;
    }

    public CstmPhotoView(BaseActivity baseActivity) {
        super(baseActivity);
        this.baseActivity = baseActivity;
        LayoutInflater.from(baseActivity).inflate(R.layout.jy_view_cstm_photo, this);
        gv = (GridView) findViewById(R.id.gv);
        setAdapterNotify();
    }

    public void clearImage() {
        imageList.clear();
        if (type == 1) {
            // Restores the add tile so the grid is never left empty for type 1.
            imageList.add(null);
        }
        setAdapterNotify();
    }

    public void setData(List<UploadImage> pictureList) {
        imageList.clear();
        // Copies the entries, so later changes to pictureList do not reach the grid.
        imageList.addAll(pictureList);
        if (type == 1) {
            imageList.add(null);
        }
        setAdapterNotify();
        if (dataChangeListener != null) {
            dataChangeListener.onChange();
        }
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public CstmPhotoView(BaseActivity baseActivity, int type) {
        super(baseActivity);

        this.baseActivity = baseActivity;
        this.type = type;
        if (type == 1) {
            imageList.add(null);
        }
        if (type == 2) {
            imageList.add(null);
        }
        LayoutInflater.from(baseActivity).inflate(R.layout.jy_view_cstm_photo, this);
        gv = (GridView) findViewById(R.id.gv);
        setAdapterNotify();
    }

    public CstmPhotoView(BaseActivity baseActivity, int type, int maxImgNum) {
        super(baseActivity);
        this.baseActivity = baseActivity;
        this.type = type;
        this.maxImgNum = maxImgNum;
        if (type == 1) {
            imageList.add(null);
        }
        LayoutInflater.from(baseActivity).inflate(R.layout.jy_view_cstm_photo, this);
        gv = (GridView) findViewById(R.id.gv);
        setAdapterNotify();
    }

    /**
     * The first call, made from a constructor, creates and attaches the adapter; later calls only
     * notify it.
     */
    private void setAdapterNotify() {
        if (duad != null) {
            duad.notifyDataSetChanged();
        } else {
            duad = new UploadImageAdapter();
            gv.setAdapter(duad);
            duad.notifyDataSetChanged();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Replaces the parent's height limit with AT_MOST and a large bound so the grid can grow
        // to its full content height instead of scrolling inside a bounded parent.
        int expandSpec = MeasureSpec.makeMeasureSpec(536870911,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * Reads the outer imageList directly, one tile per entry, nulls included.
     */
    public class UploadImageAdapter extends BaseAdapter {
        private LayoutInflater inflater; // 视图容器

        public UploadImageAdapter() {
            inflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getCount() {
            if (imageList == null) {
                return 0;
            }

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
            View view = inflater.inflate(R.layout.jy_item_upload_image, null);
            LoweImageView ivImg = (LoweImageView) view.findViewById(R.id.ivImg);
            RelativeLayout rlColse = (RelativeLayout) view.findViewById(R.id.rlColse);
            // The tag carries the index so the shared click handler knows which entry to delete.
            rlColse.setTag(position);
            rlColse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    deleteImage(position);


                }
            });
            ivImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (Integer) v.getTag();
                    // Tag 0 marks a placeholder tile (set below), not list index 0.
                    if (index == 0) {
                        takeCstmPhoto();
                    } else {
                        // 图片浏览
                        Intent intent = new Intent();
                        List<UploadImage> mUploadImage = new ArrayList<>();
                        mUploadImage.addAll(imageList);
                        // 移除
                        mUploadImage.remove(null);
                        String[] urls = new String[mUploadImage.size()];
                        for (int i = 0; i < mUploadImage.size(); i++) {
                            String url = mUploadImage.get(i).getImgUrl();
                            String tmpUrl = MyStringUtil.isEmptyToStr(url);
                            if (!tmpUrl.startsWith("http")) {
                                url = String.format("file://" + mUploadImage.get(i).getImgUrl());
                            }
                            urls[i] = url;
                        }

                        intent.putExtra("image_urls", urls);
                        // The grid position is passed as the viewer index; it lines up with urls
                        // only while the placeholder sits after all images.
                        intent.putExtra("image_index", position);
                        intent.setClass(getContext(), ImagePagerActivity.class);
                        getContext().startActivity(intent);
                    }
                }
            });
            if (imageList.get(position) != null) {
                ivImg.setTag(1);
                String url = imageList.get(position).getImgUrl();
                String tmpUrl = MyStringUtil.isEmptyToStr(url);
                if (!tmpUrl.startsWith("http")) {
                    url = "file://" + imageList.get(position).getImgUrl();
                }
                ImageLoadUtil.intoImageView(url, ivImg,
                        R.drawable.jy_loading_01, R.drawable.jy_loading_01,
                        R.drawable.jy_loading_01,
                        false, true);
                // The delete button shows only for entries that allow it.
                if (imageList.get(position).isColse()) {
                    rlColse.setVisibility(VISIBLE);
                } else {
                    rlColse.setVisibility(GONE);
                }
            } else {
                rlColse.setVisibility(GONE);
                ivImg.setImageResource(R.drawable.jy_addpic);
                ivImg.setTag(0);
            }
            return view;
        }


    }

    public void takeCstmPhoto() {
        // The size counts the placeholder: with maxImgNum 8, eight images plus the add tile give 9
        // > 8, so the toast shows and nothing starts.
        if (imageList.size() > maxImgNum) {
            Toast.makeText(baseActivity,
                    "图片不允许超过" + maxImgNum + "张", Toast.LENGTH_LONG).show();
            return;
        }
        // startActivityForResult
        setIntent();


    }

    public interface OnDataChangeListener {
        void onChange();
    }


    public void deleteImage(int position) {
        // 从cache文件中删除图片
        CommonUtil.deletetempimg(imageList.get(position).getImgUrl());
        imageList.remove(position);

        // A placeholder is added back whatever the type, so the add tile returns after a delete
        // even for type 0.
        if (!imageList.contains(null)) {
            imageList.add(null);
        }

        // 刷新图片显示列表
        duad.notifyDataSetChanged();
        if (dataChangeListener != null) {
            dataChangeListener.onChange();
        }
    }

    public void setIntent() {
        baseActivity.startActivityForResult(
                new Intent(baseActivity, CameraActivity.class).putExtra("position", position)
                        .putExtra("maxNumPic", maxImgNum - imageList.size() + 1)
                        .putExtra("picPrefix", picPrefix), 10000);
    }

    public void addImg(List<UploadImage> mUploadImage) {
        if (mUploadImage != null && mUploadImage.size() > 0) {
            // Inserting at size - 1 keeps a trailing placeholder last: [a, b, null] with new c
            // becomes [a, b, c, null]; an empty list inserts at 0.
            imageList.addAll(imageList.size() > 0 ? imageList.size() - 1 : 0, mUploadImage);
        }

        // Once the limit is passed, the first null is dropped so the add tile disappears.
        if (type == 1 && imageList.size() > maxImgNum) {
            imageList.remove(null);
        }

        setAdapterNotify();
        if (dataChangeListener != null) {
            dataChangeListener.onChange();
        }
    }

    public List<UploadImage> getImageList() {
        // Returns a new list without placeholders; changing it does not affect the grid.
        List<UploadImage> list = new ArrayList<>();
        for (UploadImage l : imageList) {
            if (l != null) {
                list.add(l);
            }
        }
        return list;
    }


    public List<File> getFileList() {
        // Removes the placeholder from the backing list itself, so the add tile is gone until
        // something adds a null again.
        imageList.remove(null);
        List<File> list = new ArrayList<>();
        for (UploadImage i : imageList) {
            // Only local paths become File objects; http entries are skipped.
            if (!i.getImgUrl().startsWith("http")) {
                list.add(new File(i.getImgUrl()));
            }
        }
        return list;
    }

    public void setDataChangeListener(OnDataChangeListener dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }


}
