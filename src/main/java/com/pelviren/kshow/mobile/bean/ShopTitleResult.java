/*
 * Wraps a ShopTitle list, typed as List rather than ArrayList, with the status fields.
 */
package com.pelviren.kshow.mobile.bean;

import java.util.List;

public class ShopTitleResult extends BaseBean{

 public List<ShopTitle> result;
}
