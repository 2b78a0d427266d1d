/*
 * Base for the app's activities. onCreate loads the saved user and shop, and optional helpers wire
 * up the top bar and a swipe-to-refresh list. Subclasses call initTopNav after setContentView, and
 * initListView for layouts that have the swipe views. onRefresh and onLoadMore then set the
 * refresh flag, which subclass load callbacks read before calling restoreRefresh to stop the
 * spinners. Overrides of onRefresh and onLoadMore must call super to keep the flag correct.
 */
package com.pelviren.kshow.mobile.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.bean.Shop;
import com.pelviren.kshow.mobile.bean.User;
import com.pelviren.kshow.mobile.util.ImageLoaderHelper;
import com.pelviren.kshow.mobile.util.SharePreUtil;
import com.tencent.android.tpush.XGPushManager;

/**
 * 所有页面的基类：保存的用户和店铺、顶部导航栏、下拉刷新列表。
 */
public class BaseActivity extends FragmentActivity implements OnRefreshListener, OnLoadMoreListener {

	/**
	 * The activity itself, kept for anonymous listeners and callbacks that need an Activity.
	 */
	protected Activity activity;
	/**
	 * Read once in onCreate; null when nothing is stored under the key.
	 */
	protected User user;
	protected Shop shop;

	protected TextView tvTitle;
	protected Button btnRight;
	protected ImageButton imgBtnLeft;

	protected ListView listView;
	protected GridView gridView;
	protected SwipeToLoadLayout swipeToLoadLayout;
	protected boolean refresh; // true 为下拉刷新, false 为加载更多

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		user = SharePreUtil.getObj(this, "user", User.class);
		shop = SharePreUtil.getObj(this, "shop", Shop.class);
	}

	/**
	 * 顶部导航栏，在 setContentView 之后调用。
	 */
	protected void initTopNav() {
		tvTitle = findViewById(R.id.tv_title);
		btnRight = findViewById(R.id.btn_right);
		imgBtnLeft = findViewById(R.id.imgbtn_left);
	}

	/**
	 * 导航栏右边按钮，子类按需覆盖。
	 */
	public void rightClick(View v) {
	}

	/**
	 * Takes a View so it can serve as a click handler; it finishes this activity.
	 */
	public void backClick(View v) {
		finish();
	}

	protected void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	protected void displayImageToTarget(String url, ImageView imageView) {
		ImageLoaderHelper.getInstance().displayImageTotarget(url, imageView);
	}

	/**
	 * The return type is inferred from the assignment, as with findViewById.
	 */
	protected <T extends View> T getViewById(int id) {
		return findViewById(id);
	}

	/**
	 * 是否为分销的一方（店铺、经理）。user_type 为 "3" 的是分销商，没有编辑权限。
	 */
	protected boolean isDistribution() {
		// Example: user_type "1" gives true and "3" gives false; a null user_type also gives true.
		// user must be present, or this throws.
		return !"3".equals(user.user_type);
	}

	/**
	 * 找到 swipeToLoadLayout 及其 swipe_target（ListView 或 GridView），并监听刷新和加载更多。
	 */
	protected void initListView() {
		swipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);
		// Any other kind of target leaves both listView and gridView null.
		View target = findViewById(R.id.swipe_target);
		if (target instanceof ListView) {
			listView = (ListView) target;
		} else if (target instanceof GridView) {
			gridView = (GridView) target;
		}
		// The layout must contain swipeToLoadLayout, or this line throws.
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

	/**
	 * 结束刷新或加载更多的状态。
	 */
	protected void restoreRefresh() {
		// Clears both states, so one call ends either a refresh or a load more.
		swipeToLoadLayout.setRefreshing(false);
		swipeToLoadLayout.setLoadingMore(false);
	}

	protected void initXGPush() {
		// Uses the application context rather than this activity.
		XGPushManager.registerPush(getApplicationContext());
	}
}
