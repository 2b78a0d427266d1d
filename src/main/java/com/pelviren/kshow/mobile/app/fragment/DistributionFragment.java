/*
 * Shows the current user's shop's distribution entries in a pull-to-refresh list, ten per page.
 * Tapping an entry opens a detail screen, and an action sheet offers two add screens. A load
 * starts when the swipe layout is put into its refreshing state. onRefresh or onLoadMore then sets
 * the inherited refresh flag and calls loadAgentData. Its callback updates distributions and
 * curPage, refresh() creates or notifies the adapter, and restoreRefresh ends the indicator.
 * Results from the child screens set the refreshing state again, so the first page is fetched
 * anew.
 */
package com.pelviren.kshow.mobile.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.app.activity.AddDistorFroSrcActivity;
import com.pelviren.kshow.mobile.app.activity.AddDistributionActivity;
import com.pelviren.kshow.mobile.app.activity.DistributionActivity;
import com.pelviren.kshow.mobile.base.CommonAdapter;
import com.pelviren.kshow.mobile.base.CommonBaseListFragment;
import com.pelviren.kshow.mobile.base.ViewHolder;
import com.pelviren.kshow.mobile.bean.Distrubution;
import com.pelviren.kshow.mobile.http.AgentHttp;
import com.pelviren.kshow.mobile.http.RetrofitUtil;
import com.pelviren.kshow.mobile.view.ActionSheetDialog;

import java.util.ArrayList;
import java.util.List;

public class DistributionFragment extends CommonBaseListFragment 
		implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Request code used by both add screens. onActivityResult reloads for it whatever the result
	 * code.
	 */
	public static final int REQUEST_ADD_DIS = 16;
	public static final int PAGESIZE = 10;
	
	private View contentView;
	private Button btnRight;

	private CommonAdapter<Distrubution> adapter;
	private List<Distrubution> distributions = new ArrayList<Distrubution>();
	/**
	 * Page number the next load-more will request. It starts at 1 and moves up by one only after a
	 * successful response.
	 */
	private int curPage = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.layout_common_refresh_list,
				container, false);
		initView();
		setListener();
		initData();
		return contentView;
	}

	@Override
	protected void initView() {
		((TextView) contentView.findViewById(R.id.tv_title)).setText("分销管理");
		contentView.findViewById(R.id.imgbtn_left)
				.setVisibility(View.INVISIBLE);
		btnRight = contentView.findViewById(R.id.btn_right);
		btnRight.setText("添加");
		initListView(contentView);
	}

	@Override
	protected void initData() {
		// No code in this class calls onRefresh directly, so setting the refreshing state is how
		// every reload here begins, including the first one.
		swipeToLoadLayout.setRefreshing(true);
	}

	/**
	 * A refresh replaces the whole list; a load-more appends the next page. curPage is the next
	 * page to ask for.
	 */
	private void loadAgentData(int pageNo) {
		AgentHttp.loadDistributions(this.user.id, this.shop.id,
				pageNo, PAGESIZE, new RetrofitUtil.RequestCallBack<List<Distrubution>>(){

					@Override
					public void success(List<Distrubution> data) {
						// The refresh flag is read when the response arrives, so it reflects the
						// most recent onRefresh or onLoadMore call. After a refresh, curPage is
						// reset to 1 and then incremented to 2, so the next load-more asks for
						// page 2.
						if (refresh) {
							curPage = 1;
							distributions.clear();
						}
						curPage++;
						// A null body still counts as a loaded page, because curPage has already
						// advanced.
						if(null != data)
							distributions.addAll(data);
						refresh();
						restoreRefresh();
					}

					@Override
					public void failure(String msg) {
						// curPage is left alone on failure, so the next load-more asks for the
						// same page again. A failed refresh empties the list instead of keeping
						// old rows.
						if (refresh) {
							distributions.clear();
						}
						refresh();
						restoreRefresh();
					}
			
		});
	}

	@Override
	protected void setListener() {
		listView.setOnItemClickListener(this);
		btnRight.setOnClickListener(this);
	}

	/**
	 * Builds the adapter on the first call and attaches it to the list view. Later calls only
	 * notify it that distributions changed.
	 */
	private void refresh() {
		if (null == adapter) {
			adapter = new CommonAdapter<Distrubution>(activity,
					distributions, R.layout.item_distribution_list) {

				@Override
				public void convert(ViewHolder helper, Distrubution item) {
					helper.setText(R.id.tv_user_name,
							item.username + "(" + item.telephone + ")");
					helper.setText(R.id.tv_user_role,getRealRole(item.role));
					helper.setText(R.id.tv_total_count, "累计预约: " + item.totalCount);
					helper.setText(R.id.tv_today_count, item.todayCount);
				}
			};
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			int position, long id) {
		Intent intent = new Intent(activity,
				DistributionActivity.class);
		// position is used directly as an index into distributions, the list the adapter was built
		// with.
		Distrubution distrubution = distributions.get(position);
		intent.putExtra("distribution", distrubution);
		// Request code 0 has no case in onActivityResult, so the list reloads after the detail
		// screen only if it returns RESULT_OK.
		startActivityForResult(intent, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right: {
			showAddDisDialog();
		}
			break;
		default:
			break;
		}
	}

	private void showAddDisDialog() {
		new ActionSheetDialog(activity).builder().setCancelable(false)
				.setCanceledOnTouchOutside(true).addSheetItem("创建分销商", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								Intent intent = new Intent(activity, AddDistributionActivity.class);
								startActivityForResult(intent, REQUEST_ADD_DIS);
							}
						}).addSheetItem("从已有添加", ActionSheetDialog.SheetItemColor.Blue, 
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								Intent intent = new Intent(activity, AddDistorFroSrcActivity.class);
								startActivityForResult(intent,REQUEST_ADD_DIS);
							}
						}).show();
	}
	
	/**
	 * Maps a role code to its display label. Empty, "0" and "1" all give 木工. Any code not listed,
	 * for example "7", is returned unchanged.
	 */
	protected String getRealRole(String roleCode){
		String role = roleCode;
		if(TextUtils.isEmpty(roleCode)){
			role = "木工";
		}else{
			if("1".equals(roleCode)){
				role = "木工";
			}else if("2".equals(roleCode)){
				role = "安装工";
			}else if("3".equals(roleCode)){
				role = "设计师 ";
			}else if("4".equals(roleCode)){
				role = "小区推广员";
			}else if("5".equals(roleCode)){
				role = "导购";
			}else if("0".equals(roleCode)){
				role = "木工";
			}
		}
		return role;
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_ADD_DIS: {
			// Both add screens use this code, so the list reloads even when the user backs out
			// without adding.
			swipeToLoadLayout.setRefreshing(true);
		}
			break;

		default:
			break;
		}

		if (resultCode == Activity.RESULT_OK) {
			swipeToLoadLayout.setRefreshing(true);
		}
	}

	@Override
	public void onRefresh() {
		// Set before the request so the callback clears the list and restarts paging from page 1.
		refresh = true;
		loadAgentData(1);
	}

	@Override
	public void onLoadMore() {
		refresh = false;
		loadAgentData(curPage);
	}

}
