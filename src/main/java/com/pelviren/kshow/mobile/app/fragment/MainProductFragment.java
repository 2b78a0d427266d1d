/*
 * Shows a shop's products in a two-column pull-to-refresh grid, twenty per page, with a category
 * popup, a sort popup and delete confirmation. Each filter or sort choice stores its state in
 * curCid, orderType, sortPosition or lastPosition, then sets the swipe layout refreshing.
 * onRefresh then reloads the catalog list and page 1 with the current category and order, while
 * onLoadMore asks for curPage. loadProductPage's callback fills products, shopTitleList and shop,
 * and initRecyclerAdapter pushes them to the single adapter. EventBus messages, registered in
 * onCreateView and dropped in onDestroyView, can change the category, scroll the grid and open a
 * popup, or ask for a delete.
 */
package com.pelviren.kshow.mobile.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.app.activity.MainActivity;
import com.pelviren.kshow.mobile.app.activity.ProductDetailsEditActivity;
import com.pelviren.kshow.mobile.app.activity.ShopInfoSettingActivity;
import com.pelviren.kshow.mobile.app.adapter.MainProductRecyclerAdapter;
import com.pelviren.kshow.mobile.app.adapter.ProductCatalogAdapter;
import com.pelviren.kshow.mobile.app.adapter.SortListAdapter;
import com.pelviren.kshow.mobile.base.BaseFragment;
import com.pelviren.kshow.mobile.base.KShopApplication;
import com.pelviren.kshow.mobile.bean.FirstPageBean;
import com.pelviren.kshow.mobile.bean.Product;
import com.pelviren.kshow.mobile.bean.ProductCatelog;
import com.pelviren.kshow.mobile.bean.ShopTitle;
import com.pelviren.kshow.mobile.http.CatelogHttp;
import com.pelviren.kshow.mobile.http.ProductHttp;
import com.pelviren.kshow.mobile.http.RetrofitUtil;
import com.pelviren.kshow.mobile.msg.ClearMsg;
import com.pelviren.kshow.mobile.msg.DeleteProductMsg;
import com.pelviren.kshow.mobile.msg.MainProductMsg;
import com.pelviren.kshow.mobile.msg.RefreshMsg;
import com.pelviren.kshow.mobile.util.DensityUtil;
import com.pelviren.kshow.mobile.util.SharePreUtil;
import com.pelviren.kshow.mobile.view.AppointSettingDialog;
import com.pelviren.kshow.mobile.view.refresh.DividerGridItemDecoration;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class MainProductFragment extends BaseFragment implements
        View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    /**
     * Order keys sent to the server. select maps a sort list position and direction to one of
     * them.
     */
    public static final String ORDER_TYPE_DEFAULT = "default",  //默认
            ORDER_TYPE_ASC = "pasc",
            ORDER_TYPE_DESC = "pdesc",
            ORDER_BTYPE_ASC = "basc",
            ORDER_BTYPE_DESC = "bdesc",
            ORDER_VTYPE_ASC = "vasc",
            ORDER_VTYPE_DESC = "vdesc";

    private View contentView;
    private Button btnRight;
    private TextView tvTitle;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private MainProductRecyclerAdapter recyclerAdapter;
    public static final int REQUEST_EDIT = 13;
    public static final int pageSize = 20;
    private int curPage = 1;
    /**
     * Category id passed to every product request. It is changed by the catalog popup and by
     * RefreshMsg.
     */
    private String curCid = "0";
    private String orderType = ORDER_TYPE_DEFAULT;
    private boolean refresh; // refresh or loaded more?
    private List<Product> products = new ArrayList<Product>();
    private ArrayList<ProductCatelog> proCatlogs = new ArrayList<ProductCatelog>();
    /**
     * Sort option and direction currently chosen. Both are passed to SortListAdapter and read by
     * select.
     */
    private int sortPosition = 0;
    private boolean sortAsc = true;
    private List<ShopTitle> shopTitleList = new ArrayList<ShopTitle>();
    /**
     * Index of the category last picked in the catalog popup, passed to its adapter. -1 means
     * none, and RefreshMsg resets it to -1.
     */
    private int lastPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_goods, container,
                false);
        initView();
        setListener();
        // initData runs before any refresh, so the refresh flag is still false and its first-page
        // result is appended to products.
        initData();
        EventBus.getDefault().register(this);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Deferred through post so the refreshing state is set from the view's message queue after
        // onCreateView has returned, which starts onRefresh and a clean first-page load.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    @Override
    protected void initView() {
        tvTitle = contentView.findViewById(R.id.tv_title);
        btnRight = contentView.findViewById(R.id.btn_right);
        btnRight.setText("设置");
        // For user_type "3" the settings button stays in the layout but is hidden. onReceiveMsg
        // also treats this type differently.
        if ("3".equals(user.user_type)) {
            btnRight.setVisibility(View.INVISIBLE);
        }
        setupRecyclerView();
    }

    public void setupRecyclerView() {
        swipeToLoadLayout = contentView
                .findViewById(R.id.swipeToLoadLayout);
        recyclerView = contentView
                .findViewById(R.id.swipe_target);
        // grid with two columns
        GridLayoutManager layoutManager = new GridLayoutManager(
                getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerGridItemDecoration(
                getActivity()));
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // This runs before initData, so the adapter already exists when initData calls
        // initRecyclerAdapter again. That second call only updates the shop and notifies.
        initRecyclerAdapter();
    }

    @Override
    protected void initData() {
        loadAllProductsFirstPage();
        initRecyclerAdapter();
    }

    @Override
    protected void setListener() {
        btnRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Class<? extends Activity> targetClz = null;
        switch (v.getId()) {
            // Only btn_right is registered in setListener. The only other registration of this
            // listener is passing this fragment to the adapter as its header click listener.
            case R.id.rl_add_product: {
                targetClz = ProductDetailsEditActivity.class;
            }
            break;
            case R.id.rl_hot:
                KShopApplication.getApp().setCustomTab(1);
                ((MainActivity) getActivity()).rbGroups.check(R.id.rb_factory_pic_lib);
                break;
            case R.id.btn_right: {
                targetClz = ShopInfoSettingActivity.class;
            }
            break;
            case R.id.tv_more: {
                v.setSelected(true);
                showMore();
            }
            break;
            case R.id.tv_sort: {
                showSort(v);
            }
            break;
            default:
                break;
        }

        if (null != targetClz) {
            Intent intent = new Intent(activity, targetClz);
            // Both screens started here share REQUEST_EDIT, and onActivityResult reloads on
            // RESULT_OK whatever the request code.
            startActivityForResult(intent, REQUEST_EDIT);
        }
    }

    private void showSort(View anchor) {
        // 一个自定义的布局，作为显示的内容
        View containerView = LayoutInflater.from(activity).inflate(
                R.layout.popup_product_category, null);
        containerView.setBackgroundColor(Color.WHITE);
        ListView lvCategory = containerView
                .findViewById(R.id.lv_category);
        String[] sortArray = getResources().getStringArray(
                R.array.product_array);
        SortListAdapter sortAdapter = new SortListAdapter(activity,
                sortArray, sortPosition, sortAsc);
        lvCategory.setAdapter(sortAdapter);
        final PopupWindow popupWindow = new PopupWindow(containerView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);

        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // The popup opens 45dp below the anchor view.
        int offset = DensityUtil.dp2px(45, getActivity());

        popupWindow.showAsDropDown(anchor, 0, offset);
        lvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Tapping the active sort option flips its direction. Tapping a different one
                // starts ascending, because sortAsc becomes true. Example: option 1 from default
                // gives pasc, then pdesc, then pasc again. This must run before sortPosition is
                // updated.
                sortAsc = position != sortPosition || !sortAsc;
                popupWindow.dismiss();
                sortPosition = position;
                // select reads the sortAsc value just updated above. Setting the refreshing state
                // then triggers onRefresh, which reloads from page 1 with the new orderType.
                select(position);
                swipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    private void showMore() {
        // The catalog popup opens only while fewer than three products are loaded. For example,
        // with 2 loaded it opens, and with 20 nothing happens, though tv_more has already been
        // marked selected.
        if (products.size() < 3) {
            showProductCataLog();
        }

    }

    protected void showProductCataLog() {
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_product_catelog,
                null);
        GridView gvCatalog = view.findViewById(R.id.lv_catelog);

        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // The popup spans the full display width. Its grid lists whatever proCatlogs held after
        // the last successful catalog load, so it is empty until one succeeds.
        final PopupWindow popupWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F2F2F2")));
        int offset = DensityUtil.dp2px(45, getActivity());
        popupWindow.showAsDropDown(tvTitle, 0, offset);

        ProductCatalogAdapter adapter = new ProductCatalogAdapter(activity, proCatlogs, lastPosition);
        gvCatalog.setAdapter(adapter);
        gvCatalog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (popupWindow.isShowing())
                    popupWindow.dismiss();
                // Saved so the next popup can mark this category. The new curCid applies to the
                // refresh started below.
                lastPosition = position;
                ProductCatelog catelog = proCatlogs.get(position);
                curCid = catelog.id;
                EventBus.getDefault().post(new ClearMsg());
                swipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    private void loadProductCatalog() {
        // Runs on every refresh, alongside the product request. A failure keeps the previous
        // catalog list.
        CatelogHttp.loadKshopCatelogs(shop.uid, shop.id, new RetrofitUtil.RequestCallBack<List<ProductCatelog>>() {

            @Override
            public void success(List<ProductCatelog> data) {
                proCatlogs.clear();
                if (null != data) {
                    proCatlogs.addAll(data);
                }
            }

            @Override
            public void failure(String msg) {

            }
        });
    }

    private void loadAllProductsFirstPage() {
        // first page of the default catalog
        loadProductPage("0",1, orderType);
    }

    private void loadProductPage(final String cid, int pageNo, final String orderType) {
        ProductHttp.loadProducts(shop.id, cid, orderType, pageNo, pageSize, new RetrofitUtil.RequestCallBack<FirstPageBean>() {
            @Override
            public void success(FirstPageBean data) {
                // On refresh, curPage is reset to 1 and then incremented, leaving 2 as the page
                // the next load-more asks for.
                if (refresh) {
                    products.clear();
                    curPage = 1;
                }
                curPage++;
                if (data != null) {
                    // shop is overwritten with whatever the response carries. Only a non-null shop
                    // is saved under "shop", sets the title and replaces the banners.
                    shop = data.shop;
                    if (shop != null) {
                        SharePreUtil.saveObj(activity, "shop",shop);
                        tvTitle.setText(shop.name);
                        shopTitleList.clear();
                        List<ShopTitle> banners = shop.banners;
                        if (null != banners)
                            shopTitleList.addAll(banners);
                    }
                    if (data.products != null) {
                        products.addAll(data.products);
                    }
                }

                initRecyclerAdapter();
                restoreRefresh();
            }

            @Override
            public void failure(String msg) {
                // On failure a load-more keeps curPage, so the next attempt asks for the same page
                // again.
                if (refresh) {
                    products.clear();
                    curPage = 1;
                }
                initRecyclerAdapter();
                restoreRefresh();
            }
        });
    }

    public void showDelete(final Product product, final int position) {
        new AppointSettingDialog(activity)
                .setType(AppointSettingDialog.DIALOG_TYPE_TIP)
                .setCustomTitle(getString(R.string.tip))
                .setContentText(getString(R.string.sure_to_delete))
                .setLeftText(getString(R.string.cancel))
                .setRightText(getString(R.string.delete))
                .setOnButtonClickListener(
                        new AppointSettingDialog.OnButtonClickListener() {

                            @Override
                            public void onRightButtonClick(
                                    AppointSettingDialog appointSettingDialog,
                                    String etValue1, String etValue2) {
                                appointSettingDialog.dismiss();
                                // position is the one captured when the dialog was built and is
                                // later used as an index into products.
                                delProduct(product, position);
                            }

                            @Override
                            public void onLeftButtonClick(
                                    AppointSettingDialog appointSettingDialog) {
                                appointSettingDialog.dismiss();
                            }
                        }).show();
    }

    private void delProduct(Product product, final int position) {
        ProductHttp.deleteById(product.id, new RetrofitUtil.RequestCallBack<Void>() {
            @Override
            public void success(Void data) {

                showToast(getString(R.string.delete_success));
                // Removal happens only after the server confirms. A failed delete leaves the list
                // and grid unchanged.
                products.remove(position);
                initRecyclerAdapter();

            }

            @Override
            public void failure(String msg) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            swipeToLoadLayout.setRefreshing(true);
        }
    }

    /**
     * Turns a sort list position and sortAsc into a server order key. Position 0 ignores
     * direction. Positions outside 0..3 leave orderType unchanged.
     */
    public void select(int position) {
        if (position == 0) {
            // Position 1 maps to the p keys, 2 to the b keys and 3 to the v keys, each split by
            // sortAsc.
            orderType = ORDER_TYPE_DEFAULT;
        } else if (position == 1) {
            if (sortAsc) {
                orderType = ORDER_TYPE_ASC;
            } else {
                orderType = ORDER_TYPE_DESC;
            }
        } else if (position == 2) {
            if (sortAsc) {
                orderType = ORDER_BTYPE_ASC;
            } else {
                orderType = ORDER_BTYPE_DESC;
            }
        } else if (position == 3) {
            if (sortAsc) {
                orderType = ORDER_VTYPE_ASC;
            } else {
                orderType = ORDER_VTYPE_DESC;
            }
        }

    }

    @Override
    public void onRefresh() {
        refresh = true;
        // The catalog and the first product page are requested separately, so their responses can
        // arrive in either order.
        loadProductCatalog();
        loadProductPage(curCid, 1, orderType);
    }

    @Override
    public void onLoadMore() {
        refresh = false;
        // curPage is already one past the last page loaded, so no increment is needed here.
        loadProductPage(curCid, curPage, orderType);
    }

    public void initRecyclerAdapter() {
        if (null == recyclerAdapter) {
            // The adapter is built once with the products and shopTitleList lists. Later updates
            // change those lists and notify it.
            recyclerAdapter = new MainProductRecyclerAdapter(products, shopTitleList,user, shop);
            recyclerAdapter.setOnHeaderClickListener(this);
            recyclerView.setAdapter(recyclerAdapter);
        } else {
            // The shop field may have been reassigned by a response, so the current one is passed
            // in on every update.
            recyclerAdapter.setShop(user, shop);
            recyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Ends whichever indicator is active, refreshing first, and clears at most one per call. Both
     * list callbacks call it after every response.
     */
    public void restoreRefresh() {
        if(null == swipeToLoadLayout){
            Log.e("INITAL_ERROR", "swipeToLoadLayout initial failed");
        }else if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        } else if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onReceiveRefreshMsg(RefreshMsg msg) {
        // The stored popup position may not match the new category, so no category is marked.
        lastPosition = -1;
        curCid = msg.catelogId;
        swipeToLoadLayout.setRefreshing(true);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onReceiveMsg(MainProductMsg msg) {
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView
                .getLayoutManager();
        int offset = 0;
        if (!user.user_type.equals("3"))
            offset = -DensityUtil.dp2px(55, getActivity());

        layoutManager.scrollToPositionWithOffset(1, offset);
        // State 0 opens the catalog popup and state 1 opens the sort popup anchored to the title.
        // Other states only scroll.
        if (msg.state == 0)
            showProductCataLog();
        else if (msg.state == 1)
            showSort(tvTitle);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onReceiveDeleteMsg(DeleteProductMsg msg) {
        showDelete(msg.product, msg.position);
    }

}
