/*
 * Event carrying the category id whose products should be loaded.
 */
package com.pelviren.kshow.mobile.msg;

/**
 * 按分类重新加载首页产品，catelogId 为 "0" 表示全部。
 */
public class RefreshMsg {
	public String catelogId;

	public RefreshMsg(String catelogId) {
		this.catelogId = catelogId;
	}
}
