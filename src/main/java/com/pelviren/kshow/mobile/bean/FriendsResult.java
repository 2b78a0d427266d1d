/*
 * Holds the full friend list as Shop entries, beside the status fields.
 */
package com.pelviren.kshow.mobile.bean;

import java.util.ArrayList;

public class FriendsResult extends BaseBean{
	
	//点击右侧好友界面中显示所有好友时，返回结果中都是好友的详细信息
	public ArrayList<Shop> alliances;

}
