/*
 * Wraps the Distrubution list with the inherited status, msg and tip.
 */
package com.pelviren.kshow.mobile.bean;

import java.util.ArrayList;

public class DistrubutionsResult extends BaseBean{
	//所有子账户
	public ArrayList<Distrubution> distributions;
	
}
