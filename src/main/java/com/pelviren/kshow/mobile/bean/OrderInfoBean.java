/*
 * Order record that extends BaseBean, so it carries status, msg and tip beside its own string
 * fields. It can be built in one step through the long constructor, or created empty and filled
 * field by field.
 */
package com.pelviren.kshow.mobile.bean;

public class OrderInfoBean extends BaseBean{
	
	public String name;
	public String productName;
	public String size;
	public String money;
	public String order_code;
	public String color;
	public String start_time;
	public String customer_note;
	public String status;
	public String id;
	public String custime;
	public String fintime;
	public String finishTime;
	public String deliveryTime;
	public String payPercent;
	/*"name": "GEE",
	"productName": "CLASSIC",
	"size": "45-50",
	"color": "二段灰黑",
	"money": "2",
	"order_code": 7942716334,
	"custime": "2014-10-22 09:50:59",
	"fintime": null,
	"deliveryTime": null,
	"payPercent": null,
	"customer_note": "",
	"id": "411",
	"status": "0",
	"weikuan": "10%",
	"status_label": "生产中",     //在打样中	换成 打样开发中
										            "finstatus_label": "生产完成",  //在打样完成	换成 打样已完成
										            "delivery": "待发货"*/   //在下单

	public String weikuan;
	/**
	 * These labels are kept apart from status; nothing in this class derives one from the other.
	 */
	public String status_label;
	public String finstatus_label;
	public String delivery;
	
	
	/**
	 * Takes nineteen strings in the order the fields are declared, with weikuan after payPercent.
	 * Because every argument is a String, swapping two of them still compiles and puts data in the
	 * wrong field.
	 */
	public OrderInfoBean(String name,String productName,String size,String money,
			String order_code,String color,String start_time,String customer_note,
			String status,String id,String custime,String fintime,String finishTime,
			String deliveryTime,String payPercent,String weikuan,String status_label,
			String finstatus_label,String delivery){
		
		this.name = name;
		this.productName = productName;
		this.size = size;
		this.money = money;
		this.order_code = order_code;
		this.color = color;
		this.start_time = start_time;
		this.customer_note = customer_note;
		this.status = status;
		this.id = id;
		this.custime = custime;
		this.fintime = fintime;
		
		this.finishTime = finishTime;
		this.deliveryTime = deliveryTime;
		this.payPercent = payPercent;
		this.weikuan = weikuan;
		this.status_label = status_label;
		this.finstatus_label = finstatus_label;
		this.delivery = delivery;
	}
	/**
	 * Leaves every field null, and the inherited status false.
	 */
	public OrderInfoBean(){}
}
