/*
 * Shows the activity passed in the intent: its name, description, start–end date range and a
 * running or ended state, with AwardPersonFragment hosted in fl_container for the award records.
 * The phone box's text goes straight to that fragment's search. The top-right button opens a
 * confirmation dialog, and only its right button goes on to deleteActivity. That sends the
 * activity's id through ActivityHttpTool and, on success, shows a toast, sets the app-wide refresh
 * flag and finishes, in that order.
 */
package com.pelviren.kshow.mobile.app.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.app.fragment.AwardPersonFragment;
import com.pelviren.kshow.mobile.base.BaseActivity;
import com.pelviren.kshow.mobile.base.KShopApplication;
import com.pelviren.kshow.mobile.bean.ActivityBean;
import com.pelviren.kshow.mobile.http.ActivityHttpTool;
import com.pelviren.kshow.mobile.http.RetrofitUtil;
import com.pelviren.kshow.mobile.util.DialogUtil;
import com.pelviren.kshow.mobile.util.TimeUtil;
import com.pelviren.kshow.mobile.view.AppointSettingDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows one activity ("activityBean") with its award records, which can be searched by phone.
 * Deleting it sets the application's refresh flag, so the activity lists reload.
 */
public class ActivityDetailsActivity extends BaseActivity {

	private ActivityBean activityBean;
	private EditText etPhone;
	private AwardPersonFragment awardPersonFragment;

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_details);
		initTopNav();
		tvTitle.setText("活动详情");
		btnRight.setText(R.string.delete);
		btnRight.setVisibility(View.VISIBLE);
		etPhone = getViewById(R.id.et_phone);

		// No null check: every view filled below dereferences activityBean, so a caller that omits
		// the "activityBean" extra gets a NullPointerException here.
		activityBean = (ActivityBean) getIntent().getSerializableExtra("activityBean");
		TextView tvName = getViewById(R.id.tv_activity_name);
		TextView tvDesc = getViewById(R.id.tv_activity_desc);
		TextView tvDate = getViewById(R.id.tv_date);
		TextView tvState = getViewById(R.id.tv_activity_state);
		tvName.setText(activityBean.name);
		tvDesc.setText(activityBean.content);
		// The end date is formatted once and the same string feeds both the date range text and
		// the state comparison, so the two always agree.
		String endTime = TimeUtil.formatDate(activityBean.end_time);
		tvDate.setText(TimeUtil.formatDate(activityBean.start_time) + " 至 " + endTime);
		// Running while today is not after the end date.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		tvState.setText(TimeUtil.cmpTimeEq(today, endTime) ? "进行中" : "已结束");

		// The fragment reads activityBean as soon as its view is made.
		awardPersonFragment = AwardPersonFragment.newInstance();
		// The field is assigned before the add transaction is committed, so it is already set when
		// the fragment's lifecycle starts.
		awardPersonFragment.activityBean = activityBean;
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fl_container, awardPersonFragment).commit();
	}

	/**
	 * Takes a View, the signature android:onClick expects. The raw text, including an empty
	 * string, is passed on unchanged; any checking of the phone number is left to the fragment.
	 */
	public void search(View v) {
		awardPersonFragment.search(etPhone.getText().toString());
	}

	@Override
	public void rightClick(View v) {
		super.rightClick(v);
		new AppointSettingDialog(activity).setType(AppointSettingDialog.DIALOG_TYPE_TIP)
				.setCustomTitle("提示").setContentText("确认删除活动吗？")
				.setLeftText("取消").setRightText("删除")
				.setOnButtonClickListener(new AppointSettingDialog.OnButtonClickListener() {
					@Override
					public void onRightButtonClick(AppointSettingDialog dialog, String etValue1, String etValue2) {
						dialog.dismiss();
						deleteActivity();
					}

					@Override
					public void onLeftButtonClick(AppointSettingDialog dialog) {
						dialog.dismiss();
					}
				}).show();
	}

	private void deleteActivity() {
		DialogUtil.showProDialog(activity, "正在删除");
		// The id comes from the activityBean passed in the intent. The failure callback does
		// nothing here.
		ActivityHttpTool.deleteActivity(activityBean.id, new RetrofitUtil.RequestCallBack<Void>() {
			@Override
			public void success(Void data) {
				showToast(getString(R.string.delete_success));
				KShopApplication.getApp().setNeedFresh(true);
				finish();
			}

			@Override
			public void failure(String msg) {
			}
		});
	}
}
