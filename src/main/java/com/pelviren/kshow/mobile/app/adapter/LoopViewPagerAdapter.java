package com.pelviren.kshow.mobile.app.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelviren.kshow.mobile.bean.ShopTitle;
import com.pelviren.kshow.mobile.util.DensityUtil;
import com.pelviren.kshow.mobile.util.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shop banners in a ViewPager that scrolls round in both directions when there are two or more,
 * with one dot per banner in the indicator group; the dot of the shown banner is white.
 */
public class LoopViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    /**
     * How many times the banners repeat. Kept small: ViewPager walks every page between the old
     * and the new one on setCurrentItem.
     */
    private static final int ROUNDS = 100;

    private ViewPager viewPager;
    private ViewGroup indicators;
    private List<ShopTitle> list = new ArrayList<>();

    public LoopViewPagerAdapter(ViewPager viewPager, ViewGroup indicators) {
        this.viewPager = viewPager;
        this.indicators = indicators;
    }

    /**
     * Takes a copy, so the caller may change its list before handing it over again.
     */
    public void setList(List<ShopTitle> list) {
        this.list = new ArrayList<>();
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
        initIndicators();
        if (this.list.size() > 1) {
            // start on the first banner in the middle round, so there is room to scroll both ways
            viewPager.setCurrentItem(this.list.size() * ROUNDS / 2, false);
        }
        updateIndicators(0);
    }

    @Override
    public int getCount() {
        return list.size() > 1 ? list.size() * ROUNDS : list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoaderHelper.getInstance().displayImageTotarget(
                list.get(position % list.size()).file_url, imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // pages are rebuilt after setList
        return POSITION_NONE;
    }

    private void initIndicators() {
        indicators.removeAllViews();
        int size = DensityUtil.dp2px(6, indicators.getContext());
        for (int i = 0; list.size() > 1 && i < list.size(); i++) {
            View dot = new View(indicators.getContext());
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            indicators.addView(dot, params);
        }
    }

    private void updateIndicators(int current) {
        for (int i = 0; i < indicators.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == current ? Color.WHITE : Color.parseColor("#80FFFFFF"));
            indicators.getChildAt(i).setBackground(dot);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (list.size() > 0) {
            updateIndicators(position % list.size());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
