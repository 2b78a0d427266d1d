/*
 * Shows the shop's own product categories in a pull-to-refresh list and lets the user add, edit or
 * delete them. Refresh and load-more both run loadProductCatalog, whose result replaces the
 * contents of proCatlogs and is pushed to the adapter that was given that list. Tapping a row
 * opens an action sheet: edit starts AddProductCatalogActivity with the category, and delete asks
 * for confirmation before sending the category and shop ids to the server. Every onStart and every
 * successful delete turns the refresh indicator back on so the list is fetched again.
 */
package com.pelviren.kshow.mobile.app.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.app.adapter.ManageCatelogAdapter;
import com.pelviren.kshow.mobile.base.BaseActivity;
import com.pelviren.kshow.mobile.bean.DeleteCatelogParam;
import com.pelviren.kshow.mobile.bean.ProductCatelog;
import com.pelviren.kshow.mobile.http.CatelogHttp;
import com.pelviren.kshow.mobile.http.RetrofitUtil;
import com.pelviren.kshow.mobile.view.ActionSheetDialog;

import java.util.ArrayList;
import java.util.List;

public class ManageCatelogActivity extends BaseActivity {

    private ManageCatelogAdapter adapter;
    /**
     * Rows are looked up by position in the item click handler, so this list must hold exactly
     * what the adapter shows; it is refilled in place and never reassigned.
     */
    private ArrayList<ProductCatelog> proCatlogs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_catelog);

        initTopNav();
        initView();
        setlistener();
    }

    public void initView() {
        initListView();

        tvTitle.setText("分类管理");
        imgBtnLeft.setVisibility(View.VISIBLE);
        btnRight.setText("添加");
        btnRight.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        loadProductCatalog();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Load-more does the same full reload as a refresh; the list is not paged.
        loadProductCatalog();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from the add or edit screen; loadProductCatalog
        // is reached only through onRefresh and onLoadMore.
        swipeToLoadLayout.setRefreshing(true);
    }

    /**
     * 网络请求自己指定分类
     */
    private void loadProductCatalog() {
        // On failure only the toast appears and the indicator stops, so the rows from the last
        // successful load stay on screen.
        CatelogHttp.loadOwnCatelog(shop.uid, shop.id, new RetrofitUtil.RequestCallBack<List<ProductCatelog>>() {
            @Override
            public void success(List<ProductCatelog> data) {
                processProductCatalogData(data);
            }

            @Override
            public void failure(String msg) {
                showToast("服务器异常");
                restoreRefresh();
            }
        });
    }

    protected void processProductCatalogData(List<ProductCatelog> data) {
        // A null or empty response clears the list, so the screen shows no rows rather than stale
        // ones; restoreRefresh stops the indicator here as it does on failure.
        proCatlogs.clear();
        if (data != null && data.size() > 0) {
            proCatlogs.addAll(data);
        }
        initAdapter();
        restoreRefresh();
    }

    public void initAdapter() {
        // The adapter is created on the first load only; later loads just notify it, since it
        // already holds proCatlogs.
        if (adapter == null) {
            adapter = new ManageCatelogAdapter(this, proCatlogs);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void rightClick(View v) {
        super.rightClick(v);
        Intent intent = new Intent(this, AddProductCatalogActivity.class);
        startActivity(intent);
    }

    public void showActionSheet(final ProductCatelog productCatelog) {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this)
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("编辑", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent intent = new Intent(ManageCatelogActivity.this,
                                        AddProductCatalogActivity.class);
                                intent.putExtra("catelog", productCatelog);
                                startActivity(intent);
                            }
                        }).addSheetItem("删除", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                deleteDialog(productCatelog);
                            }
                        });
        actionSheetDialog.show();
    }

    private void deleteDialog(final ProductCatelog productCatelog) {
        // Deletion needs confirmation because, as the message warns, it also removes the products
        // under the category.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("注意");
        builder.setMessage("删除分类将会删除分类下相关产品");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteFormNet(productCatelog);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog noticeDialog = builder.create();
        noticeDialog.show();
    }

    private void deleteFormNet(ProductCatelog productCatelog) {
        // An id of "-1" marks a system category, which is refused here without any request.
        if (productCatelog.id.equals("-1")) {
            showToast("系统分类无法删除");
        } else {
            DeleteCatelogParam param = new DeleteCatelogParam();
            param.id = productCatelog.id;
            param.sid = shop.id;
            // The server takes the category id and shop id as a JSON body that Gson builds from
            // DeleteCatelogParam.
            String json = new Gson().toJson(param);
            CatelogHttp.deleteCatelog(json, new RetrofitUtil.RequestCallBack<Void>() {
                @Override
                public void success(Void aVoid) {
                    showToast("删除成功");
                    // Turns the indicator back on, as onStart does, so the list is loaded again
                    // without the deleted row.
                    swipeToLoadLayout.setRefreshing(true);
                }

                @Override
                public void failure(String msg) {
                }
            });
        }
    }

    public void setlistener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductCatelog productCatelog = proCatlogs.get(position);
                showActionSheet(productCatelog);
            }
        });
    }
}
