/*
 * Helpers for text display: maskMobile hides four digits of a phone number and decimalStr formats
 * a price to two decimals. Both treat null, empty and the literal "null" as blank.
 */
package com.pelviren.kshow.mobile.util;

import android.text.TextUtils;

import java.text.DecimalFormat;

public class TxtUtil {
	public static String maskMobile(String mobile){
		
		mobile = parseStr(mobile);
		
		try{
			// For example, "13812345678" becomes "138****5678". Input shorter than seven
			// characters throws here and comes back unmasked.
			mobile = mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length());
			
		}catch (Exception e) {
			
			e.printStackTrace();
		}
		
		return mobile;
	}
	
	
	
	
	public static String parseStr(String str){
		if("null".equals(str) || TextUtils.isEmpty(str)){
			return "";
		}
		return str;
	}
	
	
	public static String decimalStr(String price){
		try {
			DecimalFormat df = new DecimalFormat("0.00");//格式化小数   
			price = df.format(Double.parseDouble(price));//返回的是String类型
			
		} catch (Exception e) {
			e.printStackTrace();
			// Only blank input turns into "0.00". Other unparseable text, such as "abc", is
			// returned as given.
			if(TextUtils.isEmpty(price) || "null".equals(price)){
				price = "0.00";
			}
		} 
		
		return price;
	}
}
