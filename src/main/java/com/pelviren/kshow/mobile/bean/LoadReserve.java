package com.pelviren.kshow.mobile.bean;

import java.io.Serializable;

/**
 * share_status is a string, so compare it with "0" to "3" as text.
 */
public class LoadReserve implements Serializable {
	
	//接单单Id
	public String id;

	public String name; //产品名称
	public String nickname;
	public String phone; 
	public String money;
	public String address; 
	public String uid;//发单人Id
	public String pid; //产品Id
	public String shop_id; //店铺Id
	public String sname;
	public String agent_id;  //区域经理或销售员Id
	public String agent_name; //  区域经理或销售员名称
	public String create_time; //接单时间
	public String headimgurl; //接单人头像
	public String deal_time;  //成交时间
	
	//share_status   0     1         2      3
	//               未分享  一级分享   二级分享  三级分享
	public String share_status;
	/**
	 * totalcost, mycost and cost are strings, so parse them before doing arithmetic.
	 */
	public String totalcost;
	public String mycost;
	
	//已分享费用
	public String cost;
	public boolean isCheck;
}
