/*
 * Identifies the catalog to delete by id, name and sid, all strings.
 */
package com.pelviren.kshow.mobile.bean;

public class DeleteCatelogParam {

	public String id;
	public String name ;
	
	public String sid;
}
