/*
 * Checks that both fields are filled, shows a progress dialog and sends phone and password through
 * AccountHttp.login. On success the returned User is saved with SharePreUtil before
 * ShopSelectActivity starts. This activity then finishes, so Back from the shop list does not
 * return to the login form.
 */
package com.pelviren.kshow.mobile.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.base.BaseActivity;
import com.pelviren.kshow.mobile.bean.User;
import com.pelviren.kshow.mobile.http.AccountHttp;
import com.pelviren.kshow.mobile.http.RetrofitUtil;
import com.pelviren.kshow.mobile.util.DialogUtil;
import com.pelviren.kshow.mobile.util.SharePreUtil;

/**
 * Logs in with phone and password. The user the server returns is saved under "user", then the
 * shop list opens and this screen closes.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText etPhone;
	private EditText etPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		etPhone = getViewById(R.id.et_phone);
		etPassword = getViewById(R.id.et_password);
		getViewById(R.id.btn_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String phone = etPhone.getText().toString();
		String password = etPassword.getText().toString();
		// Only emptiness is checked: whitespace-only input passes and is sent as typed.
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
			showToast("手机号和密码不能为空");
			return;
		}
		DialogUtil.showProDialog(activity, "正在登录");
		AccountHttp.login(phone, password, new RetrofitUtil.RequestCallBack<User>() {
			@Override
			public void success(User data) {
				SharePreUtil.saveObj(activity, "user", data);
				startActivity(new Intent(activity, ShopSelectActivity.class));
				finish();
			}

			@Override
			public void failure(String msg) {
				// RetrofitUtil has already shown the server's message.
			}
		});
	}
}
