/*
 * Carries pid, file, uid and content as strings and has no no-argument constructor.
 */
package com.pelviren.kshow.mobile.bean;

import java.io.Serializable;

public class ProductParam implements Serializable{
	
	
	public String  pid;
	public String   file;  //提交为数组
	public String  uid; //uid=1 产品，2案例
	public String content;
	
	/**
	 * Leaves content null; the four-argument form sets it as well.
	 */
	public ProductParam(String pid,String file,String uid){
		this.pid = pid;
		this.file = file;
		this.uid = uid;
	}
	public ProductParam(String pid,String file,String uid,String content){
		this.pid = pid;
		this.file = file;
		this.uid = uid;
		this.content = content;
	}


	
}
