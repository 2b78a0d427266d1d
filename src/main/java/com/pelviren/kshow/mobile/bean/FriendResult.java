/*
 * Holds search results as a Shop list, beside the inherited status fields.
 */
package com.pelviren.kshow.mobile.bean;

import java.util.ArrayList;

public class FriendResult extends BaseBean{
	
	//点击右侧搜索框中搜索，返回结果中都是好友的详细信息
	public ArrayList<Shop> search;

}
