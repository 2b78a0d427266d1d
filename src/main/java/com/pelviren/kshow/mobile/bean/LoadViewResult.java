/*
 * Wraps a LoadView list in result, beside the inherited status fields.
 */
package com.pelviren.kshow.mobile.bean;

import java.util.ArrayList;

public class LoadViewResult extends BaseBean{
	
	 public ArrayList<LoadView> result;
}
