/*
 * Holds one activity as public string fields, with times and rates kept as text. It is
 * serializable so the whole record can be passed as one object.
 */
package com.pelviren.kshow.mobile.bean;

import java.io.Serializable;

public class ActivityBean implements Serializable{

	public String id;
	public String shop_id;
	public String start_time;
	public String end_time;
	public String name;
	public String content;
	public String file_url; //上传图片URL
	public String thumb_url;
	public String state;
	public String create_time;
	public String actype; //抽奖规则
	public String rule;
	public String winning_rate;
	public String access_max_times; //每人最多抽奖次数
	public String white_award; //白名单中奖几率
	public String activity_url; //活动链接
	public String keywords; //活动关键字
	
	
	/**
	 * Sets only the id, shop, name, content, start and end times and winning rate. Every other
	 * field, such as rule or keywords, stays null until it is assigned directly.
	 */
	public ActivityBean(String id,String shop_id,String name,String content,String stime,String etime,
			String winning_rate){
		this.id = id;
		this.shop_id = shop_id;
		this.name = name;
		this.content = content;
		this.start_time = stime;
		this.end_time = etime;
		this.winning_rate = winning_rate;
	}
	/**
	 * Works like the first constructor but leaves id null, for a record that has no id yet.
	 */
	public ActivityBean(String shop_id,String name,String content,String stime,String etime,
			String winning_rate){
		this.shop_id = shop_id;
		this.name = name;
		this.content = content;
		this.start_time = stime;
		this.end_time = etime;
		this.winning_rate = winning_rate;
	}
	
	public ActivityBean(){}
}
