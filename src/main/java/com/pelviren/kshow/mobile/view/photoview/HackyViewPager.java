/*
 * Subclasses ViewPager so that touch interception survives the exception thrown while an image is
 * being zoomed.
 */
package com.pelviren.kshow.mobile.view.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放大图片时 ViewPager 的 onInterceptTouchEvent 会抛 IllegalArgumentException（pointerIndex out of range），
 * 这里吞掉它，不拦截这次事件。
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// Returning false leaves the event with the child view, so the zoom gesture goes on
			// instead of the app crashing.
			return false;
		}
	}
}
