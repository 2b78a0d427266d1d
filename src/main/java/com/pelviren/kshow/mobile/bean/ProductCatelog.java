package com.pelviren.kshow.mobile.bean;

import java.io.Serializable;

public class ProductCatelog implements Serializable{
	
	public String id; //目录ID
	public String name;//目录名
    public String public_flag;
    public String sort_type;
    public String priority;

    /**
     * Can be an empty string, as in the sample.
     */
    public String share_ids;
    public String f_id;
    public String l_id;
    
    /**
     * Defaults to false, and it does not appear in the sample payload.
     */
    public boolean isSelected;
/*	"id": "8",
"name": "呵呵哒",
"public_flag": "1",
"share_ids": "",
"priority": "1000",
"sort_type": "0",
"f_id": "11",
"l_id": "3"*/
    
}
