/*
 * Wraps one AgentCount together with the inherited status, msg and tip.
 */
package com.pelviren.kshow.mobile.bean;

public class AgentCountBean extends BaseBean{
	
	public AgentCount agentCount;

}
