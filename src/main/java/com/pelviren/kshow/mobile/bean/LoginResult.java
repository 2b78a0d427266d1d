/*
 * Adds no fields, so a login reply carries only the inherited status, msg and tip.
 */
package com.pelviren.kshow.mobile.bean;

public class LoginResult extends BaseBean{
}
