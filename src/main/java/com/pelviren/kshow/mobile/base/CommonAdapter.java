/*
 * Adapter for lists whose rows share one layout. getView either reuses a recycled row with the
 * ViewHolder stored in its tag, or inflates a new row and makes a holder for it. It then lets the
 * subclass's convert fill that holder with the item at the position.
 */
package com.pelviren.kshow.mobile.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 每行用同一个布局的适配器，子类在 convert 里填一行。
 */
public abstract class CommonAdapter<T> extends KshowBaseAdapter<T> {

	private int layoutId;

	public CommonAdapter(Context context, List<T> dataSource, int layoutId) {
		super(context, dataSource);
		this.layoutId = layoutId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflate(layoutId, parent);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// convert runs on every bind, including recycled rows, so it must set every view it
		// changes in any case.
		convert(holder, getItem(position));
		return convertView;
	}

	public abstract void convert(ViewHolder helper, T item);
}
