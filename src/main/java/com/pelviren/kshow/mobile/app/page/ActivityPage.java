/*
 * Lists the shop's open activities ten per page, requested with both shop.id and shop.uid, and
 * opens the details screen for a tapped row. initData only marks the page loaded and shows the
 * refresh indicator. The first request comes from onRefresh, and onLoadMore asks for curPage. On
 * success, processData updates the shared list and page counter, and refresh() then rebinds the
 * adapter. parseTime turns an end date into one of three status strings by comparing it with
 * today's date.
 */
package com.pelviren.kshow.mobile.app.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.app.activity.ActivityDetailsActivity;
import com.pelviren.kshow.mobile.base.BasePage;
import com.pelviren.kshow.mobile.base.CommonAdapter;
import com.pelviren.kshow.mobile.base.ViewHolder;
import com.pelviren.kshow.mobile.bean.ActivityBean;
import com.pelviren.kshow.mobile.http.ActivityHttpTool;
import com.pelviren.kshow.mobile.http.RetrofitUtil;
import com.pelviren.kshow.mobile.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActivityPage extends BasePage {

	private ArrayList<ActivityBean> activityList;
	private CommonAdapter<ActivityBean> adapter;
	private int curPage = 1;

	public ActivityPage(Context context) {
		super(context);
		activityList = new ArrayList<ActivityBean>();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected View initView(LayoutInflater inflater) {
		View contentView = inflater.inflate(
				R.layout.swipe_layout_common_refresh_list, null);
		initListView(contentView);
		return contentView;
	}

	@Override
	public void initData() {

		// Marked as loaded before any response arrives.
		isLoadSuccess = true;
		// No request is sent here. Loading starts from the refresh callback that onRefresh
		// handles.
		swipeToLoadLayout.setRefreshing(true);

	}

	private void loadActivityData(int pageNo) {
		ActivityHttpTool.loadOpenActivities(shop.id, shop.uid, pageNo, 10,
				new RetrofitUtil.RequestCallBack<List<ActivityBean>>() {

					@Override
					public void success(List<ActivityBean> data) {
						// The list must be updated before refresh() so the adapter draws the new
						// rows.
						processData(data);
						refresh();
						restoreRefresh();
					}

					@Override
					public void failure(String msg) {
						// A failed refresh empties the list and resets paging. A failed load-more
						// leaves both alone, so the same page is asked for again.
						if(refresh){
							curPage = 1;
							activityList.clear();
						}
						refresh();
						restoreRefresh();
					}
				});
	}

	/**
	 * Example: with refresh true and 10 rows, the list is cleared, curPage goes 1→2, and the rows
	 * are appended. With refresh false, the rows are appended and curPage goes up by one.
	 */
	private void processData(List<ActivityBean> data) {
		if (refresh) {
			curPage = 1;
			activityList.clear();
		}
		curPage++;
		if (data != null) {
			activityList.addAll(data);
		}
	}

	@Override
	public void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ct, ActivityDetailsActivity.class);
				// No header view, so position indexes activityList directly.
				ActivityBean activityBean = activityList.get(position);
				intent.putExtra("activityBean", activityBean);
				ct.startActivity(intent);
			}
		});
	}

	private void refresh() {
		// The adapter is built once around activityList. Later calls only notify it.
		if (adapter == null) {
			adapter = new CommonAdapter<ActivityBean>(ct, activityList,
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

	/**
	 * The lint check is silenced because the formatter uses the default locale.
	 */
	@SuppressLint("SimpleDateFormat")
	protected String parseTime(String endTime) {
		String s = null;
		// The literal text "null" counts as missing, just like an empty string, and gives 未知.
		if (TextUtils.isEmpty(endTime) || "null".equals(endTime)) {
			s = "未知";
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Today's date in yyyy-MM-dd is compared with endTime by TimeUtil.cmpTimeEq. True
			// gives 进行中, otherwise 已结束.
			String date = sdf.format(new Date());
			if (TimeUtil.cmpTimeEq(date, endTime)) {
				s = "进行中";
			} else {
				s = "已结束";
			}
		}
		return s;
	}
}
