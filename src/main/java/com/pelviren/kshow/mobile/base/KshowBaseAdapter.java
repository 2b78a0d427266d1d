/*
 * Base adapter over a caller's list. It keeps that list itself rather than a copy, so the owner
 * changes the list and calls notifyDataSetChanged. Counts and lookups read dataSource directly,
 * and subclasses build rows with the inflate helpers.
 */
package com.pelviren.kshow.mobile.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelviren.kshow.mobile.util.ImageLoaderHelper;

import java.util.List;

/**
 * 以 dataSource 为数据的列表适配器，dataSource 为 null 时没有行。
 */
public abstract class KshowBaseAdapter<T> extends BaseAdapter {

	protected List<T> dataSource;
	private LayoutInflater inflater;

	public KshowBaseAdapter(Context context, List<T> dataSource) {
		this.dataSource = dataSource;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return dataSource == null ? 0 : dataSource.size();
	}

	@Override
	public T getItem(int position) {
		// Not guarded against null; with a null list getCount is 0, so the list asks for no item.
		return dataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids change when rows are inserted or removed.
		return position;
	}

	protected View inflate(int layoutId, ViewGroup parent) {
		// attachToRoot is false: the parent only supplies layout parameters, because an
		// AdapterView does not accept children added directly.
		return inflater.inflate(layoutId, parent, false);
	}

	/**
	 * Same as the other overload, with its arguments swapped.
	 */
	protected View inflate(ViewGroup parent, int layoutId) {
		return inflater.inflate(layoutId, parent, false);
	}

	protected void displayImageViewToTarget(String url, ImageView imageView) {
		ImageLoaderHelper.getInstance().displayImageTotarget(url, imageView);
	}
}
