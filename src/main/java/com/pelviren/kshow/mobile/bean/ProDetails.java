/*
 * Holds two lists of file strings: one for product images and one for case images.
 */
package com.pelviren.kshow.mobile.bean;

import java.util.List;

public class ProDetails {

	 public List<String> proNewFilelist; //提交为多图string
	 public List<String>  caseNewFilelist;  //提交为多图string
}
