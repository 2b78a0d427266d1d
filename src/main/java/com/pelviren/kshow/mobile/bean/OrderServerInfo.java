package com.pelviren.kshow.mobile.bean;

public class OrderServerInfo extends BaseBean {
	
	public String addServer;
	public String server;
	public String name;
	public String mark;
	
	/*"addServer": 2,   //1是启用，2为在用
""server": ["打样", "下单", "尾款","发货"],
"name": "GJ, 5D0A2",
"mark": "******"*/
	public OrderServerInfo(){}
	
	/**
	 * Sets all four fields in order. The no-arg form leaves them null.
	 */
	public OrderServerInfo(String addServer,String server,String name,String mark){
		this.addServer = addServer;
		this.server = server;
		this.name = name;
		this.mark = mark;
		
	}

}
