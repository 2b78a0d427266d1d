package com.pelviren.kshow.mobile.bean;

/**
 * One label and value row per entry, linked to an order by order_id.
 */
public class OrderDetail {

	public String order_id;
	public String label;
	public String value;
	/*"order_id": "89",
	"label": "订购产品",
	"value": "围巾"*/

}
