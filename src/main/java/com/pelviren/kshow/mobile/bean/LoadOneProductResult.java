/*
 * Wraps one OneProductBean in result, with the inherited status fields.
 */
package com.pelviren.kshow.mobile.bean;

public class LoadOneProductResult extends BaseBean{
	
	public OneProductBean result;

}
