/*
 * Does not extend BaseBean, and its status is a Boolean object, so it can be null. History is an
 * inner, non-static class, so each History needs an enclosing ShareRecordBean.
 */
package com.pelviren.kshow.mobile.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ShareRecordBean  implements Serializable{

	public Boolean status;
	public  ArrayList<History> result;
	public String msg;
	
	/*"id": "66",  
置顶id
"uid": "6",   
类型
"pid": "24",   
分享的产品id
"addTime": "2015-08-04 16:50:41"*/
	
	public class History implements Serializable{

	public String id;
	public String uid;
	public String pid;
	public String addTime;
	public Product product;
	}
}
