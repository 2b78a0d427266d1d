/*
 * Adds a product catalog or renames one, depending on how it is launched. With a "catelog" extra
 * it pre-fills the name, and save sends an update carrying that catalog's id. Without one it
 * creates a new catalog. Both paths send JSON built with Gson to CatelogHttp. Create success
 * returns RESULT_OK with selectCatalog set to true. Update success just finishes, without setting
 * a result.
 */
package com.pelviren.kshow.mobile.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.base.BaseActivity;
import com.pelviren.kshow.mobile.bean.AddProductCatalogParam;
import com.pelviren.kshow.mobile.bean.DeleteCatelogParam;
import com.pelviren.kshow.mobile.bean.ProductCatelog;
import com.pelviren.kshow.mobile.http.CatelogHttp;
import com.pelviren.kshow.mobile.http.RetrofitUtil;

public class AddProductCatalogActivity extends BaseActivity {
	public Button btnSave;
	public EditText editText;
	private ProductCatelog productCatelog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_product_catalog);
		initTopNav();
		initView();
		// initData must follow initView because it writes into editText.
		initData();
		setListener();
	}

	public void initView() {
		btnSave = getViewById(R.id.btn_save);
		editText = getViewById(R.id.et_catalog);
		tvTitle.setText("添加分类");
	}

	public void setListener() {
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	public void save() {
		String catalog = editText.getText().toString();
		if (TextUtils.isEmpty(catalog)) {
			showToast("请输入目录名");
		} else if (productCatelog == null) {
			save(catalog);
		} else {
			update(catalog);
		}
	}

	private void update(String catalog) {
		// DeleteCatelogParam is used as the update body here, filled with the catalog id, shop id
		// and new name.
		DeleteCatelogParam param = new DeleteCatelogParam();
		param.id = productCatelog.id;
		param.sid = shop.id;
		param.name = catalog;
		String json = new Gson().toJson(param);
		CatelogHttp.updateCatelog(json, new RetrofitUtil.RequestCallBack<String>() {
			@Override
			public void success(String data) {
				showToast("更新成功");
				finish();
			}

			@Override
			public void failure(String msg) {
			}
		});
	}

	private void save(String catalog) {
		AddProductCatalogParam.ProductCatalogParam data = new AddProductCatalogParam.ProductCatalogParam();
		data.sid = shop.id;
		// f_id and l_id are sent as the same fixed strings for every new catalog.
		data.f_id = "0";
		data.l_id = "-11";
		data.name = catalog;
		data.user_type = user.user_type;
		String json = new Gson().toJson(data);
		CatelogHttp.addCatelog(json, new RetrofitUtil.RequestCallBack<Void>() {
			@Override
			public void success(Void data) {
				showToast("添加成功");
				Intent intent = getIntent();
				// Added to the launching intent, so the caller gets its own extras plus this flag.
				intent.putExtra("selectCatalog", true);
				setResult(RESULT_OK, intent);
				finish();
			}

			@Override
			public void failure(String msg) {
			}
		});
	}

	public void initData() {
		// Returns null when the extra is absent, which keeps the screen in create mode.
		productCatelog = (ProductCatelog) getIntent().getSerializableExtra("catelog");
		if (productCatelog != null) {
			editText.setText(productCatelog.name);
		}
	}
}
