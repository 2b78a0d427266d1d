/*
 * Shows a ViewPager with one page, a PrivateAwardFragment where the user picks awards. When the
 * right-hand "完成" button is pressed, complete collects that fragment's selected awards. It then
 * returns them to the caller as the "awards" extra with RESULT_OK. The privateAwardFragment field
 * is re-pointed by the adapter's instantiateItem, so complete reads the fragment actually
 * attached.
 */
package com.pelviren.kshow.mobile.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.app.fragment.PrivateAwardFragment;
import com.pelviren.kshow.mobile.base.BaseActivity;
import com.pelviren.kshow.mobile.base.ProBaseFragment;
import com.pelviren.kshow.mobile.bean.Awards;

import java.util.ArrayList;
import java.util.List;

public class AwardManageActivity extends BaseActivity {
    private DisplayMetrics dm;
    /**
     * getCount and getPageTitle read this array, so frags must hold at least as many fragments as
     * there are titles.
     */
    private String[] mTitles = {"私有"};
    private ViewPager mViewPager;
    /**
     * Fragment几个页面
     */
    private PrivateAwardFragment privateAwardFragment;

    private List<ProBaseFragment> frags = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.award_activity);

        initView();

        initData();
    }

    private void initView() {
        initTopNav();
        tvTitle.setText("奖品管理");
        btnRight.setText("完成");
        btnRight.setVisibility(View.VISIBLE);

        dm = getResources().getDisplayMetrics();

        mViewPager = findViewById(R.id.view_pager);
    }

    private void initData() {

        privateAwardFragment = PrivateAwardFragment.newInstance();
        frags.add(privateAwardFragment);
        FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles[position];
            }

            @Override
            public int getCount() {
                return mTitles.length;
            }

            @Override
            public Fragment getItem(int position) {
                // The adapter hands back the instances held in frags. After a recreation the pager
                // reuses the restored fragment instead, which instantiateItem keeps for complete.
                return frags.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Whether the manager restores an existing fragment or creates one through
                // getItem, the field ends up pointing at the attached instance.
                privateAwardFragment = (PrivateAwardFragment) super.instantiateItem(container, position);
                return privateAwardFragment;
            }

        };
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
    }

    /**
     * The result is always a list, possibly empty: a missing fragment, a null selection or an
     * empty one all add nothing, so the caller gets an empty ArrayList.
     */
    public void complete() {
        ArrayList<Awards> selectedAward = new ArrayList<Awards>();
        if (privateAwardFragment != null) {
            List<Awards> privateAwards = privateAwardFragment.getSelectedAward();
            if (privateAwards != null && privateAwards.size() > 0) {
                selectedAward.addAll(privateAwards);
            }
        }
        Intent intent = new Intent();
        intent.putExtra("awards", selectedAward);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void rightClick(View v) {
        super.rightClick(v);
        complete();
    }
}
