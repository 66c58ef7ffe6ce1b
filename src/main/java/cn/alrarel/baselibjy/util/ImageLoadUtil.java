/*
 * Wraps the Universal Image Loader singleton to load an image URL into an ImageView, with the
 * loader's defaults, with a listener, or with placeholders and caching chosen per call. The loader
 * must have had ImageLoader.init called before any display call.
 */
package cn.alrarel.baselibjy.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoadUtil {
	
	/**
	 * Static and overwritten by every call to the full overload, so it holds the options of the
	 * latest such call.
	 */
	static DisplayImageOptions options;
	private static ImageLoader imageLoader = ImageLoader.getInstance();// 获取实例

	// 显示图片,暂时不支持生成圆角图片等工作
	public static void intoImageView(String imgUrl, ImageView imageView,
			int emptySoures, int failSoures, int stubSoures,
			boolean cacheInMemory, boolean cacheOnDisc) {

		// RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4 and has no transparency; the
		// three ids set the images for an empty URL, while loading and on failure.
		options = new DisplayImageOptions.Builder().
				showImageForEmptyUri(emptySoures)
				.showStubImage(stubSoures)
				.showImageOnFail(failSoures)
				.cacheInMemory(
						cacheInMemory)
				.cacheOnDisc(
						cacheOnDisc)
				.bitmapConfig(
						Bitmap.Config.RGB_565)
				.build();
		
		imageLoader.displayImage(imgUrl, imageView, options);
	}

	public static void intoImageView(String imgUrl, ImageView imageView) {
		imageLoader.displayImage(imgUrl, imageView);
	}

	public static void intoImageView(String imgUrl, ImageView imageView, ImageLoadingListener listener) {
		imageLoader.displayImage(imgUrl, imageView, listener);
	}

	
}
