package com.pelviren.kshow.mobile.bean;

/**
 * Not Serializable, unlike LoadReserve, which holds similar fields.
 */
public class LoadView {
	
	public String id; //接单单Id
	public String uid; //发单人Id
	public String pid; //产品Id
	public String create_time;
	public String nickname; //用户昵称
	public String headimgurl; //用户头像
	public String name; //产品名称
	public String address;  //产品联系地址
	public String agent_name; //经理或者销售员名称
	public String tip;
}
