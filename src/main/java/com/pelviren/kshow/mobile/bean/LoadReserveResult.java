/*
 * Wraps a LoadReserve list in result, with the inherited status, msg and tip.
 */
package com.pelviren.kshow.mobile.bean;

import java.util.ArrayList;

public class LoadReserveResult extends BaseBean{
	
	public ArrayList<LoadReserve> result;
	
}
