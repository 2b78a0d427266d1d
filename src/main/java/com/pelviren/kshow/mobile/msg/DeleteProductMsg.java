/*
 * Event carrying the product and its index in the home list, both set once by the constructor.
 */
package com.pelviren.kshow.mobile.msg;

import com.pelviren.kshow.mobile.bean.Product;

/**
 * 首页删除模式下点了某个产品的删除图标。
 */
public class DeleteProductMsg {
	public Product product;
	public int position;

	public DeleteProductMsg(Product product, int position) {
		this.product = product;
		this.position = position;
	}
}
