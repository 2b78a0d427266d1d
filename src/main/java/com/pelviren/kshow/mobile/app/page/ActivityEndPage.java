/*
 * Lists the shop's closed activities ten per page, draws every row's text in one fixed grey, and
 * opens the details screen for a tapped row. initData asks for page 1 directly. onRefresh and
 * onLoadMore run the base class step first, then request page 1 or curPage. Both callbacks read
 * the shared refresh flag to decide whether the response replaces activityList or is added to it.
 * refresh() then builds the adapter once and afterwards only notifies it.
 */
package com.pelviren.kshow.mobile.app.page;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.app.activity.ActivityDetailsActivity;
import com.pelviren.kshow.mobile.base.BasePage;
import com.pelviren.kshow.mobile.base.CommonAdapter;
import com.pelviren.kshow.mobile.base.ViewHolder;
import com.pelviren.kshow.mobile.bean.ActivityBean;
import com.pelviren.kshow.mobile.http.ActivityHttpTool;
import com.pelviren.kshow.mobile.http.RetrofitUtil;
import com.pelviren.kshow.mobile.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityEndPage extends BasePage {

	/**
	 * Backs the adapter and is indexed by the click position, so rows and list entries stay in the
	 * same order.
	 */
	private ArrayList<ActivityBean> activityList;
	private CommonAdapter<ActivityBean> adapter;
	/**
	 * Next page for load-more. A refreshing response sets it to 1 and then increments it, so it is
	 * 2 after the first page.
	 */
	private int curPage = 1;

	public ActivityEndPage(Context context) {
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
		// Marked as loaded before any response. The first page is requested straight away, not
		// through the refresh indicator, but as a refresh, so a reload replaces the rows shown.
		isLoadSuccess = true;
		refresh = true;
		loadActivityData(1);
	}

	private void loadActivityData(int pageNo) {
		ActivityHttpTool.loadCloseActivities(shop.id, pageNo, 10,
				new RetrofitUtil.RequestCallBack<List<ActivityBean>>() {

					@Override
					public void success(List<ActivityBean> data) {
						// Example: a refresh brings 10 rows, the list is cleared, and curPage ends
						// at 2. A later load-more asks for page 2 and leaves curPage at 3.
						if(refresh){
							curPage = 1;
							activityList.clear();
						}
						curPage++;
						// A null response adds no rows but still moves curPage on.
						if (data != null)
							activityList.addAll(data);
						refresh();
						restoreRefresh();
					}

					@Override
					public void failure(String msg) {
						// A failed refresh empties the list and resets paging. A failed load-more
						// keeps both, so the same page is asked for again.
						if(refresh){
							curPage = 1;
							activityList.clear();
						}
						refresh();
						restoreRefresh();
					}
				});
	}

	@Override
	public void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ct, ActivityDetailsActivity.class);
				// The list view has no header, so the position maps straight onto activityList.
				ActivityBean activityBean = activityList.get(position);
				// The whole bean goes into the intent as an extra, so ActivityBean must be
				// Serializable or Parcelable.
				intent.putExtra("activityBean", activityBean);
				ct.startActivity(intent);
			}
		});
	}


	/**
	 * Creates the adapter on the first response and reuses it afterwards. The list object it was
	 * given is updated in place.
	 */
	private void refresh(){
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
					// 解饱和
					TextView name = helper.getView(R.id.tv_activity_name);
					TextView desc = helper.getView(R.id.tv_activity_desc);
					TextView state = helper.getView(R.id.tv_activity_state);
					TextView end = helper.getView(R.id.tv_activity_end);
					// All four fields are recoloured each time a row is bound, so a recycled row
					// view never keeps another colour.
					setTextColor(name);
					setTextColor(desc);
					setTextColor(end);
					setTextColor(state);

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
		// A refresh always restarts from page 1, whatever curPage holds.
		loadActivityData(1);
	}

	@Override
	public void onLoadMore() {
		super.onLoadMore();
		loadActivityData(curPage);
	}

	/**
	 * Sets the fixed grey; the adapter calls it for every text field of a row.
	 */
	public void setTextColor(TextView tv) {

		tv.setTextColor(Color.parseColor("#666666"));
	}
}
