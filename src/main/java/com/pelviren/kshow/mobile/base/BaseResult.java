package com.pelviren.kshow.mobile.base;

/**
 * 服务器统一返回格式 {status, msg, data}，status 为 0 表示成功。
 */
public class BaseResult<T> {
	public int status;
	public String msg;
	public T data;
}
