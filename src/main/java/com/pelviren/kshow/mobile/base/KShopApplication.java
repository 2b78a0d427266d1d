/*
 * Holds process-wide state. onCreate prepares a storage folder and the image loader, and the
 * screens share the static app reference and two in-memory flags. storageUrl is a plain path
 * string that other classes append file names to. The flags live only in memory, so they return to
 * false and -1 when the process restarts.
 */
package com.pelviren.kshow.mobile.base;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelviren.kshow.mobile.bean.User;
import com.pelviren.kshow.mobile.util.SharePreUtil;

import java.io.File;

public class KShopApplication extends Application {

	/**
	 * Set in onCreate; null before then.
	 */
	private static KShopApplication app;
	/**
	 * 拍照、选图等文件的存放目录，以 '/' 结尾。
	 */
	public static String storageUrl;

	private boolean needRefresh = false;
	private int customTab = -1; // -1 表示不指定客户管理的页

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		// getExternalFilesDir returns null when external storage is not available, so the internal
		// files folder is used instead.
		File dir = getExternalFilesDir(null);
		if (dir == null) {
			dir = getFilesDir();
		}
		File storage = new File(dir, "kshop");
		// Creates the folder and any missing parents; an existing folder is left as it is.
		storage.mkdirs();
		// Example: a dir of <files> gives "<files>/kshop/", so callers add only a file name.
		storageUrl = storage.getAbsolutePath() + "/";
		// The shared ImageLoader must be initialised before any row shows an image through it, as
		// ViewHolder does.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static KShopApplication getApp() {
		return app;
	}

	public boolean needRefresh() {
		return needRefresh;
	}

	public void setNeedFresh(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}

	public int getCustomTab() {
		return customTab;
	}

	public void setCustomTab(int customTab) {
		this.customTab = customTab;
	}

	/**
	 * 当前登录的用户，未登录时为 null。
	 */
	public User getLoginUser() {
		return SharePreUtil.getObj(this, "user", User.class);
	}
}
