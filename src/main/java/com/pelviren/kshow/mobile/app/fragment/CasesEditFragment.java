/*
 * Edits the case images of a product. cases holds both server cases and local images added by
 * camera or gallery, and a list adapter shows them with a delete control. refresh appends new
 * items to cases, creates or redraws the adapter and rebinds the delete click. addCasePhoto offers
 * camera or gallery. useCamera records tempFile before starting the capture, and onActivityResult
 * turns the captured file or the chosen paths into local items. getNewCases hands out the paths of
 * local items, and setDeleteMode switches the adapter's display type.
 */
package com.pelviren.kshow.mobile.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.app.adapter.EditGridAdapter;
import com.pelviren.kshow.mobile.base.KShopApplication;
import com.pelviren.kshow.mobile.base.ProBaseFragment;
import com.pelviren.kshow.mobile.bean.ProductDetail;
import com.pelviren.kshow.mobile.http.ProductHttp;
import com.pelviren.kshow.mobile.http.RetrofitUtil;
import com.pelviren.kshow.mobile.view.ActionSheetDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

public class CasesEditFragment extends ProBaseFragment implements View.OnClickListener {
    private View contentView;
    private ListView lvCases;
    /**
     * Set by useCamera before the capture starts and read when the camera result arrives; it stays
     * null if this instance started no capture.
     */
    private File tempFile;
    private EditGridAdapter adapter;
    private ArrayList<String> caseThumbFileUris = new ArrayList<>();
    /**
     * The backing list of the adapter: refresh appends to it and deleteCase removes from it by
     * position.
     */
    public ArrayList<ProductDetail> cases = new ArrayList<>();
    /**
     * Request codes matched in onActivityResult. Both requests are started on the host activity,
     * not on the fragment.
     */
    public static final int REQUEST_CASE_CAMERA_IMAGE_PRODUCT = 1;
    public static final int REQUEST_SELECT_IMAGE_CASE = 19;
 
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_edit_cases, container, false);
        initView();
        initData();
        return contentView;
    }

    private void initView() {
        lvCases = contentView.findViewById(R.id.id_stickynavlayout_innerscrollview);
    }
    
    /**
     * Both factories return a new fragment with no arguments set.
     */
    public static CasesEditFragment newInstance(String title) {
        CasesEditFragment tabFragment = new CasesEditFragment();
        return tabFragment;
    }
    
    public static CasesEditFragment newInstance() {
        CasesEditFragment tabFragment = new CasesEditFragment();
        return tabFragment;
    }

    @Override
    public void initData() {
        // A 1-pixel, non-selectable header added before refresh first sets the adapter.
        TextView headView = new TextView(activity);
        headView.setHeight(1);
        lvCases.addHeaderView(headView, null, false);
        isLoaded = true;
        refresh(null);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<String> thumbUris = null;
            switch (requestCode) {
            case REQUEST_CASE_CAMERA_IMAGE_PRODUCT:
                if (tempFile != null) {
                    String path = "file:///" + tempFile.getAbsolutePath();
                    ArrayList<ProductDetail> detail = new ArrayList<>();
                    // The empty id marks the item as local. deleteCase and getNewCases both
                    // depend on that.
                    detail.add(new ProductDetail("", "", path, path, ""));
                    refresh(detail);
                } else {
                    Toast.makeText(activity, "图片获取失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_SELECT_IMAGE_CASE:
                thumbUris = data
                        .getStringArrayListExtra("select_result");
                if (thumbUris != null) {
                    // Only the latest selection is kept here. processCaseUrl then appends it to
                    // cases, so picking 3 images when 2 cases exist leaves 5.
                    caseThumbFileUris.clear();
                    caseThumbFileUris.addAll(thumbUris);
                    processCaseUrl();
                }
                break;
            }
        }
    }
    
    private void processCaseUrl() {
        ArrayList<ProductDetail> cases = new ArrayList<>();
        for (int i = 0; caseThumbFileUris != null && i < caseThumbFileUris.size(); i++) {
            String path = "file:///" + caseThumbFileUris.get(i);
            cases.add(new ProductDetail("", "", path, path, ""));
        }
        refresh(cases);
    }
    
    /**
     * Appends rather than replaces, and a null argument only redraws. The first call creates the
     * adapter over this.cases; later calls only notify it after this.cases has changed. The delete
     * listener is rebound on every call.
     */
    public void refresh(ArrayList<ProductDetail> cases){
        if(cases != null){
            this.cases.addAll(cases);
        }
        if(adapter == null){
            adapter = new EditGridAdapter(activity, this.cases, EditGridAdapter.NORMAL_TYPE);
            lvCases.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
        adapter.setDelClickListener(new EditGridAdapter.DelClickListener() {
            @Override
            public void onDelClick(int position) {
                deleteCase(position);
            }
        });
    }

    protected void deleteCase(final int position) {
       // A local item (empty id, or "-1" once handed out) is removed at once. A saved item is
       // removed only after the server delete succeeds.
       if(TextUtils.isEmpty(cases.get(position).id) || "-1".equals(cases.get(position).id)){
           cases.remove(position);
           refresh(null);
       }else{
           showProDialog("请稍后");
           ProductDetail productDetail = cases.get(position);
           ProductHttp.deleteProductCase(productDetail.id, new RetrofitUtil.RequestCallBack<Void>(){

               @Override
               public void success(Void data) {
                   Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
                   cases.remove(position);
                   refresh(null);
               }
               
               @Override
               public void failure(String msg) {
               }
               
           });
       }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_add_product){
            addCasePhoto();
        }
    }
    
    /**
     * Example: with case ids "12", "" and "", this returns the two local file_url values and sets
     * both ids to "-1". A second call then returns an empty list.
     */
    public List<String> getNewCases(){
        List<String> casesList = new ArrayList<>();
        for (int i = 0; cases != null && i < cases.size(); i++) {
            ProductDetail productDetail = cases.get(i);
            // Returns each local item's file_url once, then sets its id to "-1", which no saved
            // case has, so deleteCase still removes it locally.
            if(TextUtils.isEmpty(productDetail.id)){
                casesList.add(productDetail.file_url);
                productDetail.id = "-1";
            }
        }
        return casesList;
    }
    
    public void addCasePhoto() {
        // 用户点击加号，选择拍照或者从图库选择
        new ActionSheetDialog(activity)
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("相机", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                useCamera();
                            }
                        })
                .addSheetItem("本地图库", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // The gallery picker allows up to 9 images per pick. Its result
                                // arrives under the select_result extra that onActivityResult
                                // reads.
                                MultiImageSelector.create().count(9)
                                        .start(getActivity(), REQUEST_SELECT_IMAGE_CASE);
                            }
                        }).show();
    }
    
    protected void useCamera() {
        // The file name comes from the current time in milliseconds, so each capture gets its own
        // file under storageUrl.
        tempFile = new File(KShopApplication.storageUrl + System.currentTimeMillis() + ".png");
        Uri u = Uri.fromFile(tempFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("orientation", 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
        // Started on the host activity. tempFile must already be set here because onActivityResult
        // reads it when the result comes back.
        activity.startActivityForResult(intent, REQUEST_CASE_CAMERA_IMAGE_PRODUCT);
    }
    
    /**
     * Has no effect before the first refresh has created the adapter.
     */
    public void setDeleteMode(int type){
        if(adapter != null){
            adapter.setType(type);
            adapter.notifyDataSetChanged();
        }
    }
}
