/*
 * Shared base for many result classes here: a status flag plus the msg and tip strings.
 */
package com.pelviren.kshow.mobile.bean;

import java.io.Serializable;

public class BaseBean implements Serializable{
	
	public boolean status;
	public String msg;
	public String tip;
}
