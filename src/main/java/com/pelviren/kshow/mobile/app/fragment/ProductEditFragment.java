/*
 * Keeps an ordered list of product detail entries, pictures and texts, shows it in a list, and
 * lets the user add and delete entries. addPhoto opens a sheet that starts the camera, a
 * multi-image picker or a text screen. Their results come back through onActivityResult, which
 * turns each result into entries and passes them to refresh. refresh appends them to detail and
 * updates the adapter. Deleting goes from the adapter's delete icon to deleteDetail, which removes
 * local entries at once and saved ones after a server call. getNewDetails collects the device
 * pictures still to upload and marks them as handed out.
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
import com.pelviren.kshow.mobile.app.activity.AddProductDescActivity;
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

/**
 * Edits a product's details: texts and pictures. Entries added on the device have an empty id.
 * The requests start from the host activity, which routes 801, 901 and 7001 back here.
 */
public class ProductEditFragment extends ProBaseFragment {
    private View contentView;
    private ListView lvDetail;
    /**
     * Target file for the current camera capture. useCamera sets it before the camera starts, and
     * onActivityResult reads it back, because the camera writes the picture to this file.
     */
    private File tempFile;
    /**
     * Created once by the first refresh and then kept. It wraps detail itself, so later changes to
     * that list only need notifyDataSetChanged.
     */
    private EditGridAdapter adapter;
    /**
     * ProductDetailsEditActivity replaces it with the product's details before the view is made;
     * refresh() appends to it and the adapter wraps it.
     */
    public ArrayList<ProductDetail> detail = new ArrayList<>();
    /**
     * onActivityResult tells results apart by these codes; addPhoto and useCamera start their
     * screens with the same values.
     */
    public static final int REQUEST_CAMERA_IMAGE_DETAIL = 801;
    public static final int REQUEST_SELECT_IMAGE_DETAIL = 901;
    public static final int REQUEST_ADD_DESC = 7001;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_edit_cases, container, false);
        lvDetail = contentView.findViewById(R.id.id_stickynavlayout_innerscrollview);
        // initData uses lvDetail, so it runs only after the list has been found.
        initData();
        return contentView;
    }

    public static ProductEditFragment newInstance() {
        return new ProductEditFragment();
    }

    /**
     * Runs from onCreateView. A first refresh with no new entries creates the adapter over
     * whatever detail already holds.
     */
    @Override
    public void initData() {
        // A one-pixel header that cannot be selected. Because of it, ListView positions are one
        // higher than the adapter's own positions.
        TextView headView = new TextView(activity);
        headView.setHeight(1);
        lvDetail.addHeaderView(headView, null, false);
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
        // A cancelled or failed request adds nothing and does not redraw.
        if (resultCode != Activity.RESULT_OK)
            return;
        ArrayList<ProductDetail> details = new ArrayList<>();
        switch (requestCode) {
        case REQUEST_CAMERA_IMAGE_DETAIL:
            // Only useCamera in this instance sets tempFile, so null means no capture target is
            // known here.
            if (tempFile == null) {
                Toast.makeText(activity, "图片获取失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // The absolute path gets a file scheme prefix so it can be loaded as a URI; the same
            // string goes into two fields of the entry.
            String path = "file:///" + tempFile.getAbsolutePath();
            details.add(new ProductDetail("", "", path, path, ""));
            break;
        case REQUEST_SELECT_IMAGE_DETAIL:
            // The picker returns file paths under this key. A missing list adds nothing, but
            // refresh still runs below.
            ArrayList<String> paths = data.getStringArrayListExtra("select_result");
            for (int i = 0; paths != null && i < paths.size(); i++) {
                String uri = "file:///" + paths.get(i);
                details.add(new ProductDetail("", "", uri, uri, ""));
            }
            break;
        case REQUEST_ADD_DESC:
            // A text entry has no file_url; the activity sends it as content.
            ProductDetail text = new ProductDetail("", "", "", "", "");
            text.content = data.getStringExtra("desc");
            details.add(text);
            break;
        }
        // An unknown request code leaves details empty, so this only redraws.
        refresh(details);
    }

    /**
     * Appends the given entries (none for null) and shows the list. It uses lvDetail, so it must
     * not run before onCreateView.
     */
    public void refresh(ArrayList<ProductDetail> details) {
        if (details != null) {
            this.detail.addAll(details);
        }
        if (adapter == null) {
            adapter = new EditGridAdapter(activity, this.detail, EditGridAdapter.NORMAL_TYPE);
            lvDetail.setAdapter(adapter);
            // Delete icons in the rows call back here with a row position, which deleteDetail uses
            // as an index into detail.
            adapter.setDelClickListener(new EditGridAdapter.DelClickListener() {
                @Override
                public void onDelClick(int position) {
                    deleteDetail(position);
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    protected void deleteDetail(final int position) {
        // A local entry (empty id, or "-1" once handed out) goes at once; a saved one only after
        // the server has deleted it.
        if (TextUtils.isEmpty(detail.get(position).id) || "-1".equals(detail.get(position).id)) {
            detail.remove(position);
            refresh(null);
        } else {
            showProDialog("请稍后");
            // The entry stays in the list while the request runs. On success the entry at the
            // captured position is removed and the list redrawn; on failure nothing changes.
            ProductHttp.deleteProductDetail(detail.get(position).id, new RetrofitUtil.RequestCallBack<Void>() {
                @Override
                public void success(Void data) {
                    Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
                    detail.remove(position);
                    refresh(null);
                }

                @Override
                public void failure(String msg) {
                }
            });
        }
    }

    /**
     * The local pictures to upload. Each is handed out once: its id becomes "-1" afterwards, which
     * no saved entry has.
     */
    public List<String> getNewDetails() {
        List<String> files = new ArrayList<>();
        // Example: with a saved entry with id "12", a new picture and a new text, the result holds
        // only the picture's file_url, and that picture's id becomes "-1". A text has an empty
        // file_url and is skipped. A second call returns an empty list, and deleteDetail still
        // treats the picture as local.
        for (ProductDetail productDetail : detail) {
            if (TextUtils.isEmpty(productDetail.id) && !TextUtils.isEmpty(productDetail.file_url)) {
                files.add(productDetail.file_url);
                productDetail.id = "-1";
            }
        }
        return files;
    }

    /**
     * Each choice starts its screen through the host activity, so the result arrives there first.
     * The gallery picker allows at most nine pictures.
     */
    public void addPhoto() {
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
                                MultiImageSelector.create().count(9)
                                        .start(getActivity(), REQUEST_SELECT_IMAGE_DETAIL);
                            }
                        })
                .addSheetItem("文字", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                activity.startActivityForResult(new Intent(activity,
                                        AddProductDescActivity.class), REQUEST_ADD_DESC);
                            }
                        }).show();
    }

    protected void useCamera() {
        // Named after the current time in milliseconds under storageUrl, so each capture gets a
        // new file. KShopApplication.onCreate sets storageUrl and ends it with a slash.
        tempFile = new File(KShopApplication.storageUrl + System.currentTimeMillis() + ".png");
        Uri u = Uri.fromFile(tempFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("orientation", 0);
        // EXTRA_OUTPUT makes the camera write the full picture to tempFile.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
        activity.startActivityForResult(intent, REQUEST_CAMERA_IMAGE_DETAIL);
    }

    /**
     * 0 shows the delete icons and 1 hides them. Does nothing until the adapter exists.
     */
    public void setDeleteMode(int type) {
        if (adapter != null) {
            adapter.setType(type);
            adapter.notifyDataSetChanged();
        }
    }
}
