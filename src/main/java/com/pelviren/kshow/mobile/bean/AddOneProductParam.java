/*
 * Gathers one product's data as strings; sid, name, type, price, unit, cid and unitex share one
 * declaration. file_urls holds several image URLs, while file_url and thumb_url hold one each.
 */
package com.pelviren.kshow.mobile.bean;

import java.io.Serializable;
import java.util.List;

public class AddOneProductParam implements Serializable{

	
	public String id;
	public String db_host;
	public String factoryphone; 
	public String uid; 
	
	
	public String pid;
	public String
	sid,
	name,
	type,
	price,
	unit,
	cid,
	unitex;
	public String original_price;
	public String file_url; //图文列表图片
	public String thumb_url; //缩略图，大图
	public List<String> file_urls; //案例表多图数组
}
