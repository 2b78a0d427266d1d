package com.pelviren.kshow.mobile.bean;

import java.util.ArrayList;

/**
 * Shares are held as LoadReserve entries. The list is null unless set.
 */
public class ShareResult extends BaseBean{
	//分享给好友
	
/*	"id": "8", //分享Id
"name": "xx", //产品名称
"nickname": "xx", //发单人昵称
"create_time": "2015-10-12 12:08: 32", //分享时间
"headimgurl": "xx"  //发单人头像*/	
	
	public ArrayList<LoadReserve> share;

}
