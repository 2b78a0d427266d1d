/*
 * Extends BaseBean with the new product's pid and an error string.
 */
package com.pelviren.kshow.mobile.bean;

public class AddProductResult extends BaseBean{

	
	public String pid;
	
	public String error;
}
