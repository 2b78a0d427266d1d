/*
 * Serializable detail entry holding image URLs, content and priority as strings.
 */
package com.pelviren.kshow.mobile.bean;

import java.io.Serializable;

public class ProductDetail implements Serializable{
	
	public String id;
	public String pid;
	public String thumb_url; //缩略图，大图
	public String file_url; //图文列表图片
	public String content;
	public String priority;
	
	/**
	 * Sets every field except content, which stays null.
	 */
	public ProductDetail(String id,String pid,String thumb_url,String
			file_url,String priority){
		
		this.id = id;
		this.pid = pid;
		this.thumb_url = thumb_url;
		this.file_url = file_url;
		this.priority = priority;
	}
	
	public ProductDetail(){}

}
