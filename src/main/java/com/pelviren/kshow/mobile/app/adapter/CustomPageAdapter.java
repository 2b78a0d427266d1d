/*
 * Pager adapter over BasePage objects that already hold their views. When ViewPager asks for a
 * page, that page's root view is added to the container and returned as the page key, and it is
 * removed again when the page is destroyed.
 */
package com.pelviren.kshow.mobile.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.base.BasePage;

import java.util.ArrayList;

/**
 * Shows each BasePage's view as one ViewPager page. Without titles the customer pages' titles
 * (预约客户, 浏览客户) go to the tab strip.
 */
public class CustomPageAdapter extends PagerAdapter {

    private ArrayList<BasePage> pages;
    private String[] titles;

    public CustomPageAdapter(Context context, ArrayList<BasePage> pages) {
        // Reads the default titles from the custom_page_titles array. The context is used only
        // here and is not kept.
        this(context, pages, context.getResources().getStringArray(R.array.custom_page_titles));
    }

    public CustomPageAdapter(Context context, ArrayList<BasePage> pages, String[] titles) {
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // A null page list gives zero pages rather than an exception.
        return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so a plain identity test is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same root view is reused each time a page comes back. It has to have been removed by
        // destroyItem first, because addView throws if the view still has a parent.
        View view = pages.get(position).getRootView();
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // There is no bounds check: a position past the end of titles throws
        // ArrayIndexOutOfBoundsException, so titles needs at least getCount() entries.
        return titles[position];
    }
}
