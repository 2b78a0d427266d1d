/*
 * Base for support-library fragments shown as pages. onAttach stores the host activity and the
 * saved user and shop; subclasses provide initData and set isLoaded once data is in. initListView
 * hooks a ListView or GridView inside a swipe layout. onRefresh and onLoadMore set the refresh
 * flag that load callbacks read, and restoreRefresh ends both spinners. showProDialog goes through
 * DialogUtil, which keeps one progress dialog for the whole app.
 */
package com.pelviren.kshow.mobile.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.bean.Shop;
import com.pelviren.kshow.mobile.bean.User;
import com.pelviren.kshow.mobile.util.DialogUtil;
import com.pelviren.kshow.mobile.util.SharePreUtil;

/**
 * ViewPager 里的页（support Fragment），如产品详情、案例、奖品。
 */
public abstract class ProBaseFragment extends Fragment implements OnRefreshListener, OnLoadMoreListener {

	protected Activity activity;
	protected User user;
	protected Shop shop;
	protected boolean isLoaded; // 数据是否已加载

	protected ListView listView;
	protected GridView gridView;
	protected SwipeToLoadLayout swipeToLoadLayout;
	protected boolean refresh; // true 为下拉刷新, false 为加载更多

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must be an Activity, or this cast throws.
		activity = (Activity) context;
		user = SharePreUtil.getObj(context, "user", User.class);
		shop = SharePreUtil.getObj(context, "shop", Shop.class);
	}

	public abstract void initData();

	/**
	 * 在 contentView 里找到 swipeToLoadLayout 及其 swipe_target（ListView 或 GridView），并监听刷新和加载更多。
	 */
	protected void initListView(View contentView) {
		swipeToLoadLayout = contentView.findViewById(R.id.swipeToLoadLayout);
		View target = contentView.findViewById(R.id.swipe_target);
		// A target that is neither leaves both fields null.
		if (target instanceof ListView) {
			listView = (ListView) target;
		} else if (target instanceof GridView) {
			gridView = (GridView) target;
		}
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
		swipeToLoadLayout.setRefreshing(false);
		swipeToLoadLayout.setLoadingMore(false);
	}

	protected void showProDialog(String msg) {
		// DialogUtil first closes any earlier progress dialog. This one closes through
		// DialogUtil.dismissProgressDialog, which needs no Context.
		DialogUtil.showProDialog(activity, msg);
	}
}
