/*
 * Serializable shop record with string details, a check flag, and banners kept both as plain URLs
 * and as ShopTitle entries.
 */
package com.pelviren.kshow.mobile.bean;

import java.io.Serializable;
import java.util.List;

public class Shop implements Serializable{
	public String id;
	public String uid;
	public String name;
	public String types;
	public String thumb_url;
	public String file_url;
	public String address;
	
	/**
	 * These counts and the percentage are strings, so any arithmetic on them must parse them
	 * first.
	 */
	public String reserve_times;
	public String takepercentage;
	public String view_times;
	
	 //单选 选中的 商家
	public boolean isCheck;
	
	//商家首页Banner 图集合
	public List<String> banner_url;
	//设置首页Banner标题
	public List<ShopTitle> banners;
	
	public String phone;
	public String server_url; //供客服聊天用
	
	//0默认是店铺状态，1为供应商状态
	public String priority; //priority 代表状态
	public String db_host;
	public String factoryphone; //后台查询服务器状态时需要传
}
