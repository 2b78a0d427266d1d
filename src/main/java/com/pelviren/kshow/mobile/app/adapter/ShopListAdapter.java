/*
 * Fills a list with shops, one row per result entry, showing the shop name, its first banner
 * image, and today's and total appointment counts. Rows are recycled through the view tag holder,
 * so each field is set on every call, including the empty case when an entry has no shop info.
 */
package com.pelviren.kshow.mobile.app.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.base.KshowBaseAdapter;
import com.pelviren.kshow.mobile.bean.Shop;
import com.pelviren.kshow.mobile.bean.ShopsResult;

import java.util.List;

public class ShopListAdapter extends KshowBaseAdapter<ShopsResult.ShopInfosResult> {

  public ShopListAdapter(Context context, List<ShopsResult.ShopInfosResult> list) {
    super(context, list);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // The holder is created only with a new row and stored as its tag; recycled rows get it back
    // from the tag.
    ViewHolder holder = null;
    if (convertView == null) {
      convertView = inflate(R.layout.item_shop_list, parent);
      holder = new ViewHolder();
      holder.tvShopName = convertView.findViewById(R.id.tv);
      holder.tvAllReserve = convertView.findViewById(R.id.tv_all_reserve);
      holder.tvTodayReserve = convertView.findViewById(R.id.tv_today_reserve);
      holder.ivShop = convertView.findViewById(R.id.iv_shop);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    ShopsResult.ShopInfosResult item = dataSource.get(position);
    Shop shop = item.shopinfo;
    // When shopinfo is null the row is emptied, so a recycled row shows nothing of another shop.
    if (shop != null) {
      holder.tvShopName.setText(shop.name);

      // The first banner entry is used. A null or empty list, or an empty first entry, gives ""
      // instead, so the image call still runs for every row that has shop info.
      String banner_url = null;
      if (shop.banner_url != null && shop.banner_url.size() > 0) {
        if (TextUtils.isEmpty(shop.banner_url.get(0))) {
          banner_url = "";
        } else {
          banner_url = shop.banner_url.get(0);
        }
      } else {
        banner_url = "";
      }
      if (banner_url != null) {
        displayImageViewToTarget(banner_url, holder.ivShop);
      }
      // Each count is placed into HTML font tags, a grey label followed by a coloured number, then
      // parsed into styled text; the count values are inserted as they are.
      Spanned todayReserve = Html.fromHtml("<font color='#666666'>今日预约</font> <font " +
              "color='#F64444'>" + item.todaycount + "</font> ");
      Spanned allReserve = Html.fromHtml("<font color='#666666'>累计预约</font> <font " +
              "color='#212121'>" + item.totalcount + "</font> ");
      holder.tvAllReserve.setText(allReserve);
      holder.tvTodayReserve.setText(todayReserve);
    } else {
      holder.tvShopName.setText("");
      displayImageViewToTarget("", holder.ivShop);
      holder.tvAllReserve.setText("");
      holder.tvTodayReserve.setText("");
    }
    return convertView;
  }


  private class ViewHolder {
    private TextView tvShopName;
    private ImageView ivShop;
    private TextView tvAllReserve;
    private TextView tvTodayReserve;
  }

}
