/*
 * Subclasses the third-party tab strip to add initial. initial applies the app's tab styling in
 * density-aware units and rebuilds the tabs so the styling takes effect. It must follow
 * setViewPager.
 */
package com.pelviren.kshow.mobile.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.pelviren.kshow.mobile.R;

/**
 * 页签栏，initial 按屏幕密度设置样式（在 setViewPager 之后调用）。
 */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {

	public PagerSlidingTabStrip(Context context) {
		super(context);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 页签平分宽度，无分隔线，1dp 底线，2dp 主题色指示条，15sp 文字。
	 */
	public void initial(DisplayMetrics dm) {
		setShouldExpand(true);
		setDividerColor(Color.TRANSPARENT);
		// For example, at density 2 the underline is 2px and the indicator 4px. The text size uses
		// the font scale, so it follows the user's font size setting.
		setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
		setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, dm));
		setIndicatorColor(getResources().getColor(R.color.titile_bg_color));
		// 页签在 setViewPager 时已建好，重建一次才按平分宽度排
		notifyDataSetChanged();
	}
}
