/*
 * Serializable product with two ProductDetail lists, detail and cases, which share one element
 * type.
 */
package com.pelviren.kshow.mobile.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class OneProductBean implements Serializable{
	
	public Product product;
	public ArrayList<ProductDetail> detail;
	public ArrayList<ProductDetail> cases;

}
