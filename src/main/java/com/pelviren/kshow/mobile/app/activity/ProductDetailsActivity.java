/*
 * Shows one product. The header is filled right away from the Product passed in the intent; the
 * full record is then requested, and the header and the details and cases tabs are refreshed from
 * it. A failed request is treated as a deleted product and closes the screen with a refresh
 * result. The edit button appears only for a distribution account viewing its own product; editing
 * is started for a result, and any return reloads the product. Tapping the image opens
 * PhotoShowActivity on the product picture.
 */
package com.pelviren.kshow.mobile.app.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.app.fragment.CasesFragment;
import com.pelviren.kshow.mobile.app.fragment.ProductFragment;
import com.pelviren.kshow.mobile.base.BaseActivity;
import com.pelviren.kshow.mobile.base.ProBaseFragment;
import com.pelviren.kshow.mobile.bean.OneProductBean;
import com.pelviren.kshow.mobile.bean.Product;
import com.pelviren.kshow.mobile.bean.ProductDetail;
import com.pelviren.kshow.mobile.http.ProductHttp;
import com.pelviren.kshow.mobile.http.RetrofitUtil;
import com.pelviren.kshow.mobile.util.DialogUtil;
import com.pelviren.kshow.mobile.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品详情页
 */
public class ProductDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These are the codes stored in product.unit. parseUnit turns them into the display word,
     * which is used only when unitex is empty.
     */
    private static final String UNIT_SQUARE_METER = "0"; // 平方
    private static final String UNIT_SET = "1";   // 套
    private static final String UNIT_COUNT = "2";    // 个
    private static final String UNIT_METER = "3";    // 米
    private static final String UNIT_K = "4";    // 块
    private static final String UNIT_T = "5";   // 台
    private static final String UNIT_Q = "6";   // 圈
    private static final String UNIT_B = "7";     // 把
    private static final String UNIT_TONG = "8";   // 桶
    private static final String UNIT_Z = "9";   // 张

    private CasesFragment caseFragment;

    private ProductFragment productFragment;
    /**
     * Holds the pages in tab order. getItem indexes this list while getCount uses mTitles, so both
     * must keep the same length and order.
     */
    private List<ProBaseFragment> frags = new ArrayList<ProBaseFragment>();

    private ImageView ivProduct;
    private TextView tvHotView, tvOriPrice, tvProductName;
    private ViewPager mViewPager;
    private Product product;
    private OneProductBean oneProductBean;
    private PagerSlidingTabStrip pagerSlidingTabStrip;
    private String[] mTitles = { "产品详情", "案例展示" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_good_infos);

        initViews();
        initDatas();
        initListener();
    }

    private void initListener() {
        ivProduct.setOnClickListener(this);
        tvHotView.setOnClickListener(this);
    }

    private void initDatas() {
        // Without a product extra nothing below runs: no request is made and no tabs are built.
        product = (Product) getIntent().getSerializableExtra("product");
        if (product != null) {

            // Decided from the intent copy of the product, before the server record arrives.
            judgePower();
            tvTitle.setText(product.name);

            String url = product.thumb_url;
            // A thumb path starting with "photo" is relative to the shop server, so "photo/a.jpg"
            // becomes server_url + "/photo/a.jpg". Any other value is used as given.
            if (!TextUtils.isEmpty(product.thumb_url) && product.thumb_url.startsWith("photo")) {
                url =  shop.server_url + "/" + product.thumb_url;
            }
            displayImageToTarget(url, ivProduct);
            tvHotView.setText(product.view_times + "人浏览");
            // unitex wins when set. For example, with unitex empty, unit "3" and price 12, the
            // label reads "单价:￥12/米".
            String unit = TextUtils.isEmpty(product.unitex) ? parseUnit(product.unit) : product.unitex;
            tvProductName.setText("单价:￥" + product.price + "/" + unit);

            // The request is started before the tabs are built below, and its result refreshes the
            // fragments created here.
            loadProdcut(product);

            productFragment = ProductFragment.newInstance(mTitles[0]);
            caseFragment = CasesFragment.newInstance(mTitles[1]);
            frags.add(productFragment);
            frags.add(caseFragment);

            // 设置列表式FragmentPagerAdapter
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
                    return frags.get(position);
                }
            };

            mViewPager.setAdapter(mAdapter);
            pagerSlidingTabStrip.setViewPager(mViewPager);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            pagerSlidingTabStrip.initial(dm);
            mViewPager.setCurrentItem(0);
            // Only the first page, the one shown at start, is initialized here.
            frags.get(0).initData();    // 初始化第一个fragment
        }
    }

    private void initViews() {

        ivProduct = findViewById(R.id.iv_product);
        tvHotView = findViewById(R.id.tv_hot_view);
        mViewPager = findViewById(R.id.id_stickynavlayout_viewpager);
        tvOriPrice = findViewById(R.id.tv_ori_price);
        tvProductName = findViewById(R.id.tv_product_name);
        pagerSlidingTabStrip = findViewById(R.id.id_stickynavlayout_indicator);

        tvOriPrice.getPaint().setAntiAlias(true);// 抗锯齿
        tvOriPrice.getPaint().setFlags(tvOriPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        initTopNav();
        btnRight.setText("编辑");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_product:
                gotoPhotoShow();
                break;
            default:
                break;
        }
    }

    private void loadProdcut(Product product) {
        final String pid = product.id;
        DialogUtil.showProDialog(activity, "加载中");
        ProductHttp.loadOneProduct(shop.uid,pid, new RetrofitUtil.RequestCallBack<OneProductBean>() {
            @Override
            public void success(OneProductBean oneProductBean) {
                processOneProductData(oneProductBean);
            }

            @Override
            public void failure(String msg) {
                exitWithRefrsh();
            }
        });
    }

    protected void processOneProductData(OneProductBean oneProductBean) {
        // Replaces the intent copy with the server's product, so later image taps, reloads and the
        // owner check use the fresh data. The whole bean is kept for the edit screen. Each tab is
        // refreshed only when both its list and its fragment exist.
        product = oneProductBean.product;
        this.oneProductBean = oneProductBean;
        tvHotView.setText(product.view_times + "人浏览");
        String unit = TextUtils.isEmpty(product.unitex) ? parseUnit(product.unit) : product.unitex;
        tvProductName.setText("单价:￥" + product.price + "/" + unit);
        tvTitle.setText(product.name);

        ArrayList<ProductDetail> cases = oneProductBean.cases;
        ArrayList<ProductDetail> detail = oneProductBean.detail;

        String url = product.thumb_url;
        if (!TextUtils.isEmpty(product.thumb_url) && product.thumb_url.startsWith("photo")) {
            url =  shop.server_url + "/" + product.thumb_url;
        }
        displayImageToTarget(url, ivProduct);

        if (cases != null && caseFragment != null) {
            caseFragment.refresh(cases);
        }
        if (detail != null && productFragment != null) {
            productFragment.refresh(detail);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever the request or result code is, so any return from the edit screen,
        // including a cancel, fetches the product again.
        loadProdcut(product);
    }

    private void judgePower() {
        // The button is hidden unless both checks pass: a non-distribution account, or a product
        // of another client, gets no edit button. INVISIBLE keeps its space in the bar.
        if (!isDistribution() || !isOwnProduct()) {
            btnRight.setVisibility(View.INVISIBLE);
        }
    }

    private void gotoPhotoShow() {
        String productUrl;
        // A product with cid "-1" shows its file_url; any other shows its thumb_url.
        if ("-1".equals(product.cid)) {
            productUrl = product.file_url;
        } else {
            productUrl = product.thumb_url;
        }
        if (TextUtils.isEmpty(productUrl)) {
            showToast("没有产品图");
        } else {
            Intent intent = new Intent(activity, PhotoShowActivity.class);
            ArrayList<String> urls = new ArrayList<>();
            urls.add(productUrl);
            // Because no "flag" is sent, the
            // viewer shows the counter and hides its select button.
            intent.putExtra(PhotoShowActivity.EXTRA_IMAGE_URLS, urls);
            startActivity(intent);
        }
    }

    private String parseUnit(String unit) {
        // An unknown code, or null, comes back unchanged, so a code of "10" prints as "10".
        if (UNIT_SQUARE_METER.equals(unit)) {
            unit = "平方";
        } else if (UNIT_COUNT.equals(unit)) {
            unit = "个";
        } else if (UNIT_SET.equals(unit)) {
            unit = "套";
        } else if (UNIT_METER.equals(unit)) {
            unit = "米";
        } else if (UNIT_K.equals(unit)) {
            unit = "块";
        } else if (UNIT_T.equals(unit)) {
            unit = "台";
        } else if (UNIT_Q.equals(unit)) {
            unit = "圈";
        } else if (UNIT_B.equals(unit)) {
            unit = "把";
        } else if (UNIT_TONG.equals(unit)) {
            unit = "桶";
        } else if (UNIT_Z.equals(unit)) {
            unit = "张";
        }
        return unit;
    }


    private boolean isOwnProduct() {
        // The product counts as own when user.id equals its client_id.
        return user.id.equals(product.client_id);
    }

    private void exitWithRefrsh() {
        showToast("对不起,该产品已被删除");
        // RESULT_OK with refresh set to true is returned for the caller to read.
        Intent data = new Intent();
        data.putExtra("refresh", true);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void rightClick(View v) {
        Intent intent = new Intent(this, ProductDetailsEditActivity.class);
        // Sends the loaded bean, not the intent product, with mode true. Request code 0 brings the
        // result back to onActivityResult, which reloads the product.
        intent.putExtra("product", oneProductBean);
        intent.putExtra("mode", true);
        startActivityForResult(intent, 0);
    }

    @Override
    public void backClick(View v) {
        // Finishes through the transition API so a shared-element exit can play where the platform
        // supports it.
        ActivityCompat.finishAfterTransition(this);
    }
}
