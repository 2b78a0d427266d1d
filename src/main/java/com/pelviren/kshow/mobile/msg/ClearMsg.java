package com.pelviren.kshow.mobile.msg;

/**
 * 选了某个分类后发出，取消首页工具栏"全部"的选中。
 */
public class ClearMsg {
}
