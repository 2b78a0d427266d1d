/*
 * Wraps an Awards list, named awards, with the inherited status fields.
 */
package com.pelviren.kshow.mobile.bean;

import java.util.ArrayList;

public class PrivateAwardsResult extends BaseBean{
		public ArrayList<Awards> awards;
}
