package com.pelviren.kshow.mobile.bean;

import java.util.ArrayList;

/**
 * Holds two ProductCatelog lists of the same element type, proCatlogs and result, beside the
 * status fields.
 */
public class ProductCataLogBean extends BaseBean{
	
	
	//产品目录
	public ArrayList<ProductCatelog> proCatlogs;

	//产品目录
	public ArrayList<ProductCatelog> result;
}
