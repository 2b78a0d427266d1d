/*
 * Manages a shop's banner images in a grid: it lists them, opens AddShopTitleActivity to add or
 * edit one, and deletes them in an edit mode. A reload runs on onStart, on every return from the
 * editor with request code 0, and on both refresh and load more; each one fetches the whole list
 * through loadTitlesData. Two buttons toggle edit, and refresh passes it to the adapter. The
 * adapter's delete callback opens a confirmation dialog before BannerHttp.deleteBanner is called.
 */
package com.pelviren.kshow.mobile.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.app.adapter.ShopTitleAdapter;
import com.pelviren.kshow.mobile.app.adapter.TotalAwardsAdapter;
import com.pelviren.kshow.mobile.base.BaseActivity;
import com.pelviren.kshow.mobile.bean.ShopTitle;
import com.pelviren.kshow.mobile.http.BannerHttp;
import com.pelviren.kshow.mobile.http.RetrofitUtil;
import com.pelviren.kshow.mobile.view.AppointSettingDialog;

import java.util.ArrayList;
import java.util.List;

public class ShopTitleListActivity extends BaseActivity {

	private ShopTitleAdapter adapter;
	private List<ShopTitle> titles = new ArrayList<ShopTitle>();
	private RelativeLayout rlAddAward;
	private RelativeLayout rlDeleteAward;
	private RelativeLayout rlDeleteAwardCmp;
	/**
	 * True while delete mode is on, starting false. refresh passes it to ShopTitleAdapter.
	 */
	private boolean edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_title_edit);
		initView();
		setListener();
	}

	public void initView() {
		initTopNav();
		tvTitle.setText("店铺背景");

		rlAddAward = findViewById(R.id.rl_add_award);
		rlDeleteAward = findViewById(R.id.rl_delete_award);
		rlDeleteAwardCmp = findViewById(R.id.rl_delete_award_cmp);
		initListView();
	}

	private void setListener() {
		rlAddAward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, AddShopTitleActivity.class);
				// Adding and editing share request code 0, and onActivityResult reloads for that
				// code.
				startActivityForResult(intent, 0);
			}
		});
		rlDeleteAward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each toggle hides itself and shows the other, so only one of the two is visible
				// after a click.
				rlDeleteAwardCmp.setVisibility(View.VISIBLE);
				rlDeleteAward.setVisibility(View.GONE);
				edit = true;
				refresh();
			}
		});
		rlDeleteAwardCmp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rlDeleteAwardCmp.setVisibility(View.GONE);
				rlDeleteAward.setVisibility(View.VISIBLE);
				edit = false;
				refresh();
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ShopTitleListActivity.this,
						AddShopTitleActivity.class);
				// A tap opens the same editor with the tapped ShopTitle under "title", in edit
				// mode as well.
				ShopTitle shopTitle = titles.get(position);
				intent.putExtra("title", shopTitle);
				startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		swipeToLoadLayout.setRefreshing(true);
	}

	/**
	 * The adapter is built once over titles, and later calls push the edit flag through setEdit.
	 * The delete listener is set again on every call.
	 */
	public void refresh() {
		if (adapter == null) {
			adapter = new ShopTitleAdapter(this, titles, edit);
			gridView.setAdapter(adapter);
		} else {
			adapter.setEdit(edit);
			adapter.notifyDataSetChanged();
		}
		adapter.setDelClickListener(new TotalAwardsAdapter.DelClickListener() {
			@Override
			public void onDelClick(int position) {
				showDelDialog(position);
			}
		});
	}

	public void loadTitlesData() {
		BannerHttp.loadBanner(shop.id, new RetrofitUtil.RequestCallBack<List<ShopTitle>>() {
			@Override
			public void success(List<ShopTitle> data) {
				// The list is cleared before the null check, so a null result empties the grid. A
				// failure instead keeps the old items.
				titles.clear();
				if (data != null) {
					titles.addAll(data);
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

	/**
	 * 显示删除确认对话框
	 */
	protected void showDelDialog(final int position) {
		new AppointSettingDialog(activity)
				.setType(AppointSettingDialog.DIALOG_TYPE_TIP)
				.setCustomTitle("提示").setContentText("确认删除吗？")
				.setLeftText("取消").setRightText("删除")
				.setOnButtonClickListener(new AppointSettingDialog.OnButtonClickListener() {
					@Override
					public void onRightButtonClick(
							AppointSettingDialog appointSettingDialog,
							String etValue1, String etValue2) {
						appointSettingDialog.dismiss();
						// position is the index captured when the delete icon was tapped. The item
						// is looked up only when the user confirms.
						ShopTitle shopTitle = titles.get(position);
						delShopTitle(shopTitle, position);
					}

					@Override
					public void onLeftButtonClick(
							AppointSettingDialog appointSettingDialog) {
						appointSettingDialog.dismiss();
					}
				}).show();
	}

	protected void delShopTitle(ShopTitle shopTitle, final int position) {
		BannerHttp.deleteBanner(shopTitle.id, new RetrofitUtil.RequestCallBack<Void>() {
			@Override
			public void success(Void data) {
				showToast("删除成功");
				// The local list is trimmed by that position after the server confirms, without
				// reloading. On failure the grid is left as it is.
				titles.remove(position);
				refresh();
			}

			@Override
			public void failure(String msg) {

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked, so returning from the editor without saving also reloads
		// the list.
		if (requestCode == 0) {
			swipeToLoadLayout.setRefreshing(true);
		}
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		loadTitlesData();
	}

	@Override
	public void onLoadMore() {
		super.onLoadMore();
		loadTitlesData();
	}

}
