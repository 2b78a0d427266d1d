/*
 * Uploads one file to object storage and reports the outcome on the main thread. The caller sets a
 * listener, then calls upload, which builds a client and a put request for the file. The callbacks
 * come from the SDK's worker threads and are re-posted through a main-looper handler. The success
 * callback returns the object key, and callers build the image address from it.
 */
package com.pelviren.kshow.mobile.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;

/**
 * 把一个文件上传到 OSS 的 "kshop" bucket，对象名为 文件夹/文件名（产品详情按文件名拼出图片地址）。
 * 所有回调都在主线程，顺序为 开始、进度（多次）、成功或失败。
 * 服务地址和密钥取自系统属性 kshop.ossEndpoint、kshop.ossKeyId、kshop.ossKeySecret。
 */
public class OSSUploadUtil {
	private static final String BUCKET = "kshop";

	private Context context;
	private OSSUploadListener listener;
	/**
	 * All four listener callbacks go through this handler, so UI code in the listener runs on the
	 * main thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public OSSUploadUtil(Context context) {
		// Keeps the application context, so an uploader kept alive by an in-flight request does
		// not retain an activity.
		this.context = context.getApplicationContext();
	}

	public void setOSSUploadListener(OSSUploadListener listener) {
		this.listener = listener;
	}

	/**
	 * A new client is built on every call. Set the listener before calling, because each posted
	 * callback dereferences it.
	 */
	public void upload(File file, String folder) {
		// For example, folder "kshop" and file "a.jpg" give the key "kshop/a.jpg".
		final String objectKey = folder + "/" + file.getName();

		String endpoint = System.getProperty("kshop.ossEndpoint", "http://oss-cn-hangzhou.aliyuncs.com");
		OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(
				System.getProperty("kshop.ossKeyId", ""), System.getProperty("kshop.ossKeySecret", ""));
		OSSClient oss = new OSSClient(context, endpoint, credentialProvider);

		PutObjectRequest put = new PutObjectRequest(BUCKET, objectKey, file.getAbsolutePath());
		put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
			@Override
			public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
				// The result is an integer percent. For example, 512 of 2048 bytes gives 51200 /
				// 2048 = 25.
				final int percent = (int) (currentSize * 100 / totalSize);
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onOSSUploading(percent);
					}
				});
			}
		});
		// This is posted before the asynchronous put is issued, so it sits ahead of any progress
		// or result posted to the same main queue.
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onOSSUploadStart();
			}
		});
		oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
			@Override
			public void onSuccess(PutObjectRequest request, PutObjectResult result) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onOSSUploadSuccess(objectKey);
					}
				});
			}

			@Override
			public void onFailure(PutObjectRequest request, ClientException clientException,
					ServiceException serviceException) {
				// Either exception may be null, depending on whether the failure was local or
				// reported by the service.
				if (clientException != null) {
					clientException.printStackTrace();
				}
				if (serviceException != null) {
					serviceException.printStackTrace();
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onOSSUploadFail();
					}
				});
			}
		});
	}

	public interface OSSUploadListener {
		void onOSSUploadStart();

		void onOSSUploading(int percent);

		/**
		 * @param objectKey 上传后的对象名（如 kshop/xxx.jpg），调用者在前面加上图片域名
		 */
		void onOSSUploadSuccess(String objectKey);

		void onOSSUploadFail();
	}
}
