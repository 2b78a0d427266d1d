/*
 * Serializable banner title in which every field is a string, type included.
 */
package com.pelviren.kshow.mobile.bean;

import java.io.Serializable;

public class ShopTitle  implements Serializable{

	
	/*{
      "id": "11",
      "sid": "430",
      "type": "1",
      "name": "A32312312312312312",
      "jump_url": ""
    },*/
	
	public String id;
	public String sid;
	public String type; //状态

	public String name;
	public String file_url;	
	public String jump_url;
}
