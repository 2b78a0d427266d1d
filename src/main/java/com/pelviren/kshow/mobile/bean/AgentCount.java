/*
 * Holds a total count and a today count, both strings, in a serializable object.
 */
package com.pelviren.kshow.mobile.bean;

import java.io.Serializable;

public class AgentCount implements Serializable{
	
	public String totalCount;
	public String todayCount;

}
