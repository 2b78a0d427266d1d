/*
 * Grid adapter of catalog names that marks one position as selected. It sets both the view's
 * selected state and its text colour: the title colour for the selected cell and grey for the
 * others.
 */
package com.pelviren.kshow.mobile.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.base.KshowBaseAdapter;
import com.pelviren.kshow.mobile.bean.ProductCatelog;

import java.util.List;

/**
 * Catalog names in a grid. The cell at the selected position is drawn in the title colour; -1
 * marks none.
 */
public class ProductCatalogAdapter extends KshowBaseAdapter<ProductCatelog> {

    /**
     * -1 never equals a real position, so by default no cell is highlighted.
     */
    private int selected = -1;

    public ProductCatalogAdapter(Context context, List<ProductCatelog> list) {
        super(context, list);
    }

    public ProductCatalogAdapter(Context context, List<ProductCatelog> list, int selected) {
        super(context, list);
        this.selected = selected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflate(R.layout.item_product_catalog, parent);
        }
        TextView tvName = convertView.findViewById(R.id.tv_name);
        tvName.setText(dataSource.get(position).name);
        // The selected state lets a state-list drawable in item_product_catalog follow the
        // selection as well as the text colour.
        tvName.setSelected(position == selected);
        // Both branches set a colour, so a recycled cell never keeps the previous highlight. For
        // example, with selected = 2 only cell 2 gets the title colour and all the others get
        // #666666.
        if (position == selected) {
            tvName.setTextColor(tvName.getResources().getColor(R.color.titile_bg_color));
        } else {
            tvName.setTextColor(Color.parseColor("#666666"));
        }
        return convertView;
    }
}
