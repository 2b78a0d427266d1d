/*
 * Wraps the list of shop awards with the inherited status, msg and tip.
 */
package com.pelviren.kshow.mobile.bean;

import java.util.ArrayList;

public class AwardsResult extends BaseBean{
	//奖品
		public ArrayList<Awards> shopAwards;
}
