/*
 * Lists the shops linked to the current user. A tap stores the chosen Shop in shared preferences
 * under "shop" and opens MainActivity. Loading starts when initData shows the refreshing state;
 * onRefresh then calls loadShops, and its callback replaces shopInfos and updates the adapter.
 * Load more is turned off, so each request fetches the whole list.
 */
package com.pelviren.kshow.mobile.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.app.adapter.ShopListAdapter;
import com.pelviren.kshow.mobile.base.BaseActivity;
import com.pelviren.kshow.mobile.bean.Shop;
import com.pelviren.kshow.mobile.bean.ShopsResult;
import com.pelviren.kshow.mobile.http.RetrofitUtil;
import com.pelviren.kshow.mobile.http.ShopHttpTool;
import com.pelviren.kshow.mobile.util.SharePreUtil;

import java.util.ArrayList;
import java.util.List;

public class ShopSelectActivity extends BaseActivity {
	/**
	 * Backs the adapter. Each entry wraps its Shop in the shopinfo field.
	 */
	private ArrayList<ShopsResult.ShopInfosResult> shopInfos = new ArrayList<ShopsResult.ShopInfosResult>();
	private ShopListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_common_refresh_list);
		initView();
		initData();
		setListener();
	}

	private void initView() {
		initTopNav();
		tvTitle.setText("选择店铺");
		initListView();
	}

	private void initData() {
		swipeToLoadLayout.setRefreshing(true);
	}

	private void refresh() {
		if (adapter == null) {
			// The adapter is built once over shopInfos. Later calls only notify it, because the
			// callback changes the same list.
			adapter = new ShopListAdapter(activity, shopInfos);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private void setListener() {
		// Paging is disabled because loadShops takes no page number.
		swipeToLoadLayout.setLoadMoreEnabled(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(activity, MainActivity.class);
				Shop shop = shopInfos.get(position).shopinfo;
				// The shop is stored before MainActivity starts. This screen is not finished, so
				// pressing back returns here.
				SharePreUtil.saveObj(activity, "shop", shop);
				startActivity(intent);
			}
		});
	}

	private void loadShops() {
		ShopHttpTool.loadShops(user.id,
				new RetrofitUtil.RequestCallBack<List<ShopsResult.ShopInfosResult>>() {

					@Override
					public void success(List<ShopsResult.ShopInfosResult> data) {
						// A null result keeps the previous list, and the adapter is still
						// notified. A failure only stops the refresh indicator.
						if (data != null) {
							shopInfos.clear();
							shopInfos.addAll(data);
						}
						refresh();
						restoreRefresh();
					}

					@Override
					public void failure(String msg) {
						restoreRefresh();
					}
				});
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		loadShops();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
