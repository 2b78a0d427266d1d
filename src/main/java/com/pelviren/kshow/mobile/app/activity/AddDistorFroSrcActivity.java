/*
 * Lets the user look up existing agents by phone number and attach one to the current shop. search
 * queries AgentHttp.loadAgentByPhone, refills the shared users list and rebinds the list view.
 * Tapping a row sends that user's id, together with shop.id and user.id, to AgentHttp.addAgent. On
 * success it returns RESULT_OK and closes. A "phone" extra, as sent by AddDistributionActivity,
 * only pre-fills the search box and does not start a search.
 */
package com.pelviren.kshow.mobile.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.app.adapter.DisFroSrcAdapter;
import com.pelviren.kshow.mobile.base.BaseActivity;
import com.pelviren.kshow.mobile.bean.User;
import com.pelviren.kshow.mobile.http.AgentHttp;
import com.pelviren.kshow.mobile.http.RetrofitUtil;
import com.pelviren.kshow.mobile.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class AddDistorFroSrcActivity extends BaseActivity {

	private EditText etSearch;
	private ListView lvDisSrc;
	/**
	 * Backs the result rows: a click position indexes straight into this list, so it must hold
	 * exactly what the current adapter shows.
	 */
	private ArrayList<User> users = new ArrayList<User>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_dis_from_src);
		initView();
		setListener();
		// Runs after initView because it writes into etSearch, which must already be looked up.
		initData();
	}

	private void initView() {
		initTopNav();
		etSearch = findViewById(R.id.et_search);
		lvDisSrc = findViewById(R.id.lv_dis_src);
		tvTitle.setText("添加分销");
	}

	private void setListener() {
		lvDisSrc.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				User agent = users.get(position);
				doAddAgent(agent);
			}
		});
	}

	/**
	 * The single View parameter matches the signature Android needs for a handler bound through a
	 * layout onClick attribute.
	 */
	public void search(View v) {
		String phone = etSearch.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			showToast("请求输入手机号码");
		} else {
			AgentHttp.loadAgentByPhone(phone, new RetrofitUtil.RequestCallBack<List<User>>() {
				@Override
				public void success(List<User> data) {
					// Clearing before the null check means a null result leaves an empty list
					// rather than the previous search's rows.
					users.clear();
					if (null != data) {
						users.addAll(data);
					}
					// A fresh adapter is built over the same list on every search instead of
					// notifying the old one.
					DisFroSrcAdapter adapter = new DisFroSrcAdapter(activity, users);
					lvDisSrc.setAdapter(adapter);
				}

				@Override
				public void failure(String msg) {
				}
			});
		}
	}

	public void doAddAgent(final User agent) {
		DialogUtil.showProDialog(activity, "正在添加分销商");
		AgentHttp.addAgent(shop.id, agent.id, user.id, new RetrofitUtil.RequestCallBack<Void>() {

			@Override
			public void success(Void data) {
				showToast("分销商添加成功");
				// Hands back the launching intent, so the caller receives its own extras as result
				// data.
				Intent intent = getIntent();
				setResult(RESULT_OK, intent);
				finish();
			}

			@Override
			public void failure(String msg) {
				showToast(msg);
			}
		});
	}

	private void initData() {
		String phone = getIntent().getStringExtra("phone");
		if (!TextUtils.isEmpty(phone)) {
			etSearch.setText(phone);
		}
	}
}
