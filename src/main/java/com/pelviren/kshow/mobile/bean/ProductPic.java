/*
 * Pairs a file URL with an uploaded flag; the constructor takes the URL first, although the flag
 * is assigned first.
 */
package com.pelviren.kshow.mobile.bean;

import java.io.Serializable;

public class ProductPic implements Serializable {

	public ProductPic(String fileUrl, boolean uploaded) {
		this.uploaded = uploaded;
		this.fileUrl = fileUrl;
	}

	public boolean uploaded;
	public String fileUrl;
}
