/*
 * Serializable account record holding login data, a role and reserve counts. The two lists hold
 * LoadReserve entries: one for today and one for the total.
 */
package com.pelviren.kshow.mobile.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Distrubution  implements Serializable{
	
	public String id;
	public String username;
	public String password;
	public String telephone;
	public String role;
	public String role_name;  //权限名称，经理或者 销售员
	
	
	public String todayCount;
	public String totalCount;
	
	public ArrayList<LoadReserve> todayReserve;
	public ArrayList<LoadReserve> totalReserve;
}
