/*
 * Shows images full screen in a swipeable pager with a page counter. Without a "flag" extra it
 * pages the URL list from EXTRA_IMAGE_URLS, shows the counter and hides the select button. With a
 * flag it pages three fixed drawable entries, hides the counter, and select returns the chosen
 * page. pagerPosition follows the selected page and starts from the intent index or the saved
 * state.
 */
package com.pelviren.kshow.mobile.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.app.adapter.ImagePagerAdapter;
import com.pelviren.kshow.mobile.view.photoview.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 放大，缩小查看图片
 */
public class PhotoShowActivity extends FragmentActivity {
	private List<String> urls;

    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    private static final String STATE_POSITION = "STATE_POSITION";
    private HackyViewPager mPager;
    private int pagerPosition;
	private TextView tvIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_show);

        tvIndicator = findViewById(R.id.tv_indicator);
		mPager = findViewById(R.id.pager);
        // Defaults to the first page when no index is sent.
        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        String flag = getIntent().getStringExtra("flag");
        if (TextUtils.isEmpty(flag)) {
            urls = (ArrayList<String>) getIntent().getSerializableExtra(EXTRA_IMAGE_URLS);
            findViewById(R.id.btn_select).setVisibility(View.GONE);
        } else {
            tvIndicator.setVisibility(View.GONE);
            urls = new ArrayList<>();
            urls.add("drawable://2130903053");
            urls.add("drawable://2130903055");
            urls.add("drawable://2130903054");
        }
        // With no images the activity returns here, and the pager never gets an adapter.
        if(urls == null || urls.size() < 1){
        	return;
        }
        ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
		mPager.setAdapter(mAdapter);
		// The counter is 1-based: index 0 of three images reads "1 / 3".
		tvIndicator.setText(pagerPosition + 1 + " / " + urls.size());

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				tvIndicator.setText((position + 1) + " / " + urls.size());
				pagerPosition = position;
			}
		});
        // A saved position outranks the intent index. It is applied after the listener is
        // attached, so a page change also updates the counter and pagerPosition.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }

        mPager.setCurrentItem(pagerPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    public void select(View v) {
        // Returns the launching intent with "position" added, so the caller gets back its own
        // extras plus the chosen page.
        Intent intent = getIntent();
        intent.putExtra("position", pagerPosition);
        setResult(RESULT_OK, intent);
        finish();
    }
}
