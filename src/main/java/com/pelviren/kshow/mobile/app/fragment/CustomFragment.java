/*
 * Hosts the customer-management screen as a two-tab pager: an appointment page at index 0 and a
 * viewer page at index 1. onCreateView runs initView, then initData, then setListener, so the
 * page-change listener is attached only after the starting page is chosen. The starting tab comes
 * from an application-wide customTab value, which initData reads and resets. After that, pages are
 * loaded when they are first selected.
 */
package com.pelviren.kshow.mobile.app.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.app.adapter.CustomPageAdapter;
import com.pelviren.kshow.mobile.app.page.AppointCustomPage;
import com.pelviren.kshow.mobile.app.page.ViewerPage;
import com.pelviren.kshow.mobile.base.BaseFragment;
import com.pelviren.kshow.mobile.base.BasePage;
import com.pelviren.kshow.mobile.base.KShopApplication;
import com.pelviren.kshow.mobile.view.PagerSlidingTabStrip;

import java.util.ArrayList;

public class CustomFragment extends BaseFragment {
    private View contentView;
    private CustomPageAdapter adapter;
    private DisplayMetrics dm;
    public ViewPager viewPager;
    private PagerSlidingTabStrip pagerSlideTabStrip;
    private ArrayList<BasePage> pages = new ArrayList<>();
    private ImageButton imgbtnLeft;
    private TextView tvTitle;
    private LinearLayout btnRight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.page_appoint_custom, container, false);
        initView();
        initData();
        setListener();
        return contentView;
    }

    @Override
    protected void initView() {
        dm = getResources().getDisplayMetrics();
        pagerSlideTabStrip = contentView.findViewById(R.id.tab);
        viewPager = contentView.findViewById(R.id.view_pager);
        imgbtnLeft = contentView.findViewById(R.id.imgbtn_left);
        tvTitle = contentView.findViewById(R.id.tv_title);
        // The left button is removed from the layout and the right button is kept invisible, so
        // the title bar shows only the title.
        imgbtnLeft.setVisibility(View.GONE);
        btnRight =  contentView.findViewById(R.id.btn_right);
        btnRight.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initData() {
        tvTitle.setText("客户管理");
        AppointCustomPage appointPage = new AppointCustomPage(activity);
        ViewerPage viewerPage = new ViewerPage(activity);
        // Cleared so that a recreated view does not append a second pair of pages to this list.
        pages.clear();
        pages.add(appointPage);
        pages.add(viewerPage);
        adapter = new CustomPageAdapter(activity, pages);
        viewPager.setAdapter(adapter);
        pagerSlideTabStrip.setViewPager(viewPager);
        pagerSlideTabStrip.initial(dm);
        viewPager.setOffscreenPageLimit(0);
        // -1 opens the default tab. Any other value opens page 1 and is reset to -1, so the jump
        // happens only once. Example: a customTab of 0 still selects page 1.
        int customTab = KShopApplication.getApp().getCustomTab();
        if(customTab == -1){
            pages.get(0).initData();
            viewPager.setCurrentItem(0);
        }else{
            // The chosen page is loaded directly because the listener that loads pages on
            // selection is attached only later, in setListener.
            pages.get(1).initData();
            viewPager.setCurrentItem(1);
            KShopApplication.getApp().setCustomTab(-1);
        }
    }

    @Override
    protected void setListener() {
        pagerSlideTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Load a page's data the first time it is selected
                BasePage page = pages.get(position);
                // A page not yet marked isLoadSuccess is loaded on each selection; once it is set,
                // reselecting the page does not reload it.
                if (!page.isLoadSuccess) {
                    page.initData();
                }
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
     }
}
