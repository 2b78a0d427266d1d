/*
 * Renders LoadReserve records as rows of phone, address and creation date. The date is create_time
 * reformatted by TimeUtil to the "yyyy-MM-dd" pattern. Row views are reused through a
 * DisRecordHolder stored as the view tag.
 */
package com.pelviren.kshow.mobile.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.base.KshowBaseAdapter;
import com.pelviren.kshow.mobile.bean.LoadReserve;
import com.pelviren.kshow.mobile.util.TimeUtil;

import java.util.List;

public class DisRecordAdapter extends KshowBaseAdapter<LoadReserve> {

    public DisRecordAdapter(Context context, List<LoadReserve> loadReserves) {
        super(context, loadReserves);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DisRecordHolder holder;
        // A recycled row keeps its holder in the tag, so the findViewById lookups run once per
        // inflated view.
        if (convertView == null) {
            holder = new DisRecordHolder();
            convertView = inflate(R.layout.item_dis_record, parent);
            holder.tvPhone = convertView.findViewById(R.id.tv_phone);
            holder.tvAddr = convertView.findViewById(R.id.tv_addr);
            holder.tvDate = convertView.findViewById(R.id.tv_date);
            convertView.setTag(holder);
        } else {
            holder = (DisRecordHolder) convertView.getTag();
        }
        LoadReserve reserve = dataSource.get(position);
        holder.tvPhone.setText(reserve.phone);
        holder.tvAddr.setText(reserve.address);
        // Only the year-month-day part of create_time is shown.
        holder.tvDate.setText(TimeUtil.strForDatePatternStr(reserve.create_time, "yyyy-MM-dd"));

        return convertView;
    }

    /**
     * Static, so holders hold no reference to the adapter.
     */
    static class DisRecordHolder {
        private TextView tvPhone;
        private TextView tvAddr;
        private TextView tvDate;
    }

}
