/*
 * Renders award-draw records as rows of phone, drawn award name and a claim-state label. The
 * label's text, colour and enabled flag come from state(), and its visibility from the show flag
 * set by setShowOpertor. Tapping the label reports the row position to the registered
 * OnAwardClickListener.
 */
package com.pelviren.kshow.mobile.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.base.KshowBaseAdapter;
import com.pelviren.kshow.mobile.bean.AwardRecord;

import java.util.List;

public class AwardPersonAdapter extends KshowBaseAdapter<AwardRecord> {

    private boolean show; // 是否显示领取奖品，false：不显示， true：显示
    private OnAwardClickListener listener;

    public AwardPersonAdapter(Context context, List<AwardRecord> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflate(parent, R.layout.item_award_person_record);
            holder.tvPhone = convertView.findViewById(R.id.tv_phone);
            holder.tvAwardName = convertView.findViewById(R.id.tv_award_name);
            holder.tvState = convertView.findViewById(R.id.tv_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AwardRecord awardRecord = dataSource.get(position);
        holder.tvPhone.setText(awardRecord.phone);
        holder.tvAwardName.setText("抽中奖品:" + awardRecord.award_name);
        state(awardRecord.state, holder.tvState);
        // INVISIBLE rather than GONE, so the row keeps its layout. Set on every bind, as rows are
        // recycled.
        holder.tvState.setVisibility(show ? View.VISIBLE : View.INVISIBLE);

        // A new listener is attached on each bind so the captured position matches the row now
        // shown. With no listener registered, the tap does nothing.
        holder.tvState.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.award(position);
                }
            }
        });

        return convertView;
    }

    /**
     * 设置是否显示奖品领取标签
     *
     * @param isShow 是否显示奖品领取标签，false：不显示， true：显示
     */
    public void setShowOpertor(boolean isShow) {
        this.show = isShow;
    }

    class ViewHolder {
        public TextView tvPhone;
        public TextView tvAwardName;
        public TextView tvState;
    }

    /**
     * "0" gives an enabled black unclaimed label, and "1" gives a disabled red claimed label. Any
     * other value, including null, leaves the text, colour and enabled state from the view's
     * previous bind.
     */
    protected void state(String state, TextView tv) {
        if ("0".equals(state)) {
            tv.setText("未领取");
            tv.setTextColor(Color.BLACK);
            tv.setEnabled(true);
        } else if ("1".equals(state)) {
            tv.setText("已领取");
            tv.setTextColor(Color.parseColor("#F74545"));
            tv.setEnabled(false);
        }

    }


    /**
     * Swaps the backing list only; this method does not redraw.
     */
    public void setmDatas(List<AwardRecord> datas) {
        dataSource = datas;
    }

    /**
     * Receives the adapter position of the row whose state label was tapped.
     */
    public interface OnAwardClickListener {
        void award(int position);
    }

    public void setOnAwardClickListener(OnAwardClickListener listener) {
        this.listener = listener;
    }


}
