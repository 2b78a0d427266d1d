/*
 * Serializable user record in which every field is a string except loginDate, a Date. Its
 * constructors range from all ten fields down to just three.
 */
package com.pelviren.kshow.mobile.bean;

import java.io.Serializable;
import java.util.Date;

public class User implements Serializable {

	public String id;
	public String username;
	public String telephone;
	public String password;
	public String create_time;
	public String user_type;  //0店铺
	public String server_url; //供客服聊天用
	public String address; 
	//是否开通K商通 k奖  0代表未开通，1代表已开通
	public String is_kshop_active; 
	public Date loginDate;

	/**
	 * is_kshop_active and then address come last, unlike the field order.
	 */
	public User(String id, String username, String telephone,
			String password, String create_time, String user_type,
			String server_url, Date loginDate,String is_kshop_active, String address) {

		this.id = id;
		this.username = username;
		this.telephone = telephone;
		this.password = password;
		this.create_time = create_time;
		this.user_type = user_type;
		this.server_url = server_url;
		this.loginDate = loginDate;
		this.is_kshop_active = is_kshop_active;
		this.address = address;
	}
	
	/**
	 * Sets only username, telephone and address; id, password, loginDate and the rest stay null.
	 */
	public User(String username,String telephone,String address){
		this.username = username;
		this.telephone = telephone;
		this.address = address;
	}
	
	
	/**
	 * Leaves every field null.
	 */
	public User(){}
}
