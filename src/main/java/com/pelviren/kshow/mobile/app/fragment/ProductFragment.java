/*
 * Read-only tab that shows a product's detail entries in a list. The host calls refresh with the
 * entries once the view exists. Each call sets a new adapter over the given list, so the list
 * passed in is exactly what is shown. Unlike ProductEditFragment, it registers no delete listener
 * and keeps no entries of its own.
 */
package com.pelviren.kshow.mobile.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.app.adapter.EditGridAdapter;
import com.pelviren.kshow.mobile.base.ProBaseFragment;
import com.pelviren.kshow.mobile.bean.ProductDetail;

import java.util.ArrayList;

/**
 * Shows a product's details read-only, each as its text or its picture. Rows arrive only through
 * refresh().
 */
public class ProductFragment extends ProBaseFragment {
    /**
     * Argument key under which newInstance stores the title.
     */
    public static final String TITLE = "title";
    private View contentView;
    private ListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_tab, container, false);
        mListView = contentView.findViewById(R.id.id_stickynavlayout_innerscrollview);
        // A one-pixel header that cannot be selected, as in ProductEditFragment.
        TextView headView = new TextView(activity);
        headView.setHeight(1);
        mListView.addHeaderView(headView, null, false);
        return contentView;
    }

    public static ProductFragment newInstance(String title) {
        ProductFragment tabFragment = new ProductFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        tabFragment.setArguments(bundle);
        return tabFragment;
    }

    @Override
    public void initData() {
        // Nothing is fetched here; data comes only through refresh.
        isLoaded = true;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * Needs mListView, so it can only run after onCreateView. The adapter wraps the given list
     * itself.
     */
    public void refresh(ArrayList<ProductDetail> detail) {
        // The normal type of EditGridAdapter shows no delete icon.
        mListView.setAdapter(new EditGridAdapter(activity, detail));
    }
}
