/*
 * Lists the user's reservations twenty per page under a search box. Typed keywords switch the same
 * list to a customer search of ten per page. Both paths share loadReserves and curPage. onRefresh
 * and onLoadMore pick the path by whether the search box is empty, so load-more keeps going in
 * whichever mode is showing. Tapping a row opens a dialog filled from that reservation, and its
 * right button sends an update that then triggers a reload. bindData chooses the phone, source,
 * cost and date text for each row from the user type and the cost value.
 */
package com.pelviren.kshow.mobile.app.page;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.app.activity.PhotoShowActivity;
import com.pelviren.kshow.mobile.base.BasePage;
import com.pelviren.kshow.mobile.base.CommonAdapter;
import com.pelviren.kshow.mobile.base.ViewHolder;
import com.pelviren.kshow.mobile.bean.LoadReserve;
import com.pelviren.kshow.mobile.http.CustomHttp;
import com.pelviren.kshow.mobile.http.RetrofitUtil;
import com.pelviren.kshow.mobile.util.DialogUtil;
import com.pelviren.kshow.mobile.util.TxtUtil;
import com.pelviren.kshow.mobile.view.AppointSettingDialog;

import java.util.ArrayList;
import java.util.List;

public class AppointCustomPage extends BasePage {

	/**
	 * Next page to request, shared by the plain list and the search. The last successful response
	 * of either kind sets it.
	 */
	private int curPage = 1;// 当前页
	/**
	 * Backs the adapter. Row positions are one higher than indexes here because of the header.
	 */
	private ArrayList<LoadReserve> loadReserves;
	private CommonAdapter<LoadReserve> adapter;
	private EditText etSearch;

	public AppointCustomPage(Context context) {
		super(context);
		loadReserves = new ArrayList<LoadReserve>();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		View contentView = inflater.inflate(
				R.layout.swipe_layout_common_refresh_list, null);
		initListView(contentView);
		// The header is inflated with listView as parent but not attached, so it gets list layout
		// params. It is then added as a non-selectable header.
		View headerView = inflater.inflate(R.layout.layout_edit_header,
				listView, false);
		etSearch = headerView.findViewById(R.id.et_search);
		// The header takes position 0, which is why click positions are reduced by one.
		listView.addHeaderView(headerView, null, false);
		return contentView;
	}

	@Override
	public void initData() {
		// Page 1 is requested directly without setting refresh, so the response clears the list
		// only if refresh is already true.
		isLoadSuccess = true;
		loadReserve(1);
	}

	private void loadReserve(int page) {
		// The plain list uses the user's id and type with 20 rows per page, while search uses 10.
		CustomHttp.loadReserve(user.id, user.user_type,page,20, new RetrofitUtil.RequestCallBack<List<LoadReserve>>() {
					@Override
					public void success(List<LoadReserve> data) {
						// Example: a refresh returns 20 rows, the list is cleared, and curPage
						// goes 1→2. A load-more then asks for page 2.
						if (refresh) {
							loadReserves.clear();
							curPage = 1;
						}
						curPage++;
						if (data != null)
							loadReserves.addAll(data);
						// 适配器
						refresh();
						restoreRefresh();
					}

					@Override
					public void failure(String msg) {
						// A failed refresh empties the list and resets paging. A failed load-more
						// keeps both, so the same page is tried again.
						if(refresh){
							loadReserves.clear();
							curPage = 1;
						}
						refresh();
						restoreRefresh();
					}
				});
	}

