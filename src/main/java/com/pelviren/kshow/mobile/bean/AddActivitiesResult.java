/*
 * Returns an activity with its awards; this list has no initial value and stays null unless set.
 */
package com.pelviren.kshow.mobile.bean;

import java.util.ArrayList;

public class AddActivitiesResult {
	
	public ActivityBean activity;
	public ArrayList<Awards> activity_pool;
}
