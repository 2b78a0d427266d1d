/*
 * Links a phone to an activity, an award and a shop by ids and names, with their times. Every
 * value is a string, timestamps included.
 */
package com.pelviren.kshow.mobile.bean;

import java.io.Serializable;

public class AwardRecord implements Serializable{
	
	public String id;
	public String phone;
	public String activity_id;
	public String access_time;
	public String award_id;
	public String activity_name;
	public String award_name;
	public String state;
	public String shop_name;
	public String shop_id;
	public String create_time;

}
