/*
 * Shows the award records of one activity in a list and lets a user mark a record as collected.
 * The caller must set activityBean before the view is created, because initData reads its id to
 * load the records and refresh reads its activity_url. records keeps the full loaded list, and
 * search narrows what is shown by phone. refresh shows whichever list it is given and rebinds the
 * award click so that a click indexes into that same list. A confirmed dialog then passes the
 * chosen record to getAwarded.
 */
package com.pelviren.kshow.mobile.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.app.adapter.AwardPersonAdapter;
import com.pelviren.kshow.mobile.base.KShopApplication;
import com.pelviren.kshow.mobile.base.ProBaseFragment;
import com.pelviren.kshow.mobile.bean.ActivityBean;
import com.pelviren.kshow.mobile.bean.AwardRecord;
import com.pelviren.kshow.mobile.bean.User;
import com.pelviren.kshow.mobile.http.AwardHttpTool;
import com.pelviren.kshow.mobile.http.RetrofitUtil;
import com.pelviren.kshow.mobile.util.DialogUtil;
import com.pelviren.kshow.mobile.view.AppointSettingDialog;

import java.util.ArrayList;
import java.util.List;

public class AwardPersonFragment extends ProBaseFragment {
    private View contentView;
    private View headerView;
    private View footerView;
    private ListView mListView;
    private AwardPersonAdapter adapter;
    /**
     * Full result of the last load. Filtering reads it but never changes it, so an empty search
     * can restore everything.
     */
    public ArrayList<AwardRecord> records = new ArrayList<>();
    public ActivityBean activityBean;
 
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_award_person, container, false);
        headerView = inflater.inflate(R.layout.layout_head, null);
        footerView = inflater.inflate(R.layout.layout_footer_view, mListView, false);
        initView();
        initData();
        return contentView;
    }

    private void initView() {
        mListView = contentView.findViewById(R.id.id_stickynavlayout_innerscrollview);
    }
    
    /**
     * Returns a bare fragment with no arguments; activityBean must be assigned on the result
     * before its view is created.
     */
    public static AwardPersonFragment newInstance() {
        AwardPersonFragment tabFragment = new AwardPersonFragment();
        return tabFragment;
    }

    @Override
    public void initData() {
        // Header and footer are added before refresh first calls setAdapter, an order that older
        // ListView versions require.
        mListView.addHeaderView(headerView, null, false);
        mListView.addFooterView(footerView, null, false);
        // Creates the adapter with null data so the list exists while the request runs.
        refresh(null);
        AwardHttpTool.loadAwardsByActivity(activityBean.id, user, shop, new RetrofitUtil.RequestCallBack<List<AwardRecord>>(){
            @Override
            public void success(List<AwardRecord> data) {
                records.clear();
                // A null or empty result clears records but leaves the adapter showing what it
                // already had.
                if(data != null && data.size() > 0){
                   records.addAll(data);
                   refresh(data);
                }
            }
            
            @Override
            public void failure(String msg) {
            }
            
        });
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }
    
    private void refresh(final List<AwardRecord> datas){
        User user = KShopApplication.getApp().getLoginUser();
        if(adapter == null){
            adapter = new AwardPersonAdapter(activity, datas);
            // Computed only when the adapter is first created. Users with user_type "1" or "0" see
            // the operator control, but only when the activity has a non-empty activity_url; later
            // calls keep that setting.
            boolean isShowOpertor = ("1".equals(user.user_type) || "0".equals(user.user_type)) && !TextUtils.isEmpty(activityBean.activity_url);
            adapter.setShowOpertor(isShowOpertor);
            mListView.setAdapter(adapter);
        }else{
            adapter.setmDatas(datas);
            adapter.notifyDataSetChanged();
        }
        // Rebound on every call so the click uses the list just passed in. Example: after
        // search("139") shows one matching record, position 0 picks that record, not the first
        // entry of records.
        adapter.setOnAwardClickListener(new AwardPersonAdapter.OnAwardClickListener(){

            @Override
            public void award(int position) {
                showDialog(datas, position);
            }
            
        });
    }
    
    protected void getAwarded(final AwardRecord awardRecord){
        DialogUtil.showProDialog(activity, "领取中");
        AwardHttpTool.getAwarded(awardRecord.id, new RetrofitUtil.RequestCallBack<Void>() {

            @Override
            public void success(Void data) {
                // The record object is shared by records and any filtered list, so setting its
                // state here updates both without a reload.
                awardRecord.state = "1";
                adapter.notifyDataSetChanged();
                Toast.makeText(activity, "领奖成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void failure(String msg) {
            }
        });
    }

    /**
     * An empty phone shows the full list again. Otherwise only records whose phone contains the
     * text are shown.
     */
    public void search(String phone){
        if(TextUtils.isEmpty(phone)){
            refresh(records);
        }else{
            filterAwardRecord(phone);
        }
    }
    
    private void filterAwardRecord(String phone) {
        List<AwardRecord> filteredRecord = new ArrayList<AwardRecord>();
        // With nothing loaded, returns without calling refresh, so the list keeps its current
        // contents.
        if(records == null || records.size() < 1){
            return;
        }
        for(AwardRecord record : records) {
            if(record.phone.contains(phone)) {
                filteredRecord.add(record);
            }
        }
        refresh(filteredRecord);
    }
    
    
    public void showDialog(final List<AwardRecord> datas, final int position){
        User user = KShopApplication.getApp().getLoginUser();
        // A user_type of "3" gets a toast instead of the confirmation dialog.
        if(user.user_type.equals("3")){
            Toast.makeText(activity, "权限不足", Toast.LENGTH_SHORT).show();
        }else{
            new AppointSettingDialog(activity)
            .setType(AppointSettingDialog.DIALOG_TYPE_TIP)
            .setCustomTitle("提示")
            .setLeftText("取消")
            .setRightText("领奖")
            .setContentText("确认领奖吗？")
            .setOnButtonClickListener(new AppointSettingDialog.OnButtonClickListener() {
                @Override
                public void onRightButtonClick(AppointSettingDialog appointSettingDialog, String etValue1,
                        String etValue2) {
                    appointSettingDialog.dismiss();
                    // datas and position come from the refresh call that bound the click, so the
                    // record is taken from the list that was on screen at that time.
                    AwardRecord awardRecord = datas.get(position);
                    getAwarded(awardRecord);
                }
                @Override
                public void onLeftButtonClick(AppointSettingDialog appointSettingDialog) {
                    appointSettingDialog.dismiss();
                }
            }).show();
       }
    }
}