	@Override
	public void setListener() {
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit runs a page-1 search. Clearing the box instead shows the refresh
				// indicator, and onRefresh then reloads the plain list.
				gotoSearch(etSearch.getText().toString(), 1);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Subtracts the header row to get the index into loadReserves.
				showDialog(position - 1);
			}
		});
	}

	protected void gotoSearch(String keyword, int page) {
		// An empty keyword hands over to the refresh indicator rather than searching.
		if (TextUtils.isEmpty(keyword)) {
			swipeToLoadLayout.setRefreshing(true);
		} else {
			CustomHttp.searchCustomer(user.id, keyword,page,10,new RetrofitUtil.RequestCallBack<List<LoadReserve>>() {

						@Override
						public void success(List<LoadReserve> data) {
							// Page 1 replaces the whole list and later pages append; curPage
							// counts the search pages as it counts the plain list's.
							if (page == 1) {
								loadReserves.clear();
								curPage = 1;
							}
							curPage++;
							if (data != null) {
								loadReserves.addAll(data);
							}
							refresh();
							restoreRefresh();
						}

						@Override
						public void failure(String msg) {
							// A failed search leaves the list and curPage as they were and only
							// stops the indicator.
							restoreRefresh();
						}
					});
		}
	}

	private void refresh() {
		if (adapter == null) {
			adapter = new CommonAdapter<LoadReserve>(ct, loadReserves,R.layout.item_appoint) {
				@Override
				public void convert(ViewHolder helper, LoadReserve item) {
					bindData(helper, item);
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
		// The box's current text decides the mode, so a refresh while a keyword is typed repeats
		// the search from page 1.
		String keyWord = etSearch.getText().toString();
		if(TextUtils.isEmpty(keyWord)){
			loadReserve(1);
		}else{
			gotoSearch(keyWord, 1);
		}
	}
	@Override
	public void onLoadMore() {
		super.onLoadMore();
		String keyWord = etSearch.getText().toString();
		if(TextUtils.isEmpty(keyWord)){
			// curPage was last set by whichever path answered, so load-more continues that mode's
			// paging.
			loadReserve(curPage);
		}else{
			gotoSearch(keyWord,curPage);
		}
	}

	protected void showDialog(final int position) {
		// position is already header-adjusted by the click handler.
		final LoadReserve loadReserve = loadReserves.get(position);
		new AppointSettingDialog(ct)
				.setCustomTitle("请设置交易金额")
				.setEtValue1(loadReserve.nickname)
				.setEtValue2(loadReserve.cost)
				.setEtValue3(loadReserve.address)
				.setReadOnly(true)
				.setOnButtonClickListener(
						new AppointSettingDialog.OnButtonClickListener() {
							@Override
							public void onRightButtonClick(
									AppointSettingDialog appointSettingDialog,
									String etValue1, String etValue2) {
								appointSettingDialog.dismiss();
								// The dialog's first value goes to update as the name and the
								// second as the cost.
								update(position, etValue1, etValue2);
							}

							@Override
							public void onLeftButtonClick(
									AppointSettingDialog appointSettingDialog) {
								// 无操作
								appointSettingDialog.dismiss();
							}
						}).show();
	}

	protected void update(int position, String name, String cost) {
		// The reservation id is read from the current list at the time the dialog is confirmed.
		LoadReserve loadReserve = loadReserves.get(position);
		String reserveId = loadReserve.id;
		DialogUtil.showProDialog(ct, "更新中");
		CustomHttp.updateReserveInfo(user.id, reserveId, cost, name,
				new RetrofitUtil.RequestCallBack<Void>() {
					@Override
					public void success(Void data) {
						// A successful update shows the refresh indicator, which reloads the list
						// in the current mode.
						swipeToLoadLayout.setRefreshing(true);
					}

					@Override
					public void failure(String msg) {
					}
				});
	}

	public void bindData(ViewHolder helper,final LoadReserve loadReserve) {
		// User type "3" sees the phone through TxtUtil.maskMobile; every other type sees it through
		// TxtUtil.parseStr.
		if ("3".equals(user.user_type)) {
			helper.setText(R.id.tv_phone, "("
					+ TxtUtil.maskMobile(loadReserve.phone) + ")");
		} else {
			helper.setText(R.id.tv_phone, "("
					+ TxtUtil.parseStr(loadReserve.phone) + ")");
		}
		helper.setText(R.id.tv_name, loadReserve.nickname);
		// Only user type "1" sees who the reservation came from, and an empty agent name shows
		// just the label. Every other type has the line hidden.
		if (user.user_type.equals("1")) {
			helper.setText(
					R.id.tv_from,
					"预约来自:"
							+ (TextUtils.isEmpty(loadReserve.agent_name) ? ""
									: loadReserve.agent_name));
		} else {
			helper.getView(R.id.tv_from).setVisibility(View.GONE);
		}
		TextView tvCost = helper.getView(R.id.tv_cost);
		String costStr = loadReserve.cost;
		try {
			// A cost of 0 means no deal, so the row is greyed and shows the booking time. Any
			// other number is shown rounded with the deal time, for example 128.6 shows as "￥129".
			float cost = Float.parseFloat(costStr);
			if (cost == 0) {
				helper.setText(R.id.tv_cost, "未成交");
				tvCost.setTextColor(Color.parseColor("#9A9A9A"));
				helper.setText(R.id.tv_date, "预约时间:"
						+ loadReserve.create_time);
			} else {
				helper.setText(R.id.tv_cost,
						"￥" + String.format("%.0f", cost));
				tvCost.setTextColor(ct.getResources().getColor(
						R.color.titile_bg_color));
				helper.setText(R.id.tv_date, "成交时间:"
						+ loadReserve.deal_time);
			}
		} catch (NumberFormatException e) {
			// A cost that is not a number is shown as raw text, and tv_date is not set on this
			// path.
			helper.setText(R.id.tv_cost, costStr);
			e.printStackTrace();
		}
		helper.displayImageTotargetWithAvatorOptions(R.id.iv_avatar,loadReserve.headimgurl);
		// 进行点击
		helper.getView(R.id.iv_avatar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ct, PhotoShowActivity.class);
				ArrayList<String> urls = new ArrayList<>();
				if(TextUtils.isEmpty(loadReserve.headimgurl)){
					urls.add("drawable://2130903085");
				}else{
					urls.add(loadReserve.headimgurl);
				}
				intent.putExtra(PhotoShowActivity.EXTRA_IMAGE_URLS, urls);
				ct.startActivity(intent);
			}
		});
	}
	
}
