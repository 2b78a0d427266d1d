/*
 * List adapter that shows each catalog's name in an item_manage_catelog row, with no buttons of
 * its own.
 */
package com.pelviren.kshow.mobile.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.base.KshowBaseAdapter;
import com.pelviren.kshow.mobile.bean.ProductCatelog;

import java.util.List;

/**
 * The shop's own catalogs by name. Edit and delete go through the activity's row click.
 */
public class ManageCatelogAdapter extends KshowBaseAdapter<ProductCatelog> {

    public ManageCatelogAdapter(Context context, List<ProductCatelog> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // There is no ViewHolder, so a recycled row repeats the findViewById lookup on every bind.
        if (convertView == null) {
            convertView = inflate(R.layout.item_manage_catelog, parent);
        }
        TextView tvName = convertView.findViewById(R.id.tv_name);
        tvName.setText(dataSource.get(position).name);
        return convertView;
    }
}
