/*
 * List adapter that shows each ProductDetail's file_url picture in an item_product_case row.
 */
package com.pelviren.kshow.mobile.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.base.KshowBaseAdapter;
import com.pelviren.kshow.mobile.bean.ProductDetail;

import java.util.List;

/**
 * A product's case pictures (file_url), one a row, read-only.
 */
public class ProductCaseAdapter extends KshowBaseAdapter<ProductDetail> {

    public ProductCaseAdapter(Context context, List<ProductDetail> cases) {
        super(context, cases);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflate(R.layout.item_product_case, parent);
        }
        ImageView ivCase = convertView.findViewById(R.id.iv_case);
        // displayImageViewToTarget comes from KshowBaseAdapter. It is called on every bind, so a
        // recycled row is pointed at the new position's URL.
        displayImageViewToTarget(dataSource.get(position).file_url, ivCase);
        return convertView;
    }
}
