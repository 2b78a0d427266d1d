/*
 * Creates a new agent from a name, phone and role. save checks the fields in order and toasts the
 * first problem: empty name, empty phone, a phone that fails RegxUtil.isMobileNO, then empty role.
 * Only then does it call AgentHttp.createAgent. The role comes from a fixed list dialog. Success
 * returns RESULT_OK with an empty intent. Any failure, whatever its message, opens a dialog
 * offering to add the agent to this shop. Confirming it starts AddDistorFroSrcActivity with the
 * typed phone and closes this form.
 */
package com.pelviren.kshow.mobile.app.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.base.BaseActivity;
import com.pelviren.kshow.mobile.http.AgentHttp;
import com.pelviren.kshow.mobile.http.RetrofitUtil;
import com.pelviren.kshow.mobile.util.DialogUtil;
import com.pelviren.kshow.mobile.util.RegxUtil;

import java.util.Arrays;

public class AddDistributionActivity extends BaseActivity implements View.OnClickListener {

	private EditText etName;
	private EditText etPhone;
	private EditText etRole;
	private ImageButton btnRole;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_distribution);
		initView();
		setListener();
	}

	private void initView() {
		// Looks up its own title view here instead of calling initTopNav as the sibling screens
		// do.
		TextView tvTitle = findViewById(R.id.tv_title);
		tvTitle.setText("添加分销");
		etName = findViewById(R.id.et_name);
		etPhone = findViewById(R.id.et_phone);
		btnRole = findViewById(R.id.btn_role);
		etRole = findViewById(R.id.et_role);
	}

	private void setListener() {
		btnRole.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_role:
			showSelectRoleDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * exit and save take a View so they fit the layout onClick handler signature.
	 */
	public void exit(View v) {
		finish();
	}

	public void save(View v) {
		String name = etName.getText().toString();
		String role = etRole.getText().toString();
		String phone = etPhone.getText().toString();
		if (TextUtils.isEmpty(name)) {
			showToast("名称不能为空");
		} else if (TextUtils.isEmpty(phone)) {
			showToast("手机号不能为空");
		} else if (!RegxUtil.isMobileNO(phone)) {
			showToast("手机格式不正确");
		} else if (TextUtils.isEmpty(role)) {
			showToast("角色不能为空");
		} else {
			DialogUtil.showProDialog(activity, "正在添加分销商");
			// user.id, phone, shop.id, name and role are passed positionally, so their order must
			// match createAgent's parameters.
			AgentHttp.createAgent(user.id, phone, shop.id, name, role, new RetrofitUtil.RequestCallBack<Void>() {
				@Override
				public void success(Void data) {

					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
				}

				@Override
				public void failure(String msg) {
					showFromSrcDialog();
				}
			});
		}
	}

	private void showSelectRoleDialog() {
		// Declared final so the anonymous listener can read it; the clicked position indexes this
		// same array, so display order and array order must stay aligned.
		final String[] roles = { "木工", "安装工", "设计师", "小区推广员", "导购" };

		DialogUtil.showListItemDialog(activity, "请选择角色", Arrays.asList(roles), new DialogUtil.OnListItemClick() {
			@Override
			public void onItemClick(int position) {
				etRole.setText(roles[position]);
			}
		});
	}

	private void showFromSrcDialog() {
		Dialog dialog = new AlertDialog.Builder(activity).setTitle("提示").setMessage("该分销商已被创建其他经销商创建").setPositiveButton("添加至本店", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(activity, AddDistorFroSrcActivity.class);
				// Reads the field when the button is clicked, so any edit made after the failed
				// save is what gets searched.
				String phone = etPhone.getText().toString();
				intent.putExtra("phone", phone);
				// Started with startActivity, not for a result, and this screen then finishes
				// without calling setResult on this path.
				startActivity(intent);
				dialog.dismiss();
				finish();
			}
		}).create();
		dialog.show();
	}
}
