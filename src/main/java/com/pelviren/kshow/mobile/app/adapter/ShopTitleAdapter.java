/*
 * Shows shop banner entries in a list, each with an image, a caption built from the entry's type
 * and a delete icon. Delete taps are reported through the listener interface declared in
 * TotalAwardsAdapter. Views are reused through the tag holder. The edit flag is read on every
 * getView, so after setEdit the list must be redrawn before the icons change.
 */
package com.pelviren.kshow.mobile.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.base.KshowBaseAdapter;
import com.pelviren.kshow.mobile.bean.ShopTitle;
import com.pelviren.kshow.mobile.util.ImageLoaderHelper;

import java.util.List;

/**
 * Shop banner items show an image and a caption. The edit flag controls whether delete icons are
 * shown.
 */
public class ShopTitleAdapter extends KshowBaseAdapter<ShopTitle> {
  private TotalAwardsAdapter.DelClickListener delClickListener;
  /**
   * False unless set by the three-argument constructor or by setEdit.
   */
  private boolean edit;

  public ShopTitleAdapter(Context context, List<ShopTitle> dataSource) {
    super(context, dataSource);
  }

  public ShopTitleAdapter(Context context, List<ShopTitle> dataSource, boolean edit) {
    super(context, dataSource);
    this.edit = edit;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder holder = null;
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = inflate(R.layout.item_shop_titles, parent);
      holder.iv = convertView.findViewById(R.id.iv);
      holder.ivDel = convertView.findViewById(R.id.iv_del);
      holder.tvDesc = convertView.findViewById(R.id.tv_desc);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    // A fresh listener is set on each call, so a reused view reports the position it now shows,
    // not the one it was created for. With no listener set, taps do nothing.
    holder.ivDel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (delClickListener != null) {
          delClickListener.onDelClick(position);
        }
      }
    });
    if (edit) {
      holder.ivDel.setVisibility(View.VISIBLE);
    } else {
      holder.ivDel.setVisibility(View.GONE);
    }

    ShopTitle shopTitle = dataSource.get(position);
    ImageLoaderHelper.getInstance().displayImageTotarget(shopTitle.file_url, holder.iv);

    // Visibility is reset first because a reused view may have been hidden by the last branch.
    // Type "0" shows name after an activity label, "1" shows jump_url after a link label, and any
    // other value, null included, hides the caption but keeps its space.
    holder.tvDesc.setVisibility(View.VISIBLE);
    if ("0".equals(shopTitle.type)) {
      holder.tvDesc.setText("活动:" + shopTitle.name);
    } else if ("1".equals(shopTitle.type)) {
      holder.tvDesc.setText("链接:" + shopTitle.jump_url);
    } else {
      holder.tvDesc.setVisibility(View.INVISIBLE);
    }

    return convertView;
  }

  public void setEdit(boolean edit) {
    this.edit = edit;
  }

  public void setDelClickListener(TotalAwardsAdapter.DelClickListener delClickListener) {
    this.delClickListener = delClickListener;
  }


  static class ViewHolder {
    private ImageView iv;
    private ImageView ivDel;
    private TextView tvDesc;
  }
}
