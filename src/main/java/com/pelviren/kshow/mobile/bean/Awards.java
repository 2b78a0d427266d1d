/*
 * Serializable entry of an award pool whose data fields are all strings, count included.
 */
package com.pelviren.kshow.mobile.bean;

import java.io.Serializable;

public class Awards implements Serializable{
	public String id;
	public String shop_id;
	public String award_id;
	public String name;
	public String is_public;
	public String create_time;
	public String file_url;
	public String thumb_url;
	public String count;
	public String end_time;
	public String from;
	
	/**
	 * The only non-string field; it defaults to false and holds a check state beside the record
	 * data.
	 */
	public boolean isCheck;

	/**
	 * Fills five fields; id, shop_id, thumb_url, create_time, end_time and from stay null.
	 */
	public Awards(String award_id,String is_public,String name,String
			file_url,String count){
			
		this.award_id = award_id;
		this.is_public = is_public;
		this.name = name;
		this.file_url = file_url;
		this.count = count;

	}
	public Awards(){}
}
