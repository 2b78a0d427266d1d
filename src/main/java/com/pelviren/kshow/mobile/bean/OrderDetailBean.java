package com.pelviren.kshow.mobile.bean;

import java.util.ArrayList;

public class OrderDetailBean extends BaseBean {
	public String msg;
	/**
	 * Can be an empty list, as in the sample, so check it before indexing.
	 */
	public ArrayList<OrderDetail> orderinfo;
	public boolean ret;
	
	
/*	"orderinfo": [],     //里面是上面那样子的详细信息
								            "ret": false,         //false代表没开通

								            "msg": "",            //这个参数用的不太多
								            "tip": ""              //服务器返回的提示信息    例如 "请将此鼠标移到鼠标放上去会出现2行文字 开通请联系我们 希望两个都有"*/

}
