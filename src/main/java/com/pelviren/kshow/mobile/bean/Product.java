package com.pelviren.kshow.mobile.bean;

import java.io.Serializable;

public class Product implements Serializable{
	public String id;
	public String name;
	public String client_id;
	public String pid;
	public String cid;
	public String type;
	public String price;  //产品在线价格
	public String curPrice; // 同步更新服务器后刷新界面需要显示的价格
	/**
	 * The sample puts text here, not a number, so parsing it as a number can fail.
	 */
	public String original_price;
	public String unit;
	/**
	 * The only numeric field. The sample sends it as the bare number 1.
	 */
	public int is_hot;  //是否热门
	public String priority;  //排序时需要

	
	public String file_url; //图文列表图片
	public String thumb_url; //缩略图，大图
	public String unitex;
	public String view_times;
	
	
	/*"id": "5",
		"pid": "24",
		"cid": "0",
		"price": "900",
		"is_hot": 1,
		"type": "",
		"view_times": "932",
		"thumb_url": "",
		"file_url": "saasdsd",
		"client_id": "1",
		"original_price": "首次价格",
		"unit": "条",  //单位
		"unitex": "例如百件以上等",*/


	public ProductCatelog catelog;
}
