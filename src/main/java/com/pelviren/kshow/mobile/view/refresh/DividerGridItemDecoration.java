/*
 * Draws grid dividers with the theme's list divider. getItemOffsets reserves one line width to the
 * right of and below every cell, and onDraw paints the lines into exactly that space.
 */
package com.pelviren.kshow.mobile.view.refresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格的分隔线：每个格子的下边和右边各画一条系统列表分隔线（android:listDivider）。
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
	private static final int[] ATTRS = { android.R.attr.listDivider };
	private Drawable divider;
	private int size; // 线宽，至少 1px

	public DividerGridItemDecoration(Context context) {
		TypedArray a = context.obtainStyledAttributes(ATTRS);
		divider = a.getDrawable(0);
		a.recycle();
		// A divider with no intrinsic height (zero or -1) still gets a 1px line.
		size = Math.max(1, divider.getIntrinsicHeight());
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// 下边的横线，向右多画一个线宽以盖住交叉处
			int left = child.getLeft() - params.leftMargin;
			// The extra size fills the corner where this cell's bottom line meets its right line.
			// For example, a cell from 0 to 100 with a 2px line draws its bottom line from 0 to
			// 102.
			int right = child.getRight() + params.rightMargin + size;
			int top = child.getBottom() + params.bottomMargin;
			divider.setBounds(left, top, right, top + size);
			divider.draw(c);
			// 右边的竖线
			top = child.getTop() - params.topMargin;
			int bottom = child.getBottom() + params.bottomMargin;
			// The vertical line starts at the cell's right edge plus margin, inside the gap set by
			// getItemOffsets.
			left = child.getRight() + params.rightMargin;
			divider.setBounds(left, top, left + size, bottom);
			divider.draw(c);
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Every cell gets the same right and bottom gap, including the last column and row, so the
		// outer edges also get lines.
		outRect.set(0, 0, size, size);
	}
}
