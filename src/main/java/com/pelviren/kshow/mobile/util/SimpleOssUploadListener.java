/*
 * Gives every upload callback an empty body except failure, so anonymous subclasses override only
 * what they use.
 */
package com.pelviren.kshow.mobile.util;

/**
 * OSSUploadListener 的默认实现，子类只覆盖需要的回调；失败时提示"上传失败"。
 */
public class SimpleOssUploadListener implements OSSUploadUtil.OSSUploadListener {
	@Override
	public void onOSSUploadStart() {
	}

	@Override
	public void onOSSUploading(int percent) {
	}

	@Override
	public void onOSSUploadSuccess(String objectKey) {
	}

	@Override
	public void onOSSUploadFail() {
		// The toast uses the application context, so it works even after the activity that started
		// the upload is gone.
		ToastUtils.showMiddleToast("上传失败");
	}
}
