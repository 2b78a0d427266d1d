/*
 * Feedback payload of four strings.
 */
package com.pelviren.kshow.mobile.bean;

public class FeedBackParam {
	
	public String version;
	public String platform;
	public String telephone;
	public String content;
	
	/**
	 * Takes content before mobile and stores mobile in telephone, so the argument order differs
	 * from the field order.
	 */
	public FeedBackParam(String version,String platform,String content,String mobile){
		this.version = version;
		this.platform = platform;
		this.content = content;
		this.telephone = mobile;
	}
	
	public FeedBackParam(){}

}
