/*
 * Shows the shop's awards in a tickable grid that loads in pages, and hands the ticked awards back
 * through getSelectedAward. onCreateView inflates the layout, attaches the grid click handler,
 * then starts the refresh indicator. onRefresh asks for page 1 and onLoadMore asks for curPage,
 * and each sets the shared refresh flag first. The response callback reads that flag to decide
 * whether to replace or extend the awards list. It then builds the adapter on first use or
 * notifies it.
 */
package com.pelviren.kshow.mobile.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.app.adapter.AwardAdapter;
import com.pelviren.kshow.mobile.base.ProBaseFragment;
import com.pelviren.kshow.mobile.bean.Awards;
import com.pelviren.kshow.mobile.http.AwardHttpTool;
import com.pelviren.kshow.mobile.http.RetrofitUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of public awards that the user can tick. Each request asks for PAGE_SIZE rows from the
 * shop's public award list.
 */
public class PrivateAwardFragment extends ProBaseFragment {

	private View contentView;
	private static final int PAGE_SIZE = 10;
	/**
	 * Next page for load-more to request. A refreshing response resets it to 1 and then increments
	 * it, so it is 2 after the first page arrives.
	 */
	private int curPage = 1; // 当前页
	/**
	 * Handed to the adapter on first use and afterwards only notified, so it is cleared and
	 * refilled but never reassigned.
	 */
	private List<Awards> awards = new ArrayList<>();
	private AwardAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.swipe_layout_common_refresh_grid, container, false);
		initView();
		initListener();
		initData();
		return contentView;
	}

	private void initView() {

		initListView(contentView);
	}

	public static PrivateAwardFragment newInstance() {
		PrivateAwardFragment tabFragment = new PrivateAwardFragment();
		return tabFragment;
	}

	@Override
	public void initData() {
		swipeToLoadLayout.setRefreshing(true);
	}

	@Override
	public void onRefresh() {
		refresh = true;
		loadAwards(1);
	}

	@Override
	public void onLoadMore() {
		refresh = false;
		loadAwards(curPage);
	}

	private void initListener() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid has no header, so the click position indexes the list directly. The
				// adapter is redrawn so the toggled tick shows.
				Awards award = awards.get(position);
				award.isCheck = !award.isCheck;
				refreshAwards();
			}
		});
	}

	private void refreshAwards() {
		if (adapter == null) {
			adapter = new AwardAdapter(activity,awards,AwardAdapter.EDIT_TYPE);
			gridView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	public List<Awards> getSelectedAward() {
		// Null until the first response has created the adapter.
		return adapter != null ? adapter.getSelectedAward() : null;
	}

	private void loadAwards(int pageNo) {
		AwardHttpTool.loadPublicAwards(shop.id, pageNo, PAGE_SIZE,
				new RetrofitUtil.RequestCallBack<List<Awards>>() {
					@Override
					public void success(List<Awards> data) {
						// Example: a refresh returns 10 rows, the list is cleared, curPage goes
						// 1→2, and the next load-more asks for page 2.
						if (refresh) {
							awards.clear();
							curPage = 1;
						}
						curPage++;
						// Even when data is null, curPage has already advanced.
						if (data != null) {
							awards.addAll(data);
						}
						refreshAwards();
						restoreRefresh();
					}

					@Override
					public void failure(String msg) {
						// curPage is left as it is, so a failed load-more retries the same page
						// next time.
						if (refresh) {
							awards.clear();
						}
						refreshAwards();
						restoreRefresh();
					}
				});
	}
}
