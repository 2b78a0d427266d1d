/*
 * List adapter for User rows, showing the username and the phone number prefixed with "电话:". Each
 * row's two TextViews are kept in a ViewHolder stored as the row's tag.
 */
package com.pelviren.kshow.mobile.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.base.KshowBaseAdapter;
import com.pelviren.kshow.mobile.bean.User;

import java.util.List;

/**
 * Users found by phone number, shown with name and phone.
 */
public class DisFroSrcAdapter extends KshowBaseAdapter<User> {

    public DisFroSrcAdapter(Context context, List<User> users) {
        super(context, users);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout and caches both TextViews. A recycled row reads them back
        // from its tag, so findViewById runs once per row view, not once per bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflate(R.layout.item_dis_fro_src, parent);
            holder.tvName = convertView.findViewById(R.id.tv_name);
            holder.tvPhone = convertView.findViewById(R.id.tv_phone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // dataSource is the list given to the KshowBaseAdapter constructor.
        User user = dataSource.get(position);
        holder.tvName.setText(user.username);
        // String concatenation turns a null telephone into "电话:null".
        holder.tvPhone.setText("电话:" + user.telephone);
        return convertView;
    }

    static class ViewHolder {
        private TextView tvName;
        private TextView tvPhone;
    }
}
