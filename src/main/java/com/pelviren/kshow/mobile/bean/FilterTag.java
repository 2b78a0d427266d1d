/*
 * A name and value pair that can be set through the constructor or directly.
 */
package com.pelviren.kshow.mobile.bean;

public class FilterTag {

	public String name;
	public String value;
	
	public FilterTag(){}
	
	public FilterTag(String name,String value){
		this.name = name;
		this.value = value;
	}
}
