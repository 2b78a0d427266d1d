/*
 * Wraps a list of AwardRecord entries with the inherited status, msg and tip.
 */
package com.pelviren.kshow.mobile.bean;

import java.util.ArrayList;

public class AwardPersonResult extends BaseBean {

	public ArrayList<AwardRecord> records;
}
