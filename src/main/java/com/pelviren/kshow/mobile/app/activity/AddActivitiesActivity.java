/*
 * Collects a new promotion's name, description, start and end dates, winning rate, play type and
 * prize pool, then checks them, asks for confirmation and submits them through ActivityHttpTool.
 * The date buttons open a DatePickerDialog that writes the chosen date into the button text. The
 * prize pool and the play type also come back from ActivityAwardPoolActivity and PhotoShowActivity
 * through onActivityResult. The top-bar publish button runs releaseActivicty, whose checks lead to
 * showConfirmReleaseDialog and then postData. winningRate and actype must be set before postData
 * reads them, and a successful submit closes the screen and flags the application to refresh.
 */
package com.pelviren.kshow.mobile.app.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.base.BaseActivity;
import com.pelviren.kshow.mobile.base.KShopApplication;
import com.pelviren.kshow.mobile.bean.ActivityBean;
import com.pelviren.kshow.mobile.bean.AddActivitiesParam;
import com.pelviren.kshow.mobile.bean.Awards;
import com.pelviren.kshow.mobile.http.ActivityHttpTool;
import com.pelviren.kshow.mobile.http.RetrofitUtil;
import com.pelviren.kshow.mobile.util.TimeUtil;
import com.pelviren.kshow.mobile.view.AppointSettingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AddActivitiesActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code for the prize pool screen, matched in onActivityResult.
	 */
	private static final int ADDAWARD = 1;
	private ImageView ivRotate;
	private ImageView ivTiger;
	private ImageView ivPocket;
	/**
	 * Request code for the play-type picker in PhotoShowActivity; its result carries the chosen
	 * index in "position".
	 */
	private static final int SELCTED = 11111;
	/**
	 * Passed to showDate so the picked date is written to the start button; ENDTIME routes it to
	 * the end button.
	 */
	private static final int STARTTIME = 17;
	private static final int ENDTIME = 18;
	private Button btnActStartTime;
	private Button btnActEndTime;
	private EditText etActName;
	private EditText etActContent;
	/**
	 * Sent to ActivityAwardPoolActivity and replaced by its result; every entry is posted along
	 * with the activity.
	 */
	private ArrayList<Awards> award_pool = new ArrayList<Awards>();
	private ImageView ivAwardPreview;
	private EditText etPercent;
	private RelativeLayout rlRotate;
	private RelativeLayout rlTiger;
	private RelativeLayout rlPocket;
	/**
	 * Set only in releaseActivicty from the parsed percentage, so input "05" is stored as "5.0";
	 * postData reads it.
	 */
	private String winningRate = "";
	/**
	 * Play type: 0 pocket, 1 tiger, 2 rotate, the same numbering as the picker index; postData
	 * sends it as a string.
	 */
	private int actype = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_add_activities);
		initView();
		setListener();
	}

	private void initView() {
		initTopNav();
		etPercent = findViewById(R.id.et_percent);
		etActName = findViewById(R.id.et_activity_name);
		etActContent = findViewById(R.id.et_activity_description);
		ivAwardPreview = findViewById(R.id.iv_award_preview);
		btnActStartTime = findViewById(R.id.et_activity_start);
		btnActEndTime = findViewById(R.id.et_activity_end);
		tvTitle.setText("添加活动");

		btnRight.setText("发布");
		btnRight.setVisibility(View.VISIBLE);

		rlRotate = findViewById(R.id.rl_rotate);
		rlTiger = findViewById(R.id.rl_tiger);
		rlPocket = findViewById(R.id.rl_pocket);

		ivRotate = findViewById(R.id.iv_rotate);
		ivTiger = findViewById(R.id.iv_tiger);
		ivPocket = findViewById(R.id.iv_pocket);
	}

	private void setListener() {
		btnActStartTime.setOnClickListener(this);
		btnActEndTime.setOnClickListener(this);
		ivAwardPreview.setOnClickListener(this);

		ivRotate.setOnClickListener(this);
		ivTiger.setOnClickListener(this);
		ivPocket.setOnClickListener(this);

		rlRotate.setOnClickListener(this);
		rlTiger.setOnClickListener(this);
		rlPocket.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Stays -1 unless one of the three container layouts was tapped, in which case it holds
		// the index passed to the picker.
		int position = -1;
		switch (v.getId()) {
		case R.id.iv_award_preview:
			addAward();
			break;
		// Tapping an icon selects that type at once: clearSelected hides all three highlights,
		// then only this one is shown.
		case R.id.iv_pocket:
			clearSelected();
			actype = 0;
			rlPocket.setVisibility(View.VISIBLE);
			break;
		case R.id.rl_pocket:
			position = 0;
			break;
		case R.id.iv_tiger:
			clearSelected();
			rlTiger.setVisibility(View.VISIBLE);
			actype = 1;
			break;
		case R.id.rl_tiger:
			position = 1;
			break;
		case R.id.iv_rotate:
			clearSelected();
			rlRotate.setVisibility(View.VISIBLE);
			actype = 2;
			break;
		case R.id.rl_rotate:
			position = 2;
			break;
		case R.id.et_activity_start:
			showDate(STARTTIME);
			break;
		case R.id.et_activity_end:
			showDate(ENDTIME);
			break;
		}
		// Reached with an index only from a container tap; the picker screen opens in "select"
		// mode with that index.
		if (position != -1) {
			Intent intent = new Intent(this, PhotoShowActivity.class);
			intent.putExtra(PhotoShowActivity.EXTRA_IMAGE_INDEX, position);
			intent.putExtra("flag", "select");
			startActivityForResult(intent, SELCTED);
		}
	}

	private void addAward() {
		Intent intent = new Intent(this, ActivityAwardPoolActivity.class);
		// The current pool is handed over so the pool screen can edit it; onActivityResult
		// replaces the list with what comes back.
		intent.putExtra("awards", award_pool);
		startActivityForResult(intent, ADDAWARD);
	}

	@Override
	public void rightClick(View v) {
		super.rightClick(v);
		releaseActivicty();
	}

	@SuppressLint("SimpleDateFormat")
	private void releaseActivicty() {
		// 活动名称，活动四大信息非空
		String actName = etActName.getText().toString();
		String actStartTime = btnActStartTime.getText().toString();
		String actEndTime = btnActEndTime.getText().toString();
		String content = etActContent.getText().toString();
		String percentStr = etPercent.getText().toString();

		// The checks run in order and stop at the first failure with a toast: required texts,
		// start against end, each date against today, a non-empty pool, then a winning rate from 0
		// to 100.
		if (TextUtils.isEmpty(actName) || TextUtils.isEmpty(actStartTime)
				|| TextUtils.isEmpty(actEndTime) || TextUtils.isEmpty(content)) {
			showToast("请完善活动信息");
		} else if (!TimeUtil.cmpTimeEq(actStartTime, actEndTime)) {// 开始时间小于结束时间
			showToast("开始时间必须小于结束时间");
		} else {// 开始时间大于等于当前时间
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Today's date as yyyy-MM-dd is compared with each date text through TimeUtil.cmpTime,
			// and a true result blocks publishing.
			String curTime = sdf.format(new Date());
			if (TimeUtil.cmpTime(curTime, actStartTime)) {
				showToast("对不起,开始时间必须大于等于当前时间!");
			} else {// 结束时间大于等于当前时间
				if (TimeUtil.cmpTime(curTime, actEndTime)) {
					showToast("对不起,结束时间必须大于等于当前时间!");
				} else {
					if (award_pool == null || award_pool.isEmpty()) {
						showToast("奖品池不能为空");
					} else {
						if (TextUtils.isEmpty(percentStr)) {
							showToast("中奖率不能为空");
						} else {
							try {
								// The rate is stored before the range check, so "150" sets
								// winningRate to "150.0" but returns without posting; non-numeric
								// text throws and shows the input-error toast.
								winningRate = "" + Float.parseFloat(percentStr);
								if (Float.parseFloat(percentStr) > 100
										|| Float.parseFloat(percentStr) < 0) {
									showToast("必须在0-100之间");
									return;
								}
							} catch (NumberFormatException e) {
								showToast("中奖率输入有误");
								e.printStackTrace();
								return;
							}

							// Nothing is sent until the user confirms in the dialog.
							showConfirmReleaseDialog(actName, actStartTime,
									actEndTime, content);
						}
					}
				}
			}
		}
	}

	private void showConfirmReleaseDialog(final String actName,
			final String actStartTime, final String actEndTime,
			final String actContent) {
        new AppointSettingDialog(activity).setType(AppointSettingDialog.DIALOG_TYPE_TIP).setCustomTitle("提示")
                .setContentText("确认发布活动吗？").setLeftText("取消").setRightText("发布")
                .setOnButtonClickListener(new AppointSettingDialog.OnButtonClickListener() {
            @Override
            public void onRightButtonClick(AppointSettingDialog appointSettingDialog, String etValue1, String etValue2) {
                appointSettingDialog.dismiss();
                // The dialog's text values are ignored; the captured form values are what gets
                // posted.
                postData(actName, actContent, actStartTime, actEndTime);
            }

            @Override
            public void onLeftButtonClick(AppointSettingDialog appointSettingDialog) {
                appointSettingDialog.dismiss();
            }
        }).show();
	}

	// 提交数据
	private void postData(String actName, String actContent,
			String actStartTime, String actEndTime) {

		AddActivitiesParam params = new AddActivitiesParam();

		// The first argument is empty and the shop id comes from BaseActivity's shop; winningRate
		// must already hold the value set by releaseActivicty.
		params.activity = new ActivityBean("", shop.id, actName, actContent,
				actStartTime, actEndTime, winningRate);
		params.activity.actype = "" + actype;
		// Each award's id is copied into award_id in place, so the entries in award_pool itself
		// change before being added to the request.
		for (int i = 0; award_pool != null && i < award_pool.size(); i++) {
			Awards award = award_pool.get(i);
			award.award_id = award.id;
		}
		params.award_pool.addAll(award_pool);

		ActivityHttpTool.addActivity(params, new RetrofitUtil.RequestCallBack<Void>() {
			@Override
			public void success(Void data) {
				showToast("新增活动成功");
				// The screen closes on success and, without any message, on failure as well.
				finish();
				KShopApplication.getApp().setNeedFresh(true);
			}

			@Override
			public void failure(String msg) {
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result leaves the pool and the play type unchanged.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case ADDAWARD:
			// The pool is cleared even when the returned list is null or empty; in that case the
			// preview falls back to a placeholder drawable.
			ArrayList<Awards> pool = (ArrayList<Awards>) data
					.getSerializableExtra("award_pool");
			award_pool.clear();
			if (pool != null && pool.size() > 0) {
				award_pool.addAll(pool);
				// The preview shows the first award's image.
				displayImageToTarget(pool.get(0).file_url, ivAwardPreview);
			} else {
				// 默认占位图
				displayImageToTarget("drawable://2130903073", ivAwardPreview);
			}
			break;
		case SELCTED :
			clearSelected();
			// A missing extra defaults to 0, the pocket type; any value other than 0 or 1 shows
			// the rotate highlight, while actype keeps the raw value.
			int position = data.getIntExtra("position", 0);
			actype = position;
			if(position == 0)
				rlPocket.setVisibility(View.VISIBLE);
			else if(position == 1)
				rlTiger.setVisibility(View.VISIBLE);
			else
				rlRotate.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void showDate(final int state) {

		// The picker opens on today's date in the GMT+8 time zone.
		Time time = new Time("GMT+8");
		time.setToNow();
		int year = time.year;
		int month = time.month;
		int day = time.monthDay;
		DatePickerDialog datePickerDialog = new DatePickerDialog(activity,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						// DatePicker months are 0-based, so monthOfYear 4 becomes 5; the 0 and 11
						// branches give the same result as adding one.
						int month = 0;
						if (monthOfYear == 11) {
							month = 12;
						} else if (monthOfYear == 0) {
							month = 1;
						} else {
							month = monthOfYear + 1;
						}
						// The year-month-day string is passed through TimeUtil.formatDate before
						// it becomes the button text that releaseActivicty later compares.
						String date = TimeUtil.formatDate(year + "-" + month
								+ "-" + dayOfMonth);
						if (state == STARTTIME) {
							btnActStartTime.setText(date);
						} else if (state == ENDTIME) {
							btnActEndTime.setText(date);
						}
					}
				}, year, month, day);
		datePickerDialog.show();
	}
	
	/**
	 * Hides all three type highlights; every caller then shows the one that matches actype.
	 */
	public void clearSelected(){
		rlTiger.setVisibility(View.GONE);
		rlRotate.setVisibility(View.GONE);
		rlPocket.setVisibility(View.GONE);
	}
}
