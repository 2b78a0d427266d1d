/*
 * Adds an activity list to the status, msg and tip fields inherited from BaseBean.
 */
package com.pelviren.kshow.mobile.bean;

import java.util.ArrayList;

public class ActivityListResult extends BaseBean {
	public ArrayList<ActivityBean> activity;
}
