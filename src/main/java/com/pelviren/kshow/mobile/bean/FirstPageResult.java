/*
 * Wraps a FirstPageBean in result, with the inherited status fields.
 */
package com.pelviren.kshow.mobile.bean;

public class FirstPageResult  extends BaseBean{
	
	public FirstPageBean result;

}
