/*
 * Runs the app's update flow. checkUpdate asks the server for version info, and if it is newer
 * shows a dialog. On confirm the package is downloaded with OkHttp and written to storage with a
 * progress bar, then the system installer is opened. The network callbacks run off the main
 * thread, and every UI change is posted to a main-looper handler.
 */
package com.pelviren.kshow.mobile.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.pelviren.kshow.mobile.base.KShopApplication;
import com.pelviren.kshow.mobile.bean.VersionInfo;
import com.pelviren.kshow.mobile.http.RetrofitUtil;
import com.pelviren.kshow.mobile.http.VersionHttp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 检查更新：服务器上的版本号（按字符串比较）大于本机的 versionName 时提示更新，
 * 同意后下载安装包到 KShopApplication.storageUrl 并打开安装。
 */
public class UpdateManager {
	private static final String APK_NAME = "kshop.apk";

	public static void checkUpdate(final Activity activity) {
		// A failed check does nothing, so the user sees no message when the server can't be
		// reached.
		VersionHttp.checkVersion(new RetrofitUtil.RequestCallBack<VersionInfo>() {
			@Override
			public void success(VersionInfo info) {
				// Missing info or a missing version number is treated as "no update".
				if (info != null && info.version != null
						&& info.version.compareTo(AppUtil.getVersionName(activity)) > 0) {
					showUpdateDialog(activity, info);
				}
			}

			@Override
			public void failure(String msg) {
			}
		});
	}

	private static void showUpdateDialog(final Activity activity, final VersionInfo info) {
		new AlertDialog.Builder(activity)
				.setTitle("发现新版本 " + info.version)
				.setMessage(info.info)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						downloadApk(activity, info.url);
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}

	private static void downloadApk(final Activity activity, String url) {
		// The progress bar comes from a dialog kept by DialogUtil, and dismissNumberProgressDialog
		// closes it later.
		final NumberProgressBar progressBar = DialogUtil.showNumberProgressDialog(activity, "正在下载新版本");
		// OkHttp's enqueue callbacks run on a background thread, so the dialog and toast work is
		// posted here.
		final Handler handler = new Handler(Looper.getMainLooper());
		// The same file name is reused, and FileOutputStream truncates any earlier download.
		final File apk = new File(KShopApplication.storageUrl, APK_NAME);
		new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					@Override
					public void run() {
						DialogUtil.dismissNumberProgressDialog();
						ToastUtils.showMiddleToast("下载失败");
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					// A non-2xx reply is turned into an IOException, so it takes the same path as
					// a network error.
					if (!response.isSuccessful()) {
						throw new IOException("HTTP " + response.code());
					}
					saveApk(response, apk, handler, progressBar);
				} catch (IOException e) {
					// Reusing onFailure dismisses the dialog and shows the toast. The return skips
					// the install, and the finally block still closes the response.
					onFailure(call, e);
					return;
				} finally {
					response.close();
				}
				// The installer opens only after saveApk has written the whole body.
				handler.post(new Runnable() {
					@Override
					public void run() {
						DialogUtil.dismissNumberProgressDialog();
						install(activity, apk);
					}
				});
			}
		});
	}

	/**
	 * 把下载内容写进 apk，边写边在主线程更新进度条。
	 */
	private static void saveApk(Response response, File apk, Handler handler,
			final NumberProgressBar progressBar) throws IOException {
		// contentLength is -1 when the server sends no length. In that case no progress is posted,
		// and the bar stays where it is.
		long total = response.body().contentLength();
		InputStream in = response.body().byteStream();
		FileOutputStream out = new FileOutputStream(apk);
		try {
			byte[] buf = new byte[8192];
			long done = 0;
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				done += len;
				if (total > 0) {
					// For example, 4 MB done of 8 MB gives 50.
					final int percent = (int) (done * 100 / total);
					handler.post(new Runnable() {
						@Override
						public void run() {
							progressBar.setProgress(percent);
						}
					});
				}
			}
		} finally {
			out.close();
		}
	}

	private static void install(Activity activity, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// The flag lets the installer start as its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
