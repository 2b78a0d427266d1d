package com.pelviren.kshow.mobile.util;

/**
 * OSSUploadListener 的默认实现，子类只覆盖需要的回调；失败时提示"上传失败"。
 */
public class SimpleOssUploadListener implements OSSUploadUtil.OSSUploadListener {
	@Override
	public void setOnOSSUploadStart() {
	}

	@Override
	public void setOnOSSUploading(int percent) {
	}

	@Override
	public void setOnOSSUploadSuccess(String objectKey) {
	}

	@Override
	public void setOnOSSUploadFail() {
		ToastUtils.showMiddleToast("上传失败");
	}
}
