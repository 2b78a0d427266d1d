/*
 * Lets the user pick one of the shop's own product categories, with a keyword filter, and returns
 * it to the caller under "catelog" with RESULT_OK. Categories are reloaded in onResume, so one
 * added through the right-hand button shows up on return. productCatelogContainerList keeps the
 * full server result, and productCatelogArrayList is the filtered view the adapter shows. A search
 * rebuilds the filtered list from the full one in place, then initAdapter updates the grid.
 */
package com.pelviren.kshow.mobile.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.app.adapter.ProductCatalogAdapter;
import com.pelviren.kshow.mobile.base.BaseActivity;
import com.pelviren.kshow.mobile.bean.ProductCatelog;
import com.pelviren.kshow.mobile.http.CatelogHttp;
import com.pelviren.kshow.mobile.http.RetrofitUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectProductCatelogActivity extends BaseActivity {

	public ProductCatalogAdapter productCatalogAdapter;
	public EditText etKeyword;
	public GridView gvCatelog;
	public Button btnSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_product_catelog);
		initTopNav();
		initView();
		setListener();
	}

	public void initView() {
		gvCatelog = getViewById(R.id.gv_catelog);
		btnSearch = getViewById(R.id.btn_search);
		etKeyword = getViewById(R.id.et_keyword);
		tvTitle.setText("选择分类");
		btnRight.setText("添加");
	}

	public void initData() {
		// Runs on every resume. A failed request is ignored, and both lists keep their current
		// contents.
		CatelogHttp.loadOwnCatelog(shop.uid, shop.id,
				new RetrofitUtil.RequestCallBack<List<ProductCatelog>>() {
					@Override
					public void success(List<ProductCatelog> data) {
						processResponse(data);
					}

					@Override
					public void failure(String msg) {
					}
				});
	}

	private void processResponse(List<ProductCatelog> data) {
		// Both lists are replaced only when at least one category came back. A null or empty
		// result keeps the earlier contents and shows a toast, and the adapter is still updated.
		if (data != null && data.size() > 0) {
			productCatelogArrayList.clear();
			productCatelogArrayList.addAll(data);
			productCatelogContainerList.clear();
			productCatelogContainerList.addAll(data);
		} else {
			showToast("没有数据");
		}
		initAdapter();
	}

	public void setListener() {
		gvCatelog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Intent intent = getIntent();
				// position indexes the filtered list, so after a search it picks among the
				// matches.
				intent.putExtra("catelog", productCatelogArrayList.get(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String key = etKeyword.getText().toString();
				// The filtered list is cleared and refilled in place, because the adapter holds
				// this same list object.
				productCatelogArrayList.clear();
				// An empty keyword restores every category. Otherwise the match is a
				// case-sensitive substring test on name: "shirt" matches "T-shirt" but not
				// "Shirts".
				if (TextUtils.isEmpty(key)) {
					productCatelogArrayList.addAll(productCatelogContainerList);
					initAdapter();
				} else {
					for (int i = 0; productCatelogContainerList != null
							&& i < productCatelogContainerList.size(); i++) {
						ProductCatelog productCatelog = productCatelogContainerList
								.get(i);
						// contains is called on name, so a category with a null name would throw
						// here.
						if (productCatelog.name.contains(key)) {
							productCatelogArrayList.add(productCatelog);
						}
					}
					initAdapter();
				}
			}
		});

	}

	/**
	 * The adapter is built once over productCatelogArrayList. Later calls only notify it, since
	 * that list is only ever mutated in place.
	 */
	public void initAdapter() {
		if (productCatalogAdapter == null) {
			productCatalogAdapter = new ProductCatalogAdapter(this,
					productCatelogArrayList);
			gvCatelog.setAdapter(productCatalogAdapter);
		} else {
			productCatalogAdapter.notifyDataSetChanged();
		}
	}

	private ArrayList<ProductCatelog> productCatelogContainerList = new ArrayList<ProductCatelog>();
	private ArrayList<ProductCatelog> productCatelogArrayList = new ArrayList<ProductCatelog>();

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	@Override
	public void rightClick(View v) {
		super.rightClick(v);

		// This is started without asking for a result. A new category reaches this screen through
		// the reload in onResume.
		Intent intent = new Intent(this, AddProductCatalogActivity.class);
		startActivity(intent);
	}

}
