/*
 * Shows a read-only list of product cases handed in from outside. initView adds a 1-pixel header,
 * and each refresh call replaces the list adapter with a new one built over the given cases.
 * initData loads nothing and only sets the inherited isLoaded flag.
 */
package com.pelviren.kshow.mobile.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.app.adapter.ProductCaseAdapter;
import com.pelviren.kshow.mobile.base.ProBaseFragment;
import com.pelviren.kshow.mobile.bean.ProductDetail;

import java.util.ArrayList;

public class CasesFragment extends ProBaseFragment {
    public static final String TITLE = "title";
    private View contentView;
    private ListView mListView;
 
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_tab, container, false);
        initView();
        return contentView;
    }

    private void initView() {
        mListView = contentView.findViewById(R.id.id_stickynavlayout_innerscrollview);
        TextView headView = new TextView(activity);
        headView.setHeight(1);
        mListView.addHeaderView(headView, null, false);
    }
    
    /**
     * Stores the title in the arguments under TITLE, which survive fragment recreation.
     */
    public static CasesFragment newInstance(String title) {
        CasesFragment tabFragment = new CasesFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        tabFragment.setArguments(bundle);
        return tabFragment;
    }

    @Override
    public void initData() {
        isLoaded = true;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }

    public void refresh(ArrayList<ProductDetail> cases){
        // A new adapter is built on each call, so the list shows exactly the latest cases passed
        // in. The header was added in initView, before any adapter was set.
        ProductCaseAdapter adapter = new ProductCaseAdapter(activity, cases);
        mListView.setAdapter(adapter);
    }
}
