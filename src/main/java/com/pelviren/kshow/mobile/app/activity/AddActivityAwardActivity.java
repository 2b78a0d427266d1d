/*
 * Edits one prize (image, name and count) and either returns it to the caller in a result Intent
 * or saves it on the server, depending on which screen opened it. initData reads the "from",
 * "mode", "position" and pool extras and preloads any existing award into the fields. A camera or
 * gallery image reaches tempFile through onActivityResult. saveAward then uploads that file to OSS
 * and either returns the award or calls AwardHttpTool.addOneAward, after which processAwardInfo
 * closes with RESULT_OK; without a new image it returns the edited pool entry or saves with the
 * existing image URL.
 */
package com.pelviren.kshow.mobile.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.base.BaseActivity;
import com.pelviren.kshow.mobile.base.KShopApplication;
import com.pelviren.kshow.mobile.bean.Awards;
import com.pelviren.kshow.mobile.http.AwardHttpTool;
import com.pelviren.kshow.mobile.http.RetrofitUtil;
import com.pelviren.kshow.mobile.util.DialogUtil;
import com.pelviren.kshow.mobile.util.OSSUploadUtil;
import com.pelviren.kshow.mobile.util.PhotoUtil;
import com.pelviren.kshow.mobile.view.ActionSheetDialog;

import java.io.File;
import java.util.ArrayList;

