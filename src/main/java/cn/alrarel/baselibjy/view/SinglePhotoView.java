/*
 * A single photo slot for uploads. Tapping an empty slot starts the system camera, which writes to
 * imageFile. Tapping a filled slot opens ImagePagerActivity on that one image. The close button
 * deletes the image file and resets the slot. showImage compresses imageFile on a pool thread,
 * then posts to handler, which wraps the file in a new UploadImage and loads it. The fields image,
 * imageFile and picPrefix are shared by these paths, and imageFile must be set, by takeSystemPhoto
 * or setImageFile, before showImage runs.
 */
package cn.alrarel.baselibjy.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.core.content.FileProvider;

import cn.alrarel.baselibjy.activity.BaseActivity;
import cn.alrarel.baselibjy.activity.CameraActivity;
import cn.alrarel.baselibjy.activity.ImagePagerActivity;
import cn.alrarel.baselibjy.bean.UploadImage;
import cn.alrarel.baselibjy.config.Constant;
import cn.alrarel.baselibjy.thread.ThreadPoolProxyFactory;
import cn.alrarel.baselibjy.util.CameraPicUtil;
import cn.alrarel.baselibjy.util.CommonUtil;
import cn.alrarel.baselibjy.util.ImageLoadUtil;
import cn.alrarel.baselibjy.util.MyStringUtil;

import com.alrarel.edu.driverlib.R;

import java.io.File;

public class SinglePhotoView extends LinearLayout{
	private LoweImageView ivImg;
	private RelativeLayout rlColse;
	public UploadImage image;

	private BaseActivity baseActivity;
	private File imageFile;

	/**
	 * Only the second constructor sets this; a value of 1 makes the slot start with the
	 * add-picture drawable.
	 */
	private int type=0;
	/**
	 * Built without a Looper argument, so it runs on the looper of the thread that creates the
	 * view, which lets the loader touch ivImg after the background compression.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			image = new UploadImage(imageFile.getAbsolutePath());
			// 图片
			String url = String.format("file://"+ image.getImgUrl());
			ImageLoadUtil.intoImageView(url,ivImg,R.drawable.jy_loading_01,R.drawable.jy_loading_01,R.drawable.jy_loading_01,false,true);

			// The close button is shown only when the image's close flag is set.
			if(image.isColse()){
				rlColse.setVisibility(VISIBLE);
			}else{
				rlColse.setVisibility(GONE);
			}
		}
	};
	public SinglePhotoView(BaseActivity baseActivity) {
		super(baseActivity);
		this.baseActivity = baseActivity;
		LayoutInflater.from(baseActivity).inflate(R.layout.jy_item_upload_image, this);
		ivImg = (LoweImageView) findViewById(R.id.ivImg);

		rlColse = (RelativeLayout) findViewById(R.id.rlColse);
		rlColse.setVisibility(View.GONE);
		rlColse.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes the file at the current URL, restores the add-picture drawable and
				// clears image, so the next tap on ivImg opens the camera again.
				CommonUtil.deletetempimg(SinglePhotoView.this.image.getImgUrl());
				ivImg.setImageResource(R.drawable.jy_addpic);
				rlColse.setVisibility(View.GONE);
				image=null;
			}
		});
		ivImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (image == null) {
					takeSystemPhoto();
				} else {
					Intent intent = new Intent();
					String url = image.getImgUrl();
					if (!MyStringUtil.isEmptyToStr(url).startsWith("http")) {
						url = String.format("file://" + image.getImgUrl());
					}
					// The viewer gets a one-element array, so index 0 always points at this image.
					String[] imageUrls = new String[] { url };
					intent.putExtra("image_urls",
							imageUrls);
					intent.putExtra("image_index", 0);
					intent.setClass(getContext(), ImagePagerActivity.class);
					getContext().startActivity(intent);
				}
			}
		});
	}

	public SinglePhotoView(BaseActivity baseActivity,int type) {
		super(baseActivity);
		this.baseActivity = baseActivity;
		this.type=type;
		LayoutInflater.from(baseActivity).inflate(R.layout.jy_item_upload_image, this);
		ivImg = (LoweImageView) findViewById(R.id.ivImg);

		rlColse = (RelativeLayout) findViewById(R.id.rlColse);
		rlColse.setVisibility(View.GONE);
		rlColse.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtil.deletetempimg(SinglePhotoView.this.image.getImgUrl());
				ivImg.setImageResource(R.drawable.jy_addpic);
				rlColse.setVisibility(View.GONE);
				image=null;
			}
		});
		if (this.type == 1){
			ivImg.setImageResource(R.drawable.jy_addpic);
		}
		ivImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (image == null) {
					takeSystemPhoto();
				} else {
					Intent intent = new Intent();
					String url = image.getImgUrl();
					if (!MyStringUtil.isEmptyToStr(url).startsWith("http")) {
						url = String.format("file://" + image.getImgUrl());
					}
					String[] imageUrls = new String[] { url };
					intent.putExtra("image_urls",
							imageUrls);
					intent.putExtra("image_index", 0);
					intent.setClass(getContext(), ImagePagerActivity.class);
					getContext().startActivity(intent);
				}
			}
		});
	}


	public void setPicPrefix(String picPrefix) {
		this.picPrefix = picPrefix;
	}
	private String picPrefix;

	/**
	 * Uses the same http versus local-path rule as the click handler before loading.
	 */
	public void setUploadImage(UploadImage image) {
		this.image = image;
		// 图片
		String url = image.getImgUrl();
		if (!MyStringUtil.isEmptyToStr(url).startsWith("http")) {
			url = String.format("file://" + image.getImgUrl());
		}
		ImageLoadUtil.intoImageView(url,ivImg,R.drawable.jy_loading_01,R.drawable.jy_loading_01,R.drawable.jy_loading_01,false,true);

		if(image.isColse()){
			rlColse.setVisibility(VISIBLE);
		}else{
			rlColse.setVisibility(GONE);
		}
	}

