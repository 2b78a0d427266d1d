/*
 * Shows images through the image-loading library with one shared set of display options.
 * getInstance lazily builds the single helper, and displayImageTotarget hands each address and
 * view to the library's global loader. The library must already be initialised before any call.
 */
package com.pelviren.kshow.mobile.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelviren.kshow.mobile.R;

/**
 * 用 universal-image-loader 显示图片，地址可以是网址、"file:///..." 或 "drawable://资源号"。
 */
public class ImageLoaderHelper {
	/**
	 * Created on the first getInstance call. The method is synchronized, so concurrent first calls
	 * still produce one helper.
	 */
	private static ImageLoaderHelper instance;
	private DisplayImageOptions options;

	/**
	 * One placeholder covers loading, empty address and failure, and every image is cached in
	 * memory and on disk.
	 */
	private ImageLoaderHelper() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_placeholder)
				.showImageForEmptyUri(R.drawable.ic_placeholder)
				.showImageOnFail(R.drawable.ic_placeholder)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	public static synchronized ImageLoaderHelper getInstance() {
		if (instance == null) {
			instance = new ImageLoaderHelper();
		}
		return instance;
	}

	public void displayImageTotarget(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
