/*
 * Lists the shop's viewers from the server a page at a time, in a swipe-to-refresh list. Pulling
 * down calls onRefresh, which marks a refresh and requests page 1; pulling up calls onLoadMore,
 * which requests curPage. The callback reads the inherited refresh flag to decide whether to
 * replace or append rows. It then updates curPage, redraws through refresh() and stops the
 * spinners. loadViews is the one list the adapter wraps, so it is changed in place and never
 * replaced.
 */
package com.pelviren.kshow.mobile.app.page;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.base.BasePage;
import com.pelviren.kshow.mobile.base.CommonAdapter;
import com.pelviren.kshow.mobile.base.ViewHolder;
import com.pelviren.kshow.mobile.bean.LoadView;
import com.pelviren.kshow.mobile.http.CustomHttp;
import com.pelviren.kshow.mobile.http.RetrofitUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览客户: who viewed the shop's products, 20 rows a page.
 */
public class ViewerPage extends BasePage {

	private int curPage = 1;// 下一次请求的页
	private ArrayList<LoadView> loadViews;
	private CommonAdapter<LoadView> adapter;

	/**
	 * BasePage's constructor calls initView before this body and before the field initializers
	 * run, so initView must not use loadViews, curPage or adapter.
	 */
	public ViewerPage(Context context) {
		super(context);
		loadViews = new ArrayList<LoadView>();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		// Inflated with no parent. BasePage keeps the returned view as the page's root, and
		// getRootView hands it out.
		View contentView = inflater.inflate(
				R.layout.swipe_layout_common_refresh_list, null);
		initListView(contentView);
		return contentView;
	}

	@Override
	public void initData() {
		isLoadSuccess = true;
		// setRefreshing(true) calls onRefresh, which loads page 1.
		swipeToLoadLayout.setRefreshing(true);
	}

	@Override
	public void setListener() {
	}

	private void loadView(int page) {
		// shop and user come from saved preferences in BasePage and must be present, since their
		// ids are read here.
		CustomHttp.loadView(shop.id, user.id, page,
				new RetrofitUtil.RequestCallBack<List<LoadView>>() {
					@Override
					public void success(List<LoadView> data) {
						// Example: a refresh that succeeds sets curPage to 1 and then to 2, so the
						// next load more asks for page 2, and its success makes curPage 3.
						if (refresh) {
							loadViews.clear();
							curPage = 1;
						}
						curPage++;
						// A null list is treated as no rows, and curPage still advances.
						if (data != null)
							loadViews.addAll(data);
						refresh();
						restoreRefresh();
					}

					@Override
					public void failure(String msg) {
						// A failed refresh empties the list. A failed load more keeps curPage, so
						// the next pull up asks for the same page again.
						if (refresh) {
							loadViews.clear();
							curPage = 1;
						}
						refresh();
						restoreRefresh();
					}
				});
	}

	/**
	 * Builds the adapter over loadViews on first use and afterwards only notifies it.
	 */
	private void refresh() {
		if (adapter == null) {
			adapter = new CommonAdapter<LoadView>(ct, loadViews, R.layout.item_viewer) {
				@Override
				public void convert(ViewHolder helper, LoadView item) {
					helper.setText(R.id.tv_name, item.nickname);
					helper.setText(R.id.tv_product, "浏览产品:" + item.name);
					helper.setText(R.id.tv_date, "浏览时间:" + item.create_time);
					// 经由分销商分享而来时显示分销商名称
					if (TextUtils.isEmpty(item.agent_name)) {
						// Rows are recycled, so visibility is set in both branches. Otherwise a
						// row reused from one with an agent would keep showing tv_from.
						helper.getView(R.id.tv_from).setVisibility(View.GONE);
					} else {
						helper.getView(R.id.tv_from).setVisibility(View.VISIBLE);
						helper.setText(R.id.tv_from, "来自:" + item.agent_name);
					}
					helper.displayImageTotargetWithAvatorOptions(R.id.iv_avatar, item.headimgurl);
				}
			};
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh() {
		// super sets refresh to true, which the load callback reads, so it must run before the
		// request.
		super.onRefresh();
		loadView(1);
	}

	@Override
	public void onLoadMore() {
		super.onLoadMore();
		loadView(curPage);
	}
}
