/*
 * Binds Awards to grid cells showing name, count and image. In EDIT_TYPE each award cell gets a
 * delete icon that reports its position to DelClickListener, and the grid gets one extra trailing
 * cell past the end of the list that shows a fixed drawable instead of an award. Images load
 * through ImageLoaderHelper: file_url is used directly when it starts with "http" and otherwise as
 * a local file path.
 */
package com.pelviren.kshow.mobile.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.bean.Awards;
import com.pelviren.kshow.mobile.util.ImageLoaderHelper;

import java.util.List;

public class EditAwardAdapter extends BaseAdapter {
    private List<Awards> awards;
    private Activity activity;
    /**
     * 普通类型
     */
    public static final int NORMAL_TYPE = 1;
    public static final int EDIT_TYPE = 0;

    /**
     * Defaults to normal mode; only the three-argument constructor changes it.
     */
    private int type = NORMAL_TYPE;
    private DelClickListener delClickListener;

    public EditAwardAdapter(Activity activity, List<Awards> awards) {
        this.activity = activity;
        this.awards = awards;
    }

    public EditAwardAdapter(Activity activity, List<Awards> awards, int type) {
        this.activity = activity;
        this.awards = awards;
        this.type = type;
    }

    @Override
    public int getCount() {
        // In edit mode the count is size plus one for the trailing cell, so 3 awards give 4 cells
        // at positions 0 to 3. A null list gives 0 in either mode.
        int count = 0;
        if (type == NORMAL_TYPE) {
            if (awards != null) {
                count = awards.size();
            }
        } else {
            if (awards != null) {
                count = awards.size() + 1;
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Valid only for award positions; the trailing edit cell has no award behind it.
        return awards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            convertView = inflater.inflate(R.layout.item_award_grid, parent, false);
            holder = new ViewHolder();
            holder.image = convertView
                    .findViewById(R.id.item_grida_image);
            holder.ivDel = convertView.findViewById(R.id.iv_del);
            holder.liner_desc = convertView.findViewById(R.id.liner_desc);
            holder.tvAwardCount = convertView.findViewById(R.id.tv_award_count);
            holder.tvAwardName = convertView.findViewById(R.id.tv_award_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (type == EDIT_TYPE) {
            holder.ivDel.setVisibility(View.VISIBLE);
        } else {
            holder.ivDel.setVisibility(View.GONE);
        }
        // Position awards.size() exists only in edit mode, so this branch picks out the trailing
        // cell. It hides the delete icon and description shown above, since a recycled cell may
        // have them visible.
        if (position == awards.size() && type == EDIT_TYPE) {
            // 编辑模式下最后一格显示添加图标
            String uri = "drawable://2130903073";
            ImageLoaderHelper.getInstance().displayImageTotarget(uri, holder.image);

            holder.ivDel.setVisibility(View.GONE);
            holder.liner_desc.setVisibility(View.GONE);
        } else {
            holder.liner_desc.setVisibility(View.VISIBLE);
            Awards award = awards.get(position);
            holder.tvAwardName.setText(award.name);
            holder.tvAwardCount.setText("数量:" + award.count);
            if (award.file_url.startsWith("http")) {
                ImageLoaderHelper.getInstance().displayImageTotarget(award.file_url, holder.image);
            } else {
                ImageLoaderHelper.getInstance().displayImageTotarget("file:///" + award.file_url, holder.image);
            }

            // Set only in the award branch; the trailing cell hides its icon instead, so its
            // position is never reported.
            holder.ivDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delClickListener != null) {
                        delClickListener.onDelClick(position);
                    }
                }
            });
        }

        return convertView;
    }

    public class ViewHolder {
        public ImageView ivDel;     // 删除
        public View liner_desc;   // 描述处
        public ImageView image;
        public TextView tvAwardName;
        public TextView tvAwardCount;
    }

    public interface DelClickListener {
        void onDelClick(int position);
    }

    public void setDelClickListener(DelClickListener delClickListener) {
        this.delClickListener = delClickListener;
    }

}
