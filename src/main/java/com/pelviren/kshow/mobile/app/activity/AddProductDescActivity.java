/*
 * Collects a description and hands it back to the caller with no network call. save toasts on
 * empty input; otherwise it puts the text under "desc", sets RESULT_OK and finishes.
 */
package com.pelviren.kshow.mobile.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.base.BaseActivity;

public class AddProductDescActivity extends BaseActivity {
	public Button btnSave;
	public EditText editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_product_catalog_desc);
		initTopNav();
		initView();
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
		String desc = editText.getText().toString();
		if (TextUtils.isEmpty(desc)) {
			showToast("请输入描述信息");
		} else {
			// Reuses the launching intent, so the caller's own extras come back alongside "desc".
			Intent intent = getIntent();
			intent.putExtra("desc", desc);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
