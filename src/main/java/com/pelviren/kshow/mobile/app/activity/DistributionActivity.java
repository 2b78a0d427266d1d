/*
 * Shows a distributor passed in the intent: name with phone, today's and total reserve counts, and
 * its reserve records through DisRecordAdapter. Nothing is loaded from the server to build the
 * screen. The delete button opens a confirmation dialog, and only its right button calls
 * deleteAgent. That sends the current shop's id with the distributor's id and, on success, returns
 * RESULT_OK and closes.
 */
package com.pelviren.kshow.mobile.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.app.adapter.DisRecordAdapter;
import com.pelviren.kshow.mobile.base.BaseActivity;
import com.pelviren.kshow.mobile.bean.Distrubution;
import com.pelviren.kshow.mobile.http.AgentHttp;
import com.pelviren.kshow.mobile.http.RetrofitUtil;
import com.pelviren.kshow.mobile.util.DialogUtil;
import com.pelviren.kshow.mobile.view.AppointSettingDialog;

/**
 * Shows one distributor ("distribution") with its counts and the reserve records that came with
 * it in the distributor list. Deleting it returns RESULT_OK, so DistributionFragment reloads.
 */
public class DistributionActivity extends BaseActivity {

	private Distrubution distribution;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_distribution);
		initTopNav();
		tvTitle.setText("分销详情");
		btnRight.setText(R.string.delete);
		btnRight.setVisibility(View.VISIBLE);

		// No null check: the lines below dereference distribution, so the "distribution" extra is
		// required.
		distribution = (Distrubution) getIntent().getSerializableExtra("distribution");
		TextView tvUserName = getViewById(R.id.tv_user_name);
		TextView tvTodayCount = getViewById(R.id.tv_today_count);
		TextView tvTotalCount = getViewById(R.id.tv_total_count);
		ListView lvRecord = getViewById(R.id.lv_record);
		// Shown as "name(phone)", for example "Li(13800000000)".
		tvUserName.setText(distribution.username + "(" + distribution.telephone + ")");
		tvTodayCount.setText("今日预约: " + distribution.todayCount);
		tvTotalCount.setText("累计预约: " + distribution.totalCount);
		// The records are the totalReserve list carried by the passed object, so they reflect the
		// data at the time it was sent.
		lvRecord.setAdapter(new DisRecordAdapter(activity, distribution.totalReserve));
	}

	@Override
	public void rightClick(View v) {
		super.rightClick(v);
		new AppointSettingDialog(activity).setType(AppointSettingDialog.DIALOG_TYPE_TIP)
				.setCustomTitle("提示").setContentText("确认删除该分销商吗？")
				.setLeftText("取消").setRightText("删除")
				.setOnButtonClickListener(new AppointSettingDialog.OnButtonClickListener() {
					@Override
					public void onRightButtonClick(AppointSettingDialog dialog, String etValue1, String etValue2) {
						dialog.dismiss();
						deleteAgent();
					}

					@Override
					public void onLeftButtonClick(AppointSettingDialog dialog) {
						dialog.dismiss();
					}
				}).show();
	}

	private void deleteAgent() {
		DialogUtil.showProDialog(activity, "正在删除");
		// shop is not declared here; it comes from BaseActivity. Its id is sent together with the
		// distributor's id.
		AgentHttp.deleteAgent(shop.id, distribution.id, new RetrofitUtil.RequestCallBack<String>() {
			@Override
			public void success(String data) {
				showToast(getString(R.string.delete_success));
				// No data Intent is attached, so the caller can only act on the result code.
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void failure(String msg) {
			}
		});
	}
}
