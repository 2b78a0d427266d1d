/*
 * Holds only a list of Library entries and has no status fields.
 */
package com.pelviren.kshow.mobile.bean;

import java.util.ArrayList;

public class FactoryCatelogBean {  
	
	public ArrayList<Library> libraries;
	
}
