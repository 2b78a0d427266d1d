package com.pelviren.kshow.mobile.bean;

// 同步个人或者商家信息
public class UpdateClientInfoResult extends BaseBean{

	/**
	 * A single string rather than an object, as the sample shows.
	 */
	public String result;
	/*      "result":"xxx",
			         "status":true，
			         "msg":"",
			         tip:""*/
	
}
