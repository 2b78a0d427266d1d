/*
 * Wraps one catalog entry beside the factory phone and db host fields. The entry's class is nested
 * and static, so it can be built without an outer instance.
 */
package com.pelviren.kshow.mobile.bean;

public class AddProductCatalogParam {

	public String factoryphone; 
	public String db_host; 
	public ProductCatalogParam data;
	
	
	public static class ProductCatalogParam{
		public String l_id;
		public String f_id;
	
		
		
		
		public String name;
		public String user_type;
		public String sid;
	}
	
	
	
}
