/*
 * Holds one row's views for CommonAdapter. getView finds a child by id on first use and remembers
 * it in a SparseArray, so later binds of the same recycled row skip the search. setText and the
 * avatar helper build on getView. The avatar display options are built once and shared by all
 * holders.
 */
package com.pelviren.kshow.mobile.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelviren.kshow.mobile.R;

/**
 * CommonAdapter 一行的视图缓存。
 */
public class ViewHolder {

	/**
	 * 默认头像。
	 */
	private static final int DEFAULT_AVATAR = R.drawable.ic_default_avatar;
	/**
	 * Built lazily by the first avatar display and then reused by every holder.
	 */
	private static DisplayImageOptions avatarOptions;

	private SparseArray<View> views = new SparseArray<View>();
	private View convertView;

	public ViewHolder(View convertView) {
		this.convertView = convertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		// A lookup that found nothing stores null, so the search repeats the next time.
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		// Unchecked cast: asking for the wrong view type fails with ClassCastException at the
		// caller's assignment.
		return (T) view;
	}

	public void setText(int viewId, String text) {
		// viewId must name a TextView.
		TextView tv = getView(viewId);
		tv.setText(text);
	}

	/**
	 * 显示头像，地址为空或加载失败时显示默认头像。
	 */
	public void displayImageTotargetWithAvatorOptions(int viewId, String url) {
		if (avatarOptions == null) {
			avatarOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(DEFAULT_AVATAR)
					.showImageForEmptyUri(DEFAULT_AVATAR)
					.showImageOnFail(DEFAULT_AVATAR)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.build();
		}
		ImageView iv = getView(viewId);
		ImageLoader.getInstance().displayImage(url, iv, avatarOptions);
	}
}
