/*
 * Base for pages that are plain objects rather than fragments; an owner adds the root view from
 * getRootView. The constructor loads the saved user and shop, builds the view through initView and
 * then calls setListener. Both calls run inside this constructor, before the subclass's field
 * initializers and constructor body. Data waits for initData, and isLoadSuccess records that it
 * has run. initListView, onRefresh, onLoadMore and restoreRefresh follow the same swipe-to-refresh
 * pattern as the other bases.
 */
package com.pelviren.kshow.mobile.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.bean.Shop;
import com.pelviren.kshow.mobile.bean.User;
import com.pelviren.kshow.mobile.util.SharePreUtil;

/**
 * ViewPager 的一页。构造时就建好视图并设置监听，数据要等 initData 才加载。
 */
public abstract class BasePage implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

	protected Context ct;
	protected User user;
	protected Shop shop;
	/**
	 * Set by the subclass in initData; ViewerPage sets it before requesting data.
	 */
	public boolean isLoadSuccess; // 是否已加载过数据
	private View rootView;

	protected ListView listView;
	protected SwipeToLoadLayout swipeToLoadLayout;
	protected boolean refresh; // true 为下拉刷新, false 为加载更多

	public BasePage(Context context) {
		ct = context;
		user = SharePreUtil.getObj(context, "user", User.class);
		shop = SharePreUtil.getObj(context, "shop", Shop.class);
		rootView = initView(LayoutInflater.from(context));
		setListener();
	}

	/**
	 * 本页的视图，由 initView 建成。
	 */
	public View getRootView() {
		return rootView;
	}

	protected abstract View initView(LayoutInflater inflater);

	public abstract void initData();

	public abstract void setListener();

	/**
	 * 在 contentView 里找到 swipeToLoadLayout 及其 swipe_target 列表，并监听刷新和加载更多。
	 */
	protected void initListView(View contentView) {
		swipeToLoadLayout = contentView.findViewById(R.id.swipeToLoadLayout);
		// swipe_target must be a ListView here, or the assignment fails with ClassCastException.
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
		// Requires initListView to have run, since only initListView sets swipeToLoadLayout.
		swipeToLoadLayout.setRefreshing(false);
		swipeToLoadLayout.setLoadingMore(false);
	}
}
