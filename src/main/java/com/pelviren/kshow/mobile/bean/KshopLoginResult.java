/*
 * Adds one User to the inherited status, msg and tip.
 */
package com.pelviren.kshow.mobile.bean;

public class KshopLoginResult extends BaseBean{
	
	public User user;

}
