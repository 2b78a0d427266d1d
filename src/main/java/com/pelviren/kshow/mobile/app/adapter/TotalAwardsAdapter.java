/*
 * Lists award entries, each with an image, a name, a visibility label and a delete icon shown in
 * edit mode. Views are reused through the tag holder. Delete taps report the row position through
 * DelClickListener, an interface ShopTitleAdapter also uses.
 */
package com.pelviren.kshow.mobile.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.base.KshowBaseAdapter;
import com.pelviren.kshow.mobile.bean.Awards;

import java.util.List;

public class TotalAwardsAdapter extends KshowBaseAdapter<Awards> {

  /**
   * Boxed flag, false by default. getView unboxes it, so setIsEdit needs a non-null value.
   */
  private Boolean isEdit = false;
  private DelClickListener delClickListener;

  public TotalAwardsAdapter(Context context, List<Awards> list) {
    super(context, list);
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if (convertView == null) {
      convertView = inflate(R.layout.item_awards_grid_total, parent);
      holder = new ViewHolder();
      holder.image = convertView.findViewById(R.id.item_grida_image);
      holder.tvAwardName = convertView.findViewById(R.id.tv_award_name);
      holder.tvAwardFrom = convertView.findViewById(R.id.tv_award_privlege);
      holder.ivDel = convertView.findViewById(R.id.iv_del);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    // Replaced on each call so a reused view reports its current position; without a listener the
    // tap is ignored.
    holder.ivDel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (delClickListener != null) {
          delClickListener.onDelClick(position);
        }
      }
    });
    if (isEdit) {
      holder.ivDel.setVisibility(View.VISIBLE);
    } else {
      holder.ivDel.setVisibility(View.GONE);
    }

    Awards award = dataSource.get(position);
    holder.tvAwardName.setText(award.name);
    holder.tvAwardFrom.setText("权限:" + privilege(award.is_public));
    displayImageViewToTarget(award.file_url, holder.image);
    return convertView;
  }

  public void setDelClickListener(DelClickListener delClickListener) {
    this.delClickListener = delClickListener;
  }

  /**
   * Because the constant is the receiver of equals, any value other than "0" or "1", null
   * included, gives the unknown label rather than throwing.
   */
  private String privilege(String is_public) {
//0:公开，1:私有
    return "0".equals(is_public) ? "公开" : "1".equals(is_public) ? "私有" : "未知";
  }


  public void setIsEdit(Boolean isEdit) {
    this.isEdit = isEdit;
  }

  /**
   * Callback for delete taps, given the adapter position of the tapped row.
   */
  public interface DelClickListener {
    void onDelClick(int position);
  }

  public class ViewHolder {
    public ImageView image;
    public TextView tvAwardName;
    public ImageView ivDel;
    public TextView tvAwardFrom;

  }


}
