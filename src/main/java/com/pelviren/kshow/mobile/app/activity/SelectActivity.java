/*
 * Lists the shop's open activities, ten per page, and returns the tapped one to the caller under
 * "act" with RESULT_OK. onStart switches the swipe layout to its refreshing state. onRefresh asks
 * for page 1 and onLoadMore asks for curPage; both go through loadActivityData. Its callback
 * rebuilds activityList and updates the adapter, which is bound to that same list.
 */
package com.pelviren.kshow.mobile.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.base.BaseActivity;
import com.pelviren.kshow.mobile.base.CommonAdapter;
import com.pelviren.kshow.mobile.base.ViewHolder;
import com.pelviren.kshow.mobile.bean.ActivityBean;
import com.pelviren.kshow.mobile.http.ActivityHttpTool;
import com.pelviren.kshow.mobile.http.RetrofitUtil;
import com.pelviren.kshow.mobile.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectActivity extends BaseActivity {
	/**
	 * Next page to request. A refresh resets it to 1, and each successful load then advances it,
	 * so it is 2 after the first page arrives.
	 */
	private int curPage = 1;
	private ArrayList<ActivityBean> activityList = new ArrayList<ActivityBean>();
	private CommonAdapter<ActivityBean> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_activity);
		initView();
		setListener();
	}

	private void initView() {
		initTopNav();
		tvTitle.setText("选择活动");
		initListView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// This runs on every start, so the refreshing state is shown again each time the screen
		// comes back to the foreground.
		swipeToLoadLayout.setRefreshing(true);
	}

	public void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes activityList directly, because the adapter is built over this
				// same list.
				ActivityBean actBean = activityList.get(position);
				// The result is the launch intent with "act" added, so any extras the caller
				// passed are sent back along with it.
				Intent intent = getIntent();
				intent.putExtra("act", actBean);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private void refresh() {
		// The adapter is created and attached only once. Later calls only notify it, because the
		// callbacks change activityList in place.
		if (adapter == null) {
			adapter = new CommonAdapter<ActivityBean>(activity, activityList,
					R.layout.item_activities) {

				@Override
				public void convert(ViewHolder helper, ActivityBean item) {
					helper.setText(R.id.tv_activity_name, item.name);
					helper.setText(R.id.tv_activity_desc, item.content);
					helper.setText(R.id.tv_activity_state,
							"开始时间:" + TimeUtil.formatDate(item.start_time));
					helper.setText(R.id.tv_activity_end,
							"结束时间:" + TimeUtil.formatDate(item.end_time));
				}
			};
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		loadActivityData(1);
	}

	@Override
	public void onLoadMore() {
		super.onLoadMore();
		loadActivityData(curPage);
	}

	private void loadActivityData(int pageNo) {
		ActivityHttpTool.loadOpenActivities(shop.id, shop.uid, pageNo, 10,
				new RetrofitUtil.RequestCallBack<List<ActivityBean>>() {
					@Override
					public void success(List<ActivityBean> data) {
						// refresh is inherited from BaseActivity. When it is set, the list is
						// emptied and paging restarts. Example: a refresh stores page 1 and leaves
						// curPage at 2; a later load more appends page 2 and sets curPage to 3.
						if (refresh) {
							curPage = 1;
							activityList.clear();
						}
						curPage++;
						if (data != null) {
							activityList.addAll(data);
						}
						refresh();
						restoreRefresh();
					}

					@Override
					public void failure(String msg) {
						// A failed refresh empties the list and resets curPage to 1. A failed load
						// more leaves both unchanged, so the same page is requested again next
						// time.
						if (refresh) {
							curPage = 1;
							activityList.clear();
						}
						refresh();
						restoreRefresh();
					}
				});
	}

}
