/*
 * Base for framework (not support) fragments used as tabs. onAttach stores the host activity and
 * reloads the saved user and shop on every attach. Subclasses supply initView, initData and
 * setListener, which run only when the subclass calls them.
 */
package com.pelviren.kshow.mobile.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.widget.Toast;

import com.pelviren.kshow.mobile.bean.Shop;
import com.pelviren.kshow.mobile.bean.User;
import com.pelviren.kshow.mobile.util.SharePreUtil;

/**
 * MainActivity 各个标签页的基类。子类在 onCreateView 里自己调用 initView、initData、setListener。
 */
public abstract class BaseFragment extends Fragment {

	protected Activity activity;
	protected User user;
	protected Shop shop;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must be an Activity, or this cast throws.
		activity = (Activity) context;
		user = SharePreUtil.getObj(context, "user", User.class);
		shop = SharePreUtil.getObj(context, "shop", Shop.class);
	}

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void setListener();

	protected void showToast(String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}
}
