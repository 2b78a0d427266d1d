/*
 * Carries a list of User entries in result, beside the inherited status fields.
 */
package com.pelviren.kshow.mobile.bean;

import java.util.ArrayList;

public class DisFroSrcResult extends BaseBean{
	//一级
		public ArrayList<User> result;
}