public class AddActivityAwardActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Request codes for the gallery pick and camera capture, handled in onActivityResult.
	 */
	private static final int SELECTPHOTO = 2;
	private static final int USECAMERA = 1;

	private ImageView ivAward;

	private EditText etAwardName;
	private EditText etAwardCount;
	private View countView;
	private View lineView;
	/**
	 * Index into award_pool of the entry being edited when opened from the pool screen; defaults
	 * to 0.
	 */
	private int position;

	private ArrayList<Awards> award_pool;
	private String from;
	private String mode;

	/**
	 * Image file to upload; when non-null, saveAward uploads it before anything else, and a
	 * cancelled result resets it to null.
	 */
	private File tempFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_activity_award);
		initView();
		setListener();
		initData();
	}

	private String count;
	private String name;
	private Awards awards;

	private void initData() {
		// In "detailEdit" mode the save button is hidden and the image cannot be tapped.
		boolean isDetailEdit = getIntent().getBooleanExtra("detailEdit", false);
		if (isDetailEdit) {
			btnRight.setVisibility(View.GONE);
			ivAward.setEnabled(false);
		}
		award_pool = (ArrayList<Awards>) getIntent().getSerializableExtra(
				"award_pool");
		position = getIntent().getIntExtra("position", 0);
		from = getIntent().getStringExtra("from");
		mode = getIntent().getStringExtra("mode");

		// Opened from the total awards list, the award arrives in its own extra and the count row
		// is hidden, because saveAward skips the count check for that caller.
		if (!TextUtils.isEmpty(from) && from.equals(TotalAwardsActivity.tagName)) {
			awards = (Awards) getIntent().getSerializableExtra("award");
			countView.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		} else {
			// Opened from the pool screen with no mode, the award being edited is the pool entry
			// at position; with a mode set, awards stays null and a new award is built later.
			if (!TextUtils.isEmpty(from)
					&& TextUtils.isEmpty(mode)
					&& from.equals(ActivityAwardPoolActivity.tagName))
				awards = award_pool.get(position);
		}

		if (awards != null) {
			String shop_id = awards.shop_id;
			// The name cannot be edited when the award belongs to a different shop than the
			// current one.
			if (!TextUtils.isEmpty(shop_id) && !shop_id.equals(shop.id)) {
				etAwardName.setEnabled(false);
			}

			etAwardCount.setText(awards.count);
			etAwardName.setText(awards.name);
			// Keeps the existing award_id so that an award rebuilt after an upload keeps its id.
			awardId = awards.award_id;
			displayImageToTarget(awards.file_url, ivAward);
		}

	}

	private void initView() {
		initTopNav();
		tvTitle.setText("添加奖品");
		ivAward = findViewById(R.id.iv_award);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText("保存");

		etAwardName = findViewById(R.id.et_award_name);
		etAwardCount = findViewById(R.id.et_award_count);
		countView = findViewById(R.id.ll_count);
		lineView = findViewById(R.id.v_line);
	}

	private void setListener() {
		btnRight.setOnClickListener(this);
		ivAward.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_award:
			// An existing award's image cannot be replaced, so the tap is ignored.
			if(awards != null)
				return;
			selectAwardImage();
			break;
		case R.id.btn_right:
			saveAward();
			break;
		}
	}

	private void selectAwardImage() {
        new ActionSheetDialog(activity).builder().setCancelable(false)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("相机", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                useCamera();
            }
        })
                .addSheetItem("本地图库", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                selectPhoto();
            }
        })
                .show();
	}

	public void useCamera() {
		// A timestamped .png path under KShopApplication.storageUrl; the camera writes the photo
		// there through EXTRA_OUTPUT.
		tempFile = new File(KShopApplication.storageUrl
				+ System.currentTimeMillis() + ".png");
		Uri u = Uri.fromFile(tempFile);

		// 调用系统相机
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra("orientation", 0);
		// 下面这句指定调用相机拍照后的照片存储的路径
		intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
		activity.startActivityForResult(intent, USECAMERA);
	}

	public void selectPhoto() {
		tempFile = new File(KShopApplication.storageUrl
				+ System.currentTimeMillis() + ".png");
		Uri u = Uri.fromFile(tempFile);

		// The pick intent also gets EXTRA_OUTPUT, but the path used afterwards comes from the Uri
		// returned in onActivityResult.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.INTERNAL_CONTENT_URI,
				"image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
		activity.startActivityForResult(intent, SELECTPHOTO);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			tempFile = null;
			return;
		}

		switch (requestCode) {
		case USECAMERA:// 相机
			String path = null;
			// The camera result relies on tempFile having been set before the camera was launched.
			if (tempFile != null) {
				path = tempFile.getAbsolutePath();
				displayImageToTarget("file:///" + path, ivAward);
			} else
				showToast("获取图片失败");
			break;
		case SELECTPHOTO:// 本地图库
			Uri imageUri = data.getData();
			// PhotoUtil resolves the gallery Uri to a file path, and tempFile is replaced with
			// that file so saveAward uploads the picked image.
			path = PhotoUtil.getRealFilePath(activity, imageUri);
			displayImageToTarget("file:///" + path, ivAward);

			tempFile = new File(path);
			break;

		default:
			break;
		}
	}

	private void saveAward() {
		count = etAwardCount.getText().toString();
		name = etAwardName.getText().toString();

		if (TextUtils.isEmpty(name)) {
			showToast("奖品名称不能为空");
			return;
		}
		// The count is required unless opened from TotalAwardsActivity, and "0" counts as empty.
		if ((TextUtils.isEmpty(from) || !TotalAwardsActivity.tagName
				.equals(from))
				&& (TextUtils.isEmpty(count) || "0".equals(count))) {
			showToast("奖品数量不能为空");
			return;
		} else {
			// Order of cases: a new image is uploaded first; otherwise an existing award from the
			// total list is saved with its URL; otherwise the pool screen gets its result from
			// backPool; otherwise an existing award is saved or addOneAwardNormal runs.
			if (tempFile != null) {
				uploadFile2OSS(tempFile);
			} else if (!TextUtils.isEmpty(from)
					&& TotalAwardsActivity.tagName.equals(from)
					&& awards != null) {
				DialogUtil.showProDialog(activity, "正在保存");
				addOneAward(awards.file_url);
			} else {
				if (from.equals(ActivityAwardPoolActivity.tagName))
					backPool();
				else {
					if (awards != null) {
						DialogUtil.showProDialog(activity, "正在保存");
						addOneAward(awards.file_url);
					} else {
						addOneAwardNormal();
					}
				}
			}
		}
	}

	private void uploadFile2OSS(File file) {
		OSSUploadUtil uploadUtil = new OSSUploadUtil(activity);
		uploadUtil.setOSSUploadListener(new OSSUploadUtil.OSSUploadListener() {
			// Created in onOSSUploadStart, so the progress callbacks depend on that start event
			// having come first.
			private NumberProgressBar numberProgressBar;

			@Override
			public void onOSSUploading(int percent) {
				this.numberProgressBar.setProgress(percent);
			}

			@Override
			public void onOSSUploadSuccess(String serverPath) {
				// The returned server path is appended to a fixed base to form the image URL.
				String picUrl = "http://pic1.awards.example/" + serverPath;
				if (!TextUtils.isEmpty(from)
						&& ActivityAwardPoolActivity.tagName.equals(from)) {
					DialogUtil.dismissProgressDialog();
					// For the pool screen, a new Awards carrying awardId, "1" and the entered name
					// and count is returned under "award".
					Awards award = new Awards(awardId, "1", name, picUrl,
							count);

					Intent data = new Intent();
					data.putExtra("award", award);
					setResult(RESULT_OK, data);
					finish();
				} else if (!TextUtils.isEmpty(from)
						&& TotalAwardsActivity.tagName.equals(from)) {
					// For the total list, the upload progress dialog is swapped for a spinner, and
					// the award is saved with the new URL.
					DialogUtil.dismissNumberProgressDialog();
					DialogUtil.showProDialog(activity, "正在保存");
					addOneAward(picUrl);
				}
			}

			@Override
			public void onOSSUploadStart() {
				this.numberProgressBar = DialogUtil
						.showNumberProgressDialog(activity, "正在上传奖品图片");
			}

			@Override
			public void onOSSUploadFail() {
				DialogUtil.dismissProgressDialog();
				showToast("上传失败");
			}
		});
		uploadUtil.upload(file, "kshop");
	}

	/**
	 * Empty unless initData copied an existing award's award_id.
	 */
	private String awardId = "";

	protected void addOneAward(String picUrl) {
		// Sends the existing award's id when it has one, otherwise an empty string.
		String award_id = "";
		String shopId = shop.id;
		if (awards != null) {
			if (!TextUtils.isEmpty(awards.id)) {
				award_id = awards.id;
			}
		}

		// The fields are re-read and re-checked with the same rules as saveAward, because the
		// upload callback also reaches this method.
		count = etAwardCount.getText().toString();
		name = etAwardName.getText().toString();

		if (TextUtils.isEmpty(name)) {
			showToast("奖品名称不能为空");
			return;
		}
		if ((TextUtils.isEmpty(from) || !TotalAwardsActivity.tagName
				.equals(from))
				&& (TextUtils.isEmpty(count) || "0".equals(count))) {
			showToast("数量不能为空");
			return;
		}

		// On success processAwardInfo closes the screen; the failure callback does nothing.
		AwardHttpTool.addOneAward(award_id, shopId, name, "1", count, picUrl,
				new RetrofitUtil.RequestCallBack<Void>() {

					@Override
					public void success(Void data) {
						processAwardInfo();
					}

					@Override
					public void failure(String msg) {

					}
				});
	}

	/**
	 * Returns RESULT_OK with no extras, so the caller learns only that a save happened.
	 */
	protected void processAwardInfo() {
		DialogUtil.dismissProgressDialog();

		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
	}

	private void addOneAwardNormal() {
		// From the total list without an image, the award is saved with an empty image URL and no
		// validation here.
		if (!TextUtils.isEmpty(from) && TotalAwardsActivity.tagName.equals(from)) {
			DialogUtil.showProDialog(activity, "正在保存");
			String shopId = shop.id;

			count = etAwardCount.getText().toString();
			name = etAwardName.getText().toString();

			AwardHttpTool.addOneAward("", shopId, name, "1", count, "",
					new RetrofitUtil.RequestCallBack<Void>() {

						@Override
						public void success(Void data) {
							processAwardInfo();
						}

						@Override
						public void failure(String msg) {

						}
					});
		} else {
			count = etAwardCount.getText().toString();
			name = etAwardName.getText().toString();

			// For other callers the count is checked, then the name, before backPool returns the
			// result.
			if (TextUtils.isEmpty(count) || "0".equals(count)) {
				showToast("数量不能为空");
			} else {
				if (TextUtils.isEmpty(name)) {
					showToast("奖品名称不能为空");
				} else {
					backPool();
				}
			}

		}
	}

	private void backPool() {
		Intent data = new Intent();
		// From the pool screen with no mode, the entry at position is updated in place, is_public
		// is set to "1", and the whole list is returned under "award_pool"; otherwise a new Awards
		// with an empty id and image is returned under "award".
		if (from.equals(ActivityAwardPoolActivity.tagName)
				&& TextUtils.isEmpty(mode)) {
			Awards award = award_pool.get(position);
			award.is_public = "1";
			award.name = name;
			award.count = count;
			data.putExtra("award_pool", award_pool);
		} else {
			Awards award = new Awards("", "1", name, "", count);
			data.putExtra("award", award);
		}
		setResult(RESULT_OK, data);
		finish();
	}
}
