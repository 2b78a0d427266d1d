/*
 * Sort-option adapter over a label array with one selected position and a direction flag. The
 * selected label gets the title colour, and an arrow shows its direction unless it is position 0.
 * Every other row is grey and keeps its arrow hidden.
 */
package com.pelviren.kshow.mobile.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.base.KshowBaseAdapter;

import java.util.Arrays;

/**
 * Sort labels. The selected one is drawn in the title colour with an arrow for its direction
 * (up when asc is true). Position 0, the default order, has no direction.
 */
public class SortListAdapter extends KshowBaseAdapter<String> {

    private int selected;
    private boolean asc;

    public SortListAdapter(Context context, String[] labels, int selected, boolean asc) {
        // Arrays.asList gives a fixed-size view backed by the labels array, so the list cannot
        // grow or shrink.
        super(context, Arrays.asList(labels));
        this.selected = selected;
        this.asc = asc;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflate(R.layout.item_sort_list, parent);
        }
        TextView tvName = convertView.findViewById(R.id.tv_name);
        ImageView ivArrow = convertView.findViewById(R.id.iv_arrow);
        tvName.setText(dataSource.get(position));
        // Colour and arrow are set on every bind, so a recycled row never carries over the
        // previous selection.
        if (position == selected) {
            tvName.setTextColor(tvName.getResources().getColor(R.color.titile_bg_color));
        } else {
            tvName.setTextColor(Color.parseColor("#666666"));
        }
        // For example, selected = 2 with asc false draws label 2 in the title colour with a down
        // arrow. selected = 0 colours label 0 but hides its arrow.
        if (position == selected && position != 0) {
            ivArrow.setImageResource(asc ? android.R.drawable.arrow_up_float
                    : android.R.drawable.arrow_down_float);
            ivArrow.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the arrow's space, so the labels stay aligned
            // whether or not they show an arrow.
            ivArrow.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
