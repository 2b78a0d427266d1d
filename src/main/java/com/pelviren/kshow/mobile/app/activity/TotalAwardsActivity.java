/*
 * Lists the shop's awards in a paged grid, opens AddActivityAwardActivity to edit a tapped award
 * or add a new one, and toggles an edit mode in which each cell offers deletion after a
 * confirmation dialog. onStart and an OK result set the inherited swipe layout refreshing.
 * onRefresh loads page 1 and onLoadMore loads curPage. Every result lands in the shared awards
 * list, which the adapter renders directly, so positions from the grid and dialogs index that same
 * list.
 */
package com.pelviren.kshow.mobile.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.app.adapter.TotalAwardsAdapter;
import com.pelviren.kshow.mobile.base.BaseActivity;
import com.pelviren.kshow.mobile.bean.Awards;
import com.pelviren.kshow.mobile.http.AwardHttpTool;
import com.pelviren.kshow.mobile.http.RetrofitUtil;
import com.pelviren.kshow.mobile.util.DialogUtil;
import com.pelviren.kshow.mobile.view.AppointSettingDialog;

import java.util.ArrayList;
import java.util.List;

public class TotalAwardsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Sent as the "from" extra with every launch of AddActivityAwardActivity.
     */
    public static final String tagName = TotalAwardsActivity.class.getSimpleName();
    private static final int pageSize = 10;
    private RelativeLayout rlAddAward;
    private RelativeLayout rlDeleteAward;
    private RelativeLayout rlDeleteAwardCmp;
    private TotalAwardsAdapter adapter;
    private List<Awards> awards = new ArrayList<Awards>();
    /**
     * Next page to request; starts at 1 and is advanced by each successful load.
     */
    private int curPage = 1;
    /**
     * Passed to the adapter by refreshAwards so cells show or hide their delete controls.
     */
    private boolean isEditMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_total_awards);

        initView();
        setListener();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("奖品管理");
        rlAddAward = findViewById(R.id.rl_add_award);
        rlDeleteAward = findViewById(R.id.rl_delete_award);
        rlDeleteAwardCmp = findViewById(R.id.rl_delete_award_cmp);

        initListView();
    }

    /**
     * 设置监听
     */
    private void setListener() {
        rlAddAward.setOnClickListener(this);
        rlDeleteAward.setOnClickListener(this);
        rlDeleteAwardCmp.setOnClickListener(this);
        // position indexes awards directly, which holds because the adapter is built over this
        // same list.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, AddActivityAwardActivity.class);
                Awards award = awards.get(position);
                intent.putExtra("award", award);
                intent.putExtra("from", tagName);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Always requests page 1; the success handler clears the list and resets curPage when the
        // inherited refresh flag is set.
        loadAwards(1);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        loadAwards(curPage);
    }


    @Override
    protected void onStart() {
        super.onStart();
        swipeToLoadLayout.setRefreshing(true);
    }

    /**
     * On success with refresh set, the list is cleared and curPage reset to 1 before the
     * increment, so after a refresh curPage is 2. A load-more success at curPage 3 leaves it at 4.
     * A null page adds nothing but still advances curPage. Success and failure both end the
     * loading indicator through restoreRefresh.
     */
    private void loadAwards(int pageNo) {
        AwardHttpTool.loadAwardsByShop(shop.id, pageNo, pageSize, new RetrofitUtil.RequestCallBack<List<Awards>>() {

            @Override
            public void success(List<Awards> data) {
                if (refresh) {
                    awards.clear();
                    curPage = 1;
                }
                curPage++;
                if (data != null) {
                    awards.addAll(data);
                }
                refreshAwards();
                restoreRefresh();

            }

            @Override
            public void failure(String message) {
                restoreRefresh();
            }
        });
    }

    /**
     * 刷新奖品列表
     */
    private void refreshAwards() {
        // The first call creates the adapter over the shared awards list. Later calls push
        // isEditMode to the adapter and redraw.
        if (adapter == null) {
            adapter = new TotalAwardsAdapter(activity, awards);
            gridView.setAdapter(adapter);
        } else {
            adapter.setIsEdit(isEditMode);
            adapter.notifyDataSetChanged();
        }

        // Registered again on every call; a delete tap opens the confirmation dialog for that
        // position.
        adapter.setDelClickListener(new TotalAwardsAdapter.DelClickListener() {
            @Override
            public void onDelClick(int position) {
                showDelDialog(position);
            }
        });
    }

    /**
     * 点击事件
     *
     * @param v View
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_add_award:
                addAwards();
                break;
            case R.id.rl_delete_award:
                // The two buttons swap visibility, so only one of enter-edit and leave-edit is
                // shown at a time.
                rlDeleteAward.setVisibility(View.GONE);
                rlDeleteAwardCmp.setVisibility(View.VISIBLE);
                isEditMode = true;
                refreshAwards();
                break;
            case R.id.rl_delete_award_cmp:
                rlDeleteAwardCmp.setVisibility(View.GONE);
                rlDeleteAward.setVisibility(View.VISIBLE);
                isEditMode = false;
                refreshAwards();
                break;
        }
    }

    /**
     * 删除奖品
     *
     * @param award    Awards
     * @param position int
     */
    private void delAwards(final Awards award, final int position) {
        DialogUtil.showProDialog(activity, "正在删除");
        // On success the row at the position captured when the dialog opened is removed locally
        // and the grid redrawn, without reloading the page.
        AwardHttpTool.deletebyId(award.id, new RetrofitUtil.RequestCallBack<Void>() {
            @Override
            public void success(Void data) {
                awards.remove(position);
                refreshAwards();
            }

            @Override
            public void failure(String message) {

            }
        });

    }

    /**
     * 添加奖品
     */
    private void addAwards() {
        Intent intent = new Intent(activity, AddActivityAwardActivity.class);
        intent.putExtra("from", tagName);
        startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            swipeToLoadLayout.setRefreshing(true);
        }
    }

    /**
     * The right button is the delete action: it dismisses the dialog and deletes
     * awards.get(position). The left button only dismisses.
     */
    protected void showDelDialog(final int position) {
        new AppointSettingDialog(activity).setType(AppointSettingDialog.DIALOG_TYPE_TIP)
                .setCustomTitle("提示").setContentText("确认删除吗？")
                .setLeftText("取消").setRightText("删除").setOnButtonClickListener(new AppointSettingDialog.OnButtonClickListener() {

            @Override
            public void onRightButtonClick(AppointSettingDialog appointSettingDialog, String etValue1,
                                           String etValue2) {

                appointSettingDialog.dismiss();

                final Awards award = awards.get(position);
                delAwards(award, position);
            }

            @Override
            public void onLeftButtonClick(AppointSettingDialog appointSettingDialog) {
                appointSettingDialog.dismiss();
            }
        }).show();
    }
}
