/*
 * Builds a bottom-anchored dialog of text options plus a cancel row. builder creates the dialog,
 * and it must run before setCancelable, setCanceledOnTouchOutside or show, which all use the
 * dialog. addSheetItem only records items. show turns each one into a 48dp row in the order they
 * were added, and passes its zero-based position to its listener.
 */
package com.pelviren.kshow.mobile.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 从底部弹出的选项框：若干选项加一个"取消"。先 builder()，再 addSheetItem，最后 show()。
 */
public class ActionSheetDialog {
	private Context context;
	private Dialog dialog;
	private LinearLayout llItems;
	private List<SheetItem> sheetItems = new ArrayList<SheetItem>();

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_action_sheet, null);
		llItems = view.findViewById(R.id.ll_sheet_items);
		// Cancel only dismisses the dialog, and no item listener is called.
		view.findViewById(R.id.tv_sheet_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		// The window sits at the bottom and spans the full width, with height fitted to its rows.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String text, SheetItemColor color, OnSheetItemClickListener listener) {
		sheetItems.add(new SheetItem(text, color, listener));
		return this;
	}

	public void show() {
		int height = DensityUtil.dp2px(48, context);
		for (int i = 0; i < sheetItems.size(); i++) {
			final int which = i;
			final SheetItem item = sheetItems.get(i);
			TextView tv = new TextView(context);
			tv.setText(item.text);
			tv.setTextSize(18);
			tv.setGravity(Gravity.CENTER);
			// Red gives the red colour, and any other value (Blue) gives the blue one.
			tv.setTextColor(Color.parseColor(item.color == SheetItemColor.Red ? "#FD4A2E" : "#037BFF"));
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog closes before the listener runs, so a listener that opens another
					// dialog doesn't stack it under this one.
					dialog.dismiss();
					item.listener.onClick(which);
				}
			});
			llItems.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		}
		dialog.show();
	}

	public enum SheetItemColor {
		Blue, Red
	}

	/**
	 * which 为被点选项的序号，从 0 起。
	 */
	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private static class SheetItem {
		String text;
		SheetItemColor color;
		OnSheetItemClickListener listener;

		SheetItem(String text, SheetItemColor color, OnSheetItemClickListener listener) {
			this.text = text;
			this.color = color;
			this.listener = listener;
		}
	}
}
