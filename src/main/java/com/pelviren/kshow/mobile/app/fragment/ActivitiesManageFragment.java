/*
 * Hosts the activity-management screen: a header with shortcut rows and a two-tab pager holding a
 * running-activities page and an ended-activities page. onCreateView runs initView to bind the
 * views, then setListener to wire the tab listener, then initData to build the pages and adapter;
 * initData needs the views bound by initView. Each BasePage loads its own data through initData:
 * first for the starting tab, then when a tab is first selected, and again for every page when the
 * application-wide refresh flag is set on resume.
 */
package com.pelviren.kshow.mobile.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.app.activity.AddActivitiesActivity;
import com.pelviren.kshow.mobile.app.activity.TotalAwardsActivity;
import com.pelviren.kshow.mobile.app.adapter.CustomPageAdapter;
import com.pelviren.kshow.mobile.app.page.ActivityEndPage;
import com.pelviren.kshow.mobile.app.page.ActivityPage;
import com.pelviren.kshow.mobile.base.BaseFragment;
import com.pelviren.kshow.mobile.base.BasePage;
import com.pelviren.kshow.mobile.base.KShopApplication;
import com.pelviren.kshow.mobile.view.PagerSlidingTabStrip;

import java.util.ArrayList;

public class ActivitiesManageFragment extends BaseFragment implements View.OnClickListener {
    private View contentView;
    
    private DisplayMetrics dm;
    public ViewPager viewPager;
    private PagerSlidingTabStrip pagerSlideTabStrip;
    /**
     * Page order matches the titles array built in initData, so index 0 is the running page and
     * index 1 the ended page. The tab listener and onResume both index into this list.
     */
    private ArrayList<BasePage> pages = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.frag_activities_manage, container, false);
        initView();
        setListener();
        initData();
        return contentView;
    }

    @Override
    protected void initView() {
        ((TextView) contentView.findViewById(R.id.tv_title)).setText("活动管理");
        contentView.findViewById(R.id.rl_support_award).setOnClickListener(this);
        contentView.findViewById(R.id.rl_release_activity).setOnClickListener(this);
        contentView.findViewById(R.id.rl_award_manage).setOnClickListener(this);
        contentView.findViewById(R.id.imgbtn_left).setVisibility(View.INVISIBLE);
        dm = getResources().getDisplayMetrics();
        pagerSlideTabStrip = contentView.findViewById(R.id.tab);
        viewPager = contentView.findViewById(R.id.view_pager);
    }

    @Override
    public void initData() {
        ActivityPage runningPage = new ActivityPage(activity);
        ActivityEndPage endPage = new ActivityEndPage(activity);
        // Cleared first because the fragment instance, and this list, can outlive its view; a
        // recreated view would otherwise append a second pair of pages.
        pages.clear();
        pages.add(runningPage);
        pages.add(endPage);
        String[] titles = {getString(R.string.ing), getString(R.string.ending)};
        CustomPageAdapter adapter = new CustomPageAdapter(activity, pages, titles);
        viewPager.setAdapter(adapter);
        pagerSlideTabStrip.setViewPager(viewPager);
        pagerSlideTabStrip.initial(dm);
        viewPager.setOffscreenPageLimit(0);
        // The starting page is loaded here directly. Other tabs are loaded by the page-change
        // listener only when they are selected.
        pages.get(0).initData();
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void setListener() {
        pagerSlideTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Load a page's data the first time it is selected
                BasePage page = pages.get(position);
                // A page that has not set isLoadSuccess is loaded again on each selection; once it
                // is set, reselecting the tab does not reload it.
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
    }

    @Override
    public void onClick(View v) {
        // A user whose user_type is "3" only sees the auth_cannot toast and no screen opens. Every
        // other user goes on to the id switch.
        if("3".equals(user.user_type)){
            showToast(getString(R.string.auth_cannot));
        }else{
            Class<? extends Activity> targetClz = null;
            // The release row starts its screen directly through addActivity. The award-manage row
            // sets targetClz, which is started below. Any other id, including the support-award
            // row, leaves targetClz null, so nothing opens.
            switch (v.getId()) {
            case R.id.rl_release_activity:
                addActivity();
                break;
            case R.id.rl_award_manage:
                targetClz = TotalAwardsActivity.class;
                break;
            default:
                break;
            }
            if(targetClz != null) {
                Intent intent = new Intent(activity, targetClz);
                startActivity(intent);
            }
        }
    }
    
    private void addActivity(){
       Intent intent = new Intent(activity, AddActivitiesActivity.class);
       startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so one raised flag causes one reload of every
        // page, including a tab not yet visited.
        if (KShopApplication.getApp().needRefresh()) {
            KShopApplication.getApp().setNeedFresh(false);
            for (BasePage page : pages) {
                page.initData();
            }
        }
    }
}
