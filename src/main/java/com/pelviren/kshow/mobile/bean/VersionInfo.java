package com.pelviren.kshow.mobile.bean;

import java.io.Serializable;

public class VersionInfo implements Serializable{
	
	
	/*	"id": "1",
		"type": "安卓",
		"version": "1.0.1",
		"name": "k秀全国",
		"info": "xxxxxx",
		"createTime": "2015-07-31 09:06:28",*/
	
		public String id;
		public String type;
		/**
		 * Text such as "1.0.1". Compared as strings, "1.0.10" sorts before "1.0.9".
		 */
		public String version;
		public String name;
		public String url;
		public String info;
		public String createTime;
		public String author;
}
