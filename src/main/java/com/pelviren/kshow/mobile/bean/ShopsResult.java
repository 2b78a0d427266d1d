/*
 * Each data entry pairs one Shop with its total and today counts; the nested class is static.
 */
package com.pelviren.kshow.mobile.bean;

import java.util.ArrayList;

public class ShopsResult extends BaseBean{
	
	public ArrayList<ShopInfosResult> data;
	
	public static class ShopInfosResult{
		public String totalcount;
		public String todaycount;
		public Shop shopinfo;
	}

}
