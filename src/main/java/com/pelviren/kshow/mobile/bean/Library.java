package com.pelviren.kshow.mobile.bean;

import java.util.ArrayList;

public class Library {

	public String id; //目录ID
	public String name;//目录名
	public String thumb_url; //缩略图，大图
	public String file_url; //图文列表图片
	//PublicFlag，是否公开，0 公开，1 不公开',
	public String is_open; 

	/**
	 * The catalogs inside this library. Null unless assigned.
	 */
	public ArrayList<ProductCatelog> cates;

}
