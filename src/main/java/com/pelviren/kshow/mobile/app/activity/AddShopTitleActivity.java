/*
 * Lets the user create or edit a shop header banner: pick a picture by camera or gallery, upload
 * it, choose what tapping it does, and save it. initData switches to edit mode when the starting
 * Intent carries a "title" ShopTitle, pre-filling the radio buttons and text. onActivityResult
 * handles three request codes: two feed a picture into uploadFile2OSS, and one takes an activity
 * chosen in SelectActivity. An upload success sets picUrl, and rightClick then calls update in
 * edit mode or addShopTitles otherwise. Both send a ShopTitle whose type is "0" for activity, "1"
 * for web link or "2" for none, wrapped as {"data": ...} JSON.
 */
package com.pelviren.kshow.mobile.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.gson.Gson;
import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.base.BaseActivity;
import com.pelviren.kshow.mobile.base.KShopApplication;
import com.pelviren.kshow.mobile.bean.ActivityBean;
import com.pelviren.kshow.mobile.bean.ShopTitle;
import com.pelviren.kshow.mobile.http.BannerHttp;
import com.pelviren.kshow.mobile.http.RetrofitUtil;
import com.pelviren.kshow.mobile.util.DialogUtil;
import com.pelviren.kshow.mobile.util.OSSUploadUtil;
import com.pelviren.kshow.mobile.util.PhotoUtil;
import com.pelviren.kshow.mobile.view.ActionSheetDialog;

import java.io.File;
import java.util.ArrayList;

public class AddShopTitleActivity extends BaseActivity {

    private TextView tvActivity;
    private RadioButton rbActivity;
    private RadioButton rbLink;
    private RadioButton rbNone;
    private EditText etLink;
    private ImageView ivTitleBg;

