/*
 * Static helpers for app dialogs: a spinner progress dialog, a percentage progress dialog and a
 * list picker. Each progress dialog is held in a static field so it can be found and closed later.
 * A show call closes the previous dialog of its kind first, and closing clears the field, so
 * repeated closes do nothing. The list picker is not tracked.
 */
package com.pelviren.kshow.mobile.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.pelviren.kshow.mobile.R;

import java.util.List;

/**
 * 进度框各只有一个：再次显示时先关掉旧的，关闭时不需要 Context（网络请求返回后统一关闭）。
 * dismissProgressDialog 连同百分比进度框一起关闭。
 */
public class DialogUtil {
	/**
	 * At most one dialog of each kind is held; the field is null when none is showing.
	 */
	private static ProgressDialog progressDialog;
	private static Dialog numberProgressDialog;

	public static void showProDialog(Context context, String msg) {
		dismissProgressDialog();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(msg);
		// Touching outside does not close it, but the back key still can, since the dialog stays
		// cancelable.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	public static void dismissProgressDialog() {
		// isShowing guards against dismissing a dialog that is already closed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Cleared even when the dialog is not showing, so an old dialog is never reused.
		progressDialog = null;
		dismissNumberProgressDialog();
	}

	/**
	 * 显示带百分比的进度框，返回其中的进度条，由调用者更新进度。
	 */
	public static NumberProgressBar showNumberProgressDialog(Context context, String msg) {
		dismissNumberProgressDialog();
		numberProgressDialog = new Dialog(context);
		// Must come before setContentView, because requestWindowFeature throws once content is
		// set.
		numberProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		numberProgressDialog.setContentView(R.layout.dialog_number_progress);
		// Neither back nor an outside touch closes it. It closes through
		// dismissNumberProgressDialog, which dismissProgressDialog also calls.
		numberProgressDialog.setCancelable(false);
		((TextView) numberProgressDialog.findViewById(R.id.tv_progress_msg)).setText(msg);
		NumberProgressBar bar = numberProgressDialog.findViewById(R.id.number_progress_bar);
		numberProgressDialog.show();
		// The caller drives the progress on this bar while the dialog is up.
		return bar;
	}

	public static void dismissNumberProgressDialog() {
		if (numberProgressDialog != null && numberProgressDialog.isShowing()) {
			numberProgressDialog.dismiss();
		}
		numberProgressDialog = null;
	}

	/**
	 * 列表选择框，点中一项后回调其位置。
	 */
	public static void showListItemDialog(Context context, String title, List<String> items,
			final OnListItemClick onListItemClick) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onListItemClick.onItemClick(which);
					}
				})
				.show();
	}

	public interface OnListItemClick {
		void onItemClick(int position);
	}
}
