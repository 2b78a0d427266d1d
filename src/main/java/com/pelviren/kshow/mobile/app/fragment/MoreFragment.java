/*
 * Builds the "more" tab from fragment_more: a title, a hidden left button, and three click targets
 * that all go through onClick. The QR entry opens QRCActivity. Switching shop opens
 * ShopSelectActivity and finishes the host activity. The password button checks the two fields,
 * sends the new password through AccountHttp and clears both fields on success. onCreateView does
 * not call initData.
 */
package com.pelviren.kshow.mobile.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.app.activity.QRCActivity;
import com.pelviren.kshow.mobile.app.activity.ShopSelectActivity;
import com.pelviren.kshow.mobile.base.BaseFragment;
import com.pelviren.kshow.mobile.http.AccountHttp;
import com.pelviren.kshow.mobile.http.RetrofitUtil;
import com.pelviren.kshow.mobile.util.DialogUtil;

/**
 * The "more" tab: the shop's QR code, changing the password and switching to another shop.
 */
public class MoreFragment extends BaseFragment implements View.OnClickListener {
    private View contentView;
    private EditText etPassword;
    private EditText etPasswordAgain;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        contentView = inflater.inflate(R.layout.fragment_more, container, false);
        // initView must run before any click, because onClick reads the two EditText fields it
        // sets. setListener only needs contentView.
        initView();
        setListener();
        return contentView;
    }

    @Override
    protected void initView() {
        ((TextView) contentView.findViewById(R.id.tv_title)).setText("更多");
        // INVISIBLE rather than GONE keeps the left button's space, so the title stays where it is
        // in the bar.
        contentView.findViewById(R.id.imgbtn_left).setVisibility(View.INVISIBLE);
        etPassword = contentView.findViewById(R.id.et_password);
        etPasswordAgain = contentView.findViewById(R.id.et_password_again);
    }

    @Override
    protected void initData() {
        // 这一页没有要加载的数据
    }

    @Override
    protected void setListener() {
        contentView.findViewById(R.id.tv_qrc).setOnClickListener(this);
        contentView.findViewById(R.id.tv_switch_shop).setOnClickListener(this);
        contentView.findViewById(R.id.btn_edit_password).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_qrc:
            startActivity(new Intent(activity, QRCActivity.class));
            break;
        case R.id.tv_switch_shop:
            // The shop list opens MainActivity again on the chosen shop.
            startActivity(new Intent(activity, ShopSelectActivity.class));
            // The host is finished after the new screen starts, so Back from the shop list does
            // not return to it.
            activity.finish();
            break;
        case R.id.btn_edit_password:
            editPassword();
            break;
        }
    }

    /**
     * The server changes the password of the session's user, so only the new password is sent.
     */
    private void editPassword() {
        String password = etPassword.getText().toString();
        // The checks run in order, empty first and then mismatch. For example, "" and "" gives the
        // empty message, and "abc" and "abd" gives the mismatch message.
        if (TextUtils.isEmpty(password)) {
            showToast("新密码不能为空");
        } else if (!password.equals(etPasswordAgain.getText().toString())) {
            showToast("两次输入的密码不一致");
        } else {
            DialogUtil.showProDialog(activity, "正在修改");
            // Only the first field's text is sent, since the second has already been checked to be
            // equal.
            AccountHttp.editPasswrd(password, new RetrofitUtil.RequestCallBack<Void>() {
                @Override
                public void success(Void data) {
                    showToast("密码修改成功");
                    // The fields are cleared only on success. After a failure they keep what was
                    // typed.
                    etPassword.setText("");
                    etPasswordAgain.setText("");
                }

                @Override
                public void failure(String msg) {
                }
            });
        }
    }
}
