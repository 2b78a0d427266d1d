/*
 * Tab fragment base that adds a swipe-to-refresh ListView to BaseFragment. Subclasses call
 * initListView with their inflated view. Pulls then reach onRefresh and onLoadMore, which set the
 * refresh flag for the load callbacks, and restoreRefresh ends the spinner.
 */
package com.pelviren.kshow.mobile.base;

import android.view.View;
import android.widget.ListView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.pelviren.kshow.mobile.R;

/**
 * 带下拉刷新列表的标签页。
 */
public abstract class CommonBaseListFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

	protected ListView listView;
	protected SwipeToLoadLayout swipeToLoadLayout;
	protected boolean refresh; // true 为下拉刷新, false 为加载更多

	/**
	 * 在 contentView 里找到 swipeToLoadLayout 及其 swipe_target 列表，并监听刷新和加载更多。
	 */
	protected void initListView(View contentView) {
		swipeToLoadLayout = contentView.findViewById(R.id.swipeToLoadLayout);
		// swipe_target must be a ListView, or the assignment throws ClassCastException.
		listView = contentView.findViewById(R.id.swipe_target);
		swipeToLoadLayout.setOnRefreshListener(this);
		swipeToLoadLayout.setOnLoadMoreListener(this);
	}

	@Override
	public void onRefresh() {
		refresh = true;
	}

	@Override
	public void onLoadMore() {
		refresh = false;
	}

	protected void restoreRefresh() {
		// Only valid after initListView, which sets swipeToLoadLayout.
		swipeToLoadLayout.setRefreshing(false);
		swipeToLoadLayout.setLoadingMore(false);
	}
}
