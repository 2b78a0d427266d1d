/*
 * Pairs one Shop with its product list.
 */
package com.pelviren.kshow.mobile.bean;

import java.util.ArrayList;

public class FirstPageBean {

	public Shop shop;
	public ArrayList<Product> products;
	
}
