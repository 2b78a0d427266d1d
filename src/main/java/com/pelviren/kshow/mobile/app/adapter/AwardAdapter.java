/*
 * Binds a list of Awards to grid cells showing name, count, source and image. In EDIT_TYPE each
 * cell also shows a checkbox that reflects the award's isCheck flag. getSelectedAward scans the
 * same list for checked awards, so selection lives on the Awards objects, not in the adapter. The
 * list is stored by reference, so changes made by the caller appear after the grid is redrawn.
 */
package com.pelviren.kshow.mobile.app.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.bean.Awards;
import com.pelviren.kshow.mobile.util.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class AwardAdapter extends BaseAdapter {

    private List<Awards> awards;
    private Activity activity;

    /**
     * 普通类型
     */
    public static final int NORMAL_TYPE = 1;
    /**
     * Only EDIT_TYPE shows the checkbox; any other value hides it.
     */
    public static final int EDIT_TYPE = 0;


    private int type = NORMAL_TYPE;


    /**
     * Leaves type at NORMAL_TYPE, so no checkbox is shown.
     */
    public AwardAdapter(Activity activity, List<Awards> awards) {
        this.activity = activity;
        this.awards = awards;
    }

    public AwardAdapter(Activity activity, List<Awards> awards, int type) {
        this(activity, awards);
        this.type = type;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem and getView still expect a non-null list.
        return awards == null ? 0 : awards.size();
    }

    @Override
    public Object getItem(int position) {
        return awards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh view is inflated and its children cached in a ViewHolder tag; a recycled view
        // gets its holder back from that tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            convertView = inflater.inflate(R.layout.item_awards_grid, parent, false);
            holder = new ViewHolder();
            holder.image = convertView
                    .findViewById(R.id.item_grida_image);
            holder.ckSelect = convertView.findViewById(R.id.ck_add);
            holder.liner_desc = convertView.findViewById(R.id.liner_desc);
            holder.tvAwardCount = convertView.findViewById(R.id.tv_award_count);
            holder.tvAwardName = convertView.findViewById(R.id.tv_award_name);
            holder.tvAwardFrom = convertView.findViewById(R.id.tv_award_from);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Checkbox visibility and checked state are set on every bind because a recycled view may
        // carry another row's state.
        if (type == EDIT_TYPE) {
            holder.ckSelect.setVisibility(View.VISIBLE);
        } else {
            holder.ckSelect.setVisibility(View.GONE);
        }

        Awards award = awards.get(position);
        holder.tvAwardName.setText(award.name);
        holder.tvAwardCount.setText("数量:" + award.count);
        holder.tvAwardFrom.setText("来自:" + award.from);
        ImageLoaderHelper.getInstance().displayImageTotarget(award.file_url, holder.image);
        holder.ckSelect.setChecked(award.isCheck);
        if (award.isCheck) {
            Log.d("TAG", "position:" + position);
        }

        return convertView;
    }

    /**
     * Returns a new list of the awards whose isCheck is true, in list order. A null or empty list
     * yields an empty list, never null.
     */
    public List<Awards> getSelectedAward() {
        List<Awards> selected = new ArrayList<>();
        for (int i = 0; this.awards != null && i < this.awards.size(); i++) {
            Awards award = this.awards.get(i);
            if (award.isCheck) {
                selected.add(award);
            }
        }
        return selected;
    }

    public class ViewHolder {
        public View liner_desc;   // 描述处
        public CheckBox ckSelect;
        public ImageView image;
        public TextView tvAwardName;
        public TextView tvAwardCount;
        public TextView tvAwardFrom;
    }
}