	//展示网络图片
	public void setHttpUrl(String url){
		// Remote images have their close flag set to false, so the close button stays hidden and
		// the URL is loaded without a prefix.
		image=new UploadImage(url);
		image.setColse(false);
		ImageLoadUtil.intoImageView(image.getImgUrl(),ivImg,R.drawable.jy_loading_01,R.drawable.jy_loading_01,R.drawable.jy_loading_01,false,true);

		if(image.isColse()){
			rlColse.setVisibility(VISIBLE);
		}else{
			rlColse.setVisibility(GONE);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Replaces the parent's height limit with a very large AT_MOST bound, so the content
		// measures at its full height even inside a parent that would constrain it.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	public UploadImage getImage() {
		return image;
	}

	public void setImage(UploadImage image) {
		this.image = image;
	}

	public void showImage(){
		//压缩
		ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
			@Override
			public void run() {
				CameraActivity.compressImg(imageFile.getAbsolutePath());
				Message message = new Message();
				handler.sendMessage(message);
			}
		});
	}
	public File getImageFile() {
		// The file is returned only while an image is set, so after the close button is tapped
		// this gives null.
		if (image != null) {
			return imageFile;
		}
		return null;
	}

	public void setImageFile(File imgFile) {
		this.imageFile = imgFile;
	}

	/**
	 * 启动系统相机
	 */
	private void takeSystemPhoto() {
		File dir = new File(CameraPicUtil.getDir());
		if (!dir.exists()) {
			// mkdir creates only the last directory level, so the parent from CameraPicUtil.getDir
			// must already exist.
			dir.mkdir();
		}
		String picName = CameraPicUtil.createPicName(picPrefix, getContext());
		imageFile = new File(dir, picName);
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Passes the file to the camera through a FileProvider URI whose authority is the package
		// name plus ".fileprovider".
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", imageFile));
		int requestCode = 10013;
		// Each prefix can map to its own request code in Constant.siMap, with 10013 as the
		// default, so the host activity can tell slots apart when the result comes back.
		if (Constant.siMap.containsKey(picPrefix)) {
			requestCode = Constant.siMap.get(picPrefix);
		}
		baseActivity.startActivityForResult(intent,requestCode);
	}
}
