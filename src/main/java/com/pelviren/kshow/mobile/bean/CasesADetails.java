/*
 * Groups a list of ProductParam entries under one sid; the class itself is not serializable.
 */
package com.pelviren.kshow.mobile.bean;

import java.util.List;

public class CasesADetails {
	public String sid; // 工厂主ID
	
	public List<ProductParam> data; 
	
}
