/*
 * Edits the current shop's name, phone and address, prefilled from shop. The right-hand button
 * sends all three to ShopHttpTool.updateShopInfo while a progress dialog is shown. Success closes
 * the screen with RESULT_OK. The banner entry opens ShopTitleListActivity.
 */
package com.pelviren.kshow.mobile.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.base.BaseActivity;
import com.pelviren.kshow.mobile.http.RetrofitUtil;
import com.pelviren.kshow.mobile.http.ShopHttpTool;
import com.pelviren.kshow.mobile.util.DialogUtil;

public class ShopInfoSettingActivity extends BaseActivity {

	private EditText etName;
	private EditText etPhone;
	private EditText etAddress;
	private ImageView ivBanner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_info);
		initView();
		initData();
	}

	private void initView() {
		initTopNav();
		tvTitle.setText("店铺设置");
		btnRight.setText("保存");
		etName = findViewById(R.id.et_name);
		etPhone = findViewById(R.id.et_phone);
		etAddress = findViewById(R.id.et_address);
		ivBanner = findViewById(R.id.iv_banner);
	}

	private void initData() {
		// Values come from the shop object held by BaseActivity. This class never writes the saved
		// values back into it.
		etName.setText(shop.name);
		etPhone.setText(shop.phone);
		etAddress.setText(shop.address);
	}

	/**
	 * 编辑标题背景图
	 */
	public void editBg(View v) {
		// Started without a result, so banner changes do not come back through this screen.
		Intent intent = new Intent(this, ShopTitleListActivity.class);
		startActivity(intent);
	}

	@Override
	public void rightClick(View v) {
		updateShopInfo();
	}

	private void updateShopInfo() {
		// Both callbacks dismiss this dialog, so it stays up until the request reports back either
		// way.
		DialogUtil.showProDialog(activity, "正在保存");
		String addr = etAddress.getText().toString();
		String phone = etPhone.getText().toString();
		String shopName = etName.getText().toString();
		// Argument order is shop id, phone, name, address, which differs from the order the fields
		// are read above.
		ShopHttpTool.updateShopInfo(shop.id, phone, shopName, addr,
				new RetrofitUtil.RequestCallBack<Void>() {
					@Override
					public void success(Void data) {
						DialogUtil.dismissProgressDialog();
						showToast("更新成功");
						// RESULT_OK tells the caller the shop details were changed on the server.
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void failure(String msg) {
						// On failure RetrofitUtil has shown the message; the screen stays open with the
						// user's edits.
						DialogUtil.dismissProgressDialog();
					}
				});
	}

}
