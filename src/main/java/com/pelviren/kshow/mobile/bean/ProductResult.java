package com.pelviren.kshow.mobile.bean;

/**
 * Not a BaseBean, so the sample's status and msg have no field here.
 */
public class ProductResult {
	/*{
		  "result": {
		    "id": "24",
		    "cid": "1,2,5,6",
		    "pid": "24",
		    "uid": "3",
		    "name": "阿迪 达斯",
		    "type": "",
		    "price": "免费品质条号",
		    "view_times": "123",
		    "thumb_url": "",
		    "file_url": "",
		    "unit": "候",
		    "is_hot": "1",
		    "description": "参数高松高话题交红红色，梯次，就是非常细的那种。"
		  },
		  "status": true,
		  "msg": ""
		}*/
	
	public Product result;

}
