/*
 * Pairs one activity with its award pool; the pool starts empty, so callers can add awards
 * straight away.
 */
package com.pelviren.kshow.mobile.bean;

import java.util.ArrayList;

public class AddActivitiesParam {

	public ActivityBean activity;
	public ArrayList<Awards> award_pool = new ArrayList<Awards>();
	
}
