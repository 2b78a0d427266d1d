/*
 * Holds an award's name, image URLs and account; unlike Awards, it is not Serializable.
 */
package com.pelviren.kshow.mobile.bean;

public class Award {

	
	public String name;
	public String thumb_url;
	public String file_url;
	public String account;
}
