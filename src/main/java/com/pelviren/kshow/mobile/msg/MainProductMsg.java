/*
 * Event with a single int that receivers read to choose the panel to open.
 */
package com.pelviren.kshow.mobile.msg;

/**
 * 首页工具栏的点击：state 0 打开分类，1 打开排序。
 */
public class MainProductMsg {
	public int state;

	public MainProductMsg(int state) {
		this.state = state;
	}
}