    /**
     * Request codes let onActivityResult tell the camera, the gallery and the SelectActivity
     * picker apart.
     */
    private static final int USECAMERA = 1;
    private static final int SELECTPHOTO = 2;
    private static final int REQUEST_CODE = 1001;
    /**
     * Set by useCamera or selectPhoto before launching; the camera branch reads it back because
     * the camera writes into this file rather than returning data.
     */
    private File tempFile;
    /**
     * Only the upload success callback fills this, so addShopTitles refuses to save until an
     * upload has finished.
     */
    private String picUrl;
    private String name;
    /**
     * Activity link and name, filled from SelectActivity's result or from an edited title of type
     * "0"; update checks jumpUrl when the activity option is chosen.
     */
    private String jumpUrl;
    /**
     * Non-null means edit mode, which sends rightClick to update instead of addShopTitles.
     */
    private ShopTitle shopTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_shop_title);
        initView();
        setListener();
        initData();
    }

    private void initData() {
        // Without the extra this is null and the screen stays in add mode with nothing pre-filled.
        shopTitle = (ShopTitle) getIntent().getSerializableExtra("title");

        if (shopTitle != null) {
            displayImageToTarget(shopTitle.file_url, ivTitleBg);
            // setListener has already attached the picture click in onCreate, so clearing it here
            // stops an edited banner's image from being replaced; update never sends file_url
            // anyway.
            ivTitleBg.setOnClickListener(null);
            // Types "0" and "1" pick activity and link, and any other value falls to the none
            // option.
            if ("0".equals(shopTitle.type)) {
                rbActivity.setChecked(true);
                rbNone.setChecked(false);
                rbLink.setChecked(false);
                tvActivity.setText(shopTitle.name);
                jumpUrl = shopTitle.jump_url;
                name = shopTitle.name;
            } else if ("1".equals(shopTitle.type)) {
                rbActivity.setChecked(false);
                rbNone.setChecked(false);
                rbLink.setChecked(true);
                etLink.setText(shopTitle.jump_url);
            } else {
                rbActivity.setChecked(false);
                rbLink.setChecked(false);
                rbNone.setChecked(true);
                etLink.setText(shopTitle.jump_url);
            }
        }
    }

    private void initView() {
        initTopNav();
        tvTitle.setText("店铺背景");
        btnRight.setText("保存");
        tvActivity = findViewById(R.id.view_placeholder);
        ivTitleBg = findViewById(R.id.iv_title_bg);
        rbActivity = findViewById(R.id.rb_activity);
        rbLink = findViewById(R.id.rb_link);
        rbNone = findViewById(R.id.rb_none);
        etLink = findViewById(R.id.et_link);
    }

    public void setListener() {
        tvActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SelectActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        ivTitleBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPhoto();
            }
        });

        // The three radio buttons are kept exclusive by hand: whichever becomes checked unchecks
        // the other two. Those setChecked(false) calls re-enter the other listeners with isChecked
        // false, which do nothing, so there is no loop.
        rbLink.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbActivity.setChecked(false);
                    rbNone.setChecked(false);
                }

            }
        });

        rbActivity.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbLink.setChecked(false);
                    rbNone.setChecked(false);
                }
            }
        });

        rbNone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbLink.setChecked(false);
                    rbActivity.setChecked(false);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera, gallery or picker result is ignored, leaving picUrl and the activity
        // fields as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case USECAMERA:
                    if (tempFile != null) {
                        String path = tempFile.getAbsolutePath();
                        displayImageToTarget("file:///" + path, ivTitleBg);
                        uploadFile2OSS(tempFile);
                    } else {
                        showToast("获取图片失败");
                    }
                    break;
                case SELECTPHOTO:
                    // The gallery returns a content Uri, which PhotoUtil turns into a file path;
                    // tempFile is replaced by the picked file, so the one made in selectPhoto goes
                    // unused.
                    Uri imageUri = data.getData();
                    String path = PhotoUtil.getRealFilePath(activity, imageUri);
                    displayImageToTarget("file:///" + path, ivTitleBg);
                    tempFile = new File(path);
                    uploadFile2OSS(tempFile);
                    break;
                case REQUEST_CODE:
                    // SelectActivity hands back its choice as an ActivityBean under "act"; a
                    // missing bean keeps the previous selection.
                    ActivityBean actBean = (ActivityBean) data.getSerializableExtra("act");
                    if (actBean != null) {
                        refreshData(actBean);
                    }
                    break;
            }
        }
    }

    /**
     * Stores the chosen activity for saving without touching the radio buttons, so it only matters
     * once rbActivity is checked.
     */
    public void refreshData(ActivityBean actBean) {
        tvActivity.setText(actBean.name);
        jumpUrl = actBean.activity_url;
        name = actBean.name;
    }

    private void addPhoto() {//添加图片的方式
        new ActionSheetDialog(activity).builder()
                .setCancelable(false).setCanceledOnTouchOutside(true)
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
                                selectPhoto();
                            }
                        })
                .show();
    }

    /**
     * 使用相机获得照片
     */
    public void useCamera() {
        // The millisecond timestamp gives each capture its own file name under the app storage
        // directory.
        tempFile = new File(KShopApplication.storageUrl + System.currentTimeMillis() + ".png");
        Uri fileUri = Uri.fromFile(tempFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("orientation", 0);
        // Passing EXTRA_OUTPUT makes the camera save the full image to tempFile, which is why the
        // result branch reads the file, not the Intent data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);//保存到自己指定的磁盘空间
        activity.startActivityForResult(intent, USECAMERA);
    }

    /**
     * 从图库获取照片
     */
    public void selectPhoto() {
        tempFile = new File(KShopApplication.storageUrl + System.currentTimeMillis() + ".png");
        Uri fileUri = Uri.fromFile(tempFile);
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.INTERNAL_CONTENT_URI, "image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);//保存到自己指定的磁盘空间
        activity.startActivityForResult(intent, SELECTPHOTO);
    }

    /**
     * Uploads the picture to the "kshop" folder; the listener drives a numbered progress dialog
     * and stores the resulting picture address.
     */
    private void uploadFile2OSS(File file) {
        OSSUploadUtil uploadUtil = new OSSUploadUtil(activity);
        uploadUtil.setOSSUploadListener(new OSSUploadUtil.OSSUploadListener() {
            private NumberProgressBar numberProgressBar;

            @Override
            public void onOSSUploading(int progress) {
                // The dialog is created in onOSSUploadStart, so progress updates depend on that
                // callback coming first.
                numberProgressBar.setProgress(progress);
            }

            @Override
            public void onOSSUploadSuccess(String serverPath) {
                // The saved address is a fixed host prefix followed by the server path the upload
                // returns.
                picUrl = "http://pic1.cdn.example/" + serverPath;
                DialogUtil.dismissNumberProgressDialog();
                showToast("图片上传成功");
            }

            @Override
            public void onOSSUploadStart() {
                numberProgressBar = DialogUtil.showNumberProgressDialog(activity, "正在上传门头图片");
            }

            @Override
            public void onOSSUploadFail() {
                DialogUtil.dismissProgressDialog();
                showToast("上传失败");
            }
        });
        uploadUtil.upload(file, "kshop");
    }

    @Override
    public void rightClick(View v) {
        super.rightClick(v);
        if (shopTitle != null) {
            update();
        } else {
            addShopTitles();
        }
    }

    /**
     * Validates in order: picture uploaded, then the chosen action's value; each failure shows a
     * toast and sends nothing.
     */
    private void addShopTitles() {
        if (TextUtils.isEmpty(picUrl)) {
            showToast("请添加门头图片");
        } else {//有图片
            // The add request carries a list, so one banner serializes as {"data":[{...}]}, while
            // update sends a bare object.
            ArrayList<ShopTitle> titleList = new ArrayList<>();
            ShopTitle title = new ShopTitle();
            title.file_url = picUrl;
            if (rbActivity.isChecked()) {//选择了活动
                if (TextUtils.isEmpty(jumpUrl)) {
                    showToast("请选择活动");
                    return;
                } else {//选择了活动
                    title.type = "0";
                    title.jump_url = jumpUrl;
                    title.name = name;
                }
            } else if (rbLink.isChecked()) {//跳转到网页
                String link = etLink.getText().toString();
                if (TextUtils.isEmpty(link)) {
                    showToast("请输入网址");
                    return;
                } else {
                    title.type = "1";
                    title.jump_url = link;
                }
            } else {//无操作
                title.type = "2";
                title.jump_url = "";
            }
            // shop.id is written into the banner body and also passed as addBanner's first
            // argument.
            title.sid = shop.id;//添加店铺id
            titleList.add(title);
            String json = new Gson().toJson(titleList);
            json = "{\"data\":" + json + "}";
            DialogUtil.showProDialog(this, "正在添加");
            // On success the screen closes and then shows the toast.
            BannerHttp.addBanner(shop.id, json, new RetrofitUtil.RequestCallBack<Void>() {
                @Override
                public void success(Void data) {
                    finish();
                    showToast("添加成功");
                }

                @Override
                public void failure(String msg) {

                }
            });
        }
    }

    /**
     * Builds a fresh ShopTitle from the current choices, so file_url is left out and only the
     * action, shop id and record id are sent.
     */
    private void update() {
        ShopTitle title = new ShopTitle();
        if (rbActivity.isChecked()) {//选择了活动
            if (TextUtils.isEmpty(jumpUrl)) {
                showToast("请选择活动");
                return;
            } else {//选择了活动
                title.type = "0";
                title.jump_url = jumpUrl;
                title.name = name;
            }
        } else if (rbLink.isChecked()) {//跳转到网页
            String link = etLink.getText().toString();
            if (TextUtils.isEmpty(link)) {
                showToast("请输入网址");
                return;
            } else {
                title.type = "1";
                title.jump_url = link;
            }
        } else {//无操作
            title.type = "2";
            title.jump_url = "";
        }
        title.sid = shop.id;
        // The id of the banner being edited tells the server which record to change.
        title.id = shopTitle.id;
        String json = new Gson().toJson(title);
        // Here the body is one object, for example {"data":{"type":"2","jump_url":"",...}}.
        json = "{\"data\":" + json + "}";
        DialogUtil.showProDialog(this, "正在添加");
        BannerHttp.updateBanner(json, new RetrofitUtil.RequestCallBack<Void>() {
            @Override
            public void success(Void data) {
                showToast("更新成功");
                // Returns the original Intent with RESULT_OK so the calling screen learns the
                // banner changed.
                setResult(RESULT_OK, getIntent());
                finish();
            }

            @Override
            public void failure(String msg) {

            }
        });
    }

}
