/*
 * Edits a new or existing product: its name, prices, unit, catalog and main picture, plus two
 * tabbed fragments that hold detail entries and case pictures. Saving checks the text fields,
 * uploads any local main pictures to OSS one at a time, and then creates or updates the product
 * through ProductHttp. After that it uploads the fragments' new files and posts the detail and
 * case lists. The activity finishes once the collected URL counts match the expected counts. The
 * pid, productList and the OSS lists and counters are shared across these asynchronous callbacks,
 * so detail and case posting only runs after pid is known.
 */
package com.pelviren.kshow.mobile.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.gson.Gson;
import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.app.adapter.EditGridAdapter;
import com.pelviren.kshow.mobile.app.fragment.CasesEditFragment;
import com.pelviren.kshow.mobile.app.fragment.ProductEditFragment;
import com.pelviren.kshow.mobile.base.BaseActivity;
import com.pelviren.kshow.mobile.base.KShopApplication;
import com.pelviren.kshow.mobile.base.ProBaseFragment;
import com.pelviren.kshow.mobile.bean.AddOneProductParam;
import com.pelviren.kshow.mobile.bean.CasesADetails;
import com.pelviren.kshow.mobile.bean.OneProductBean;
import com.pelviren.kshow.mobile.bean.ProDetails;
import com.pelviren.kshow.mobile.bean.Product;
import com.pelviren.kshow.mobile.bean.ProductCatelog;
import com.pelviren.kshow.mobile.bean.ProductDetail;
import com.pelviren.kshow.mobile.bean.ProductParam;
import com.pelviren.kshow.mobile.bean.ProductPic;
import com.pelviren.kshow.mobile.http.ProductHttp;
import com.pelviren.kshow.mobile.http.RetrofitUtil;
import com.pelviren.kshow.mobile.util.DialogUtil;
import com.pelviren.kshow.mobile.util.OSSUploadUtil;
import com.pelviren.kshow.mobile.util.SimpleOssUploadListener;
import com.pelviren.kshow.mobile.view.ActionSheetDialog;
import com.pelviren.kshow.mobile.view.PagerSlidingTabStrip;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

/**
 * Most clicks come through onClick, while the catalog text and the product image get their own
 * listeners in setListener.
 */
public class ProductDetailsEditActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * parseUnit maps these string codes to display names by equals, so the codes are strings
	 * rather than ints.
	 */
	private static final String UNIT_B = "7";
	private static final String UNIT_Q = "6";
	private static final String UNIT_T = "5";
	private static final String UNIT_K = "4";
	private static final String UNIT_METER = "3";
	private static final String UNIT_COUNT = "2";
	private static final String UNIT_SET = "1";
	private static final String UNIT_SQUARE_METER = "0";
	private static final String UNIT_TONG = "8";
	/**
	 * These codes share one switch in onActivityResult with the fragments' request codes, so all
	 * of them must be distinct constants or the case labels will not compile.
	 */
	private static final int REQUEST_SELECT_CATALOG = 323;
	private static final int USE_CAMERA = 9;

	public static final int REQUEST_SELECT_IMAGE_PRODUCT = 11111;
	/**
	 * These are passed to uploadOneProduct2OSS; processOSSUploadPic only acts on the detail and
	 * case states, and PRODUCT_STATE only changes the dialog handling.
	 */
	private static final int PRODUCT_CASE_STATE = 3;
	private static final int PRODUCT_DETAIL_STATE = 2;
	private static final int PRODUCT_STATE = 1;

	/**
	 * getCount returns the length of this array while getItem indexes frags, so both must have the
	 * same size and order.
	 */
	private String[] mTitles = new String[] { "产品详情", "案例展示" };

	private PagerSlidingTabStrip pagerSlidingTabStrip;
	private ViewPager mViewPager;
	private DisplayMetrics dm;
	private EditText etPName;
	private EditText etPrice;
	private EditText etPriceUnit;
	private ImageButton imgBtnUnit;
	private RelativeLayout rlAddProduct;
	private RelativeLayout rlDelProduct;
	private RelativeLayout rlDelProductCmp;

	/**
	 * Index 0 is the detail fragment and index 1 is the case fragment, which matches curPosition
	 * in add().
	 */
	private List<ProBaseFragment> frags = new ArrayList<ProBaseFragment>();
	private TextView tvCate;
	private EditText etOriPrice;
	private ImageView ivProduct;
	private ProductEditFragment proeditFrag;
	private CasesEditFragment caseFrag;
	private TextView tvTitle;
	/**
	 * Set by useCamera and read back when the USE_CAMERA result arrives, so it must survive until
	 * then.
	 */
	private File tempFile;

	/**
	 * Stays null until a product or a catalog pick supplies one; a null value is sent as cid "-1".
	 */
	private ProductCatelog productCatelog;

	/**
	 * Collects the server URL of each finished detail upload, and productCount holds how many are
	 * expected; the case list and caseCount work the same way.
	 */
	private List<String> ossProductList = new ArrayList<String>();

	private int productCount = 0;

	private List<String> ossCaseList = new ArrayList<String>();

	private int caseCount = 0;


	/**
	 * Taken from the "mode" intent extra; true sends a save to editMode instead of addMode.
	 */
	private boolean mode = false;
	private Product product;

	/**
	 * Empty until the product exists: it comes from the intent product or from the addOneProduct
	 * response, and detail and case posting needs it.
	 */
	private String pid;

	/**
	 * Main pictures in display order; uploaded true means fileUrl is a server URL, and false means
	 * it is a local path still to be uploaded.
	 */
	private ArrayList<ProductPic> productList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_good_mode);
		initViews();
		initData();
		setListener();
	}

	/**
	 * Index into the URL list that becomes the main file_url; nothing here changes it, so the
	 * first URL is used.
	 */
	private int curPicPosition = 0;
	/**
	 * Index of the selected tab, kept current by the page listener and read by add().
	 */
	private int curPosition = 0;
	private void setListener() {
		imgBtnUnit.setOnClickListener(this);
		rlAddProduct.setOnClickListener(this);
		rlDelProduct.setOnClickListener(this);
		rlDelProductCmp.setOnClickListener(this);
		pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				curPosition = position;
			}
		});
		tvCate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectCatalog();
			}
		});
		ivProduct.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickProductImage();
			}
		});
	}

	private void initData() {
		// The serialized product is present only when an existing product is being opened;
		// otherwise the screen is in add form.
		OneProductBean productBean = (OneProductBean) getIntent().getSerializableExtra("product") ;
		mode = getIntent().getBooleanExtra("mode",false);
		proeditFrag = ProductEditFragment.newInstance();
		caseFrag = CasesEditFragment.newInstance();
		frags.add(proeditFrag);
		frags.add(caseFrag);

		// The adapter hands out the pre-built fragments from frags instead of creating new ones.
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
		pagerSlidingTabStrip.initial(dm) ;
		mViewPager.setCurrentItem(0);

		if (productBean != null) {
			product = productBean.product;
			// The existing picture is marked uploaded, so a save that changes nothing sends its
			// URL as it is.
			productList.add(new ProductPic(product.file_url,true));
			showProductPic();
			pid = product.id;
			proeditFrag.detail = productBean.detail ;
			caseFrag.cases = productBean.cases ;
			etPName.setText(product.name);
			etPrice.setText(product.price);
			tvTitle.setText(product.name);

			// An empty original price is shown as "0.00", so the required-field check in
			// completeEditOrAdd passes for it.
			String original_price = "0.00";
			if (TextUtils.isEmpty(product.original_price)) {
				original_price = "0.00";
			} else {
				original_price = product.original_price;
			}
			etOriPrice.setText(original_price);
			// Free-text unitex wins; otherwise the code is translated, so unit "3" shows the meter
			// label and an unknown code shows as it is.
			if (TextUtils.isEmpty(product.unitex)) {
				etPriceUnit.setText(parseUnit(product.unit));
			} else {
				etPriceUnit.setText(product.unitex);
			}
			productCatelog = product.catelog ;
			if (productCatelog != null) {
				tvCate.setText(productCatelog.name);
			}

			// Users who do not own the product cannot change name, price, unit or catalog; the
			// original price and picture stay editable.
			if (!user.id.equals(product.client_id)) {
				etPName.setEnabled(false);
				etPrice.setEnabled(false);
				imgBtnUnit.setEnabled(false);
				tvCate.setEnabled(false);
				etPriceUnit.setFocusable(false);
			}

		} else {
			tvTitle.setText(R.string.add_product);
		}
	}

	private void initViews() {
		initTopNav();
		dm = getResources().getDisplayMetrics();
		pagerSlidingTabStrip = getViewById(R.id.id_stickynavlayout_indicator);
		mViewPager = getViewById(R.id.id_stickynavlayout_viewpager);
		tvTitle = getViewById(R.id.tv_title);
		etPName = getViewById(R.id.et_pname);
		etPrice = getViewById(R.id.et_price);
		etPriceUnit = getViewById(R.id.et_price_unit);
		imgBtnUnit = getViewById(R.id.img_btn_unit);
		rlAddProduct = getViewById(R.id.rl_add_product);
		rlDelProduct = getViewById(R.id.rl_delete_product);
		rlDelProductCmp = getViewById(R.id.rl_delete_product_cmp);
		tvCate = getViewById(R.id.tv_cate);
		etOriPrice = getViewById(R.id.et_ori_price);
		// The top-bar right button becomes the save button, and its click reaches rightClick.
		btnRight.setText(R.string.save);
		btnRight.setVisibility(View.VISIBLE);
		ivProduct = getViewById(R.id.iv_product);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_product:
			pickProductImage();
			break;
		
		case R.id.img_btn_unit:
			showSelectUnitDialog();
			break;
		
		case R.id.rl_add_product:
			add();
			break;
		
		// The two delete buttons swap visibility so only one shows, and both fragments switch mode
		// together.
		case R.id.rl_delete_product:
			rlDelProduct.setVisibility(View.GONE);
			rlDelProductCmp.setVisibility(View.VISIBLE);
			deleteMode(EditGridAdapter.EDIT_TYPE);
			break;
		
		case R.id.rl_delete_product_cmp:
			rlDelProductCmp.setVisibility(View.GONE);
			rlDelProduct.setVisibility(View.VISIBLE);
			deleteMode(EditGridAdapter.NORMAL_TYPE);
			break;

		}
	}

	/**
	 * EDIT_TYPE enters delete mode and NORMAL_TYPE leaves it, and both fragments always switch together.
	 */
	private void deleteMode(int type){
		proeditFrag.setDeleteMode(type);
		caseFrag.setDeleteMode(type);
	}

	/**
	 * Adds to whichever tab is showing: tab 0 adds a detail photo, and any other tab adds a case
	 * photo.
	 */
	private void add(){
		if(curPosition == 0){
			proeditFrag.addPhoto();
		}else{
			caseFrag.addCasePhoto();
		}
	}


	private void completeEditOrAdd() {
		String pname = etPName.getText().toString();
		String price = etPrice.getText().toString();
		String oriPrice = etOriPrice.getText().toString();
		// Name, price and original price are required; unit and catalog are not checked here.
		if (TextUtils.isEmpty(pname) || TextUtils.isEmpty(price) || TextUtils.isEmpty(oriPrice)) {
			showToast(getString(R.string.please_complete_goods_info));
			return;
		}


		if (mode) {
			editMode();
		} else {
			addMode() ;
		}
	}

	/**
	 * Without a pid the product has not been created yet, so at least one picture is required.
	 * With a pid, pending pictures are uploaded first, and the URLs are then resubmitted as an edit.
	 */
	private void addMode() {
		if (TextUtils.isEmpty(pid)) {
			if(hasLocalPic()) {//有未上传的图片
				uploadProductPics(false);
			} else {
				showToast(getString(R.string.please_good_pic));
			}
		} else { //产品已新增,只新增产品详情和案例
			if(hasLocalPic()) {//有未上传的图片
				uploadProductPics(true);
			} else {
				List<String> fileUrls = getNetWorkFileUrl();
				editOneProduct(pid,fileUrls);
			}
		}
	}

	/**
	 * Returns true if any entry is still a local path; an empty list returns false.
	 */
	private boolean hasLocalPic(){
		for(ProductPic productPic : productList){
			if(!productPic.uploaded){
				return true;
			}
		}
		return false ;
	}

	/**
	 * Uses the product loaded in initData, so edit mode expects the intent to carry one.
	 */
	private void editMode() {
		if(hasLocalPic()){//有未上传的图片
			uploadProductPics(true);
		} else {
			List<String> fileUrls = getNetWorkFileUrl() ;
			editOneProduct(product.id,fileUrls);
		}
	}

	@NonNull
	private List<String> getNetWorkFileUrl() {
		List<String> fileUrls = new ArrayList<String>();
		for (ProductPic productPic: productList) {
			fileUrls.add(productPic.fileUrl) ;
		}
		return fileUrls;
	}


	/**
	 * Uploads the pending pictures one at a time. It finds the first entry whose uploaded flag is
	 * false and starts its upload, and a successful upload calls this method again. Once no
	 * pending entry is left, it re-enables the save button and submits every URL in list order.
	 */
	private void uploadProductPics(final boolean edit){
		// Save stays disabled until the whole chain finishes or an upload fails, so a second tap
		// cannot start a parallel chain.
		btnRight.setEnabled(false);
		int curIndex = -1;
		for(int i=0; i < productList.size();i++){
			ProductPic productPic = productList.get(i) ;
			if(!productPic.uploaded){
				curIndex = i;
				break;
			}
		}

		if(curIndex == -1){
			btnRight.setEnabled(true);
			List<String> fileUrls = new ArrayList<String>();
			for(int i=0; i < productList.size();i++){
				ProductPic productPic = productList.get(i) ;
				fileUrls.add(productPic.fileUrl);
			}
			if(edit){
				editOneProduct(pid, fileUrls);
			} else {
				addOneProduct(fileUrls);
			}
			return;
		}
		final ProductPic productPic = productList.get(curIndex) ;
		String url = productPic.fileUrl.replace("file://","");
		final File file = new File(url);
		OSSUploadUtil uploadUtil = new OSSUploadUtil(this);
		// The label counts from 1, so with three pictures where the second is pending it shows
		// 2/3.
		final NumberProgressBar numberProgressBar = DialogUtil.showNumberProgressDialog(this, "正在上传第" + (curIndex + 1) + "/" + productList.size()+"张");
		uploadUtil.setOSSUploadListener(new SimpleOssUploadListener() {
			@Override
			public void onOSSUploading(int progress) {
				Log.d("TAG",progress + "----");
				numberProgressBar.setProgress(progress);
			}

			@Override
			public void onOSSUploadFail() {
				super.onOSSUploadFail();
				DialogUtil.dismissNumberProgressDialog();
				// The flag stays false, so the next save picks this same picture again.
				productPic.uploaded = false ;
				btnRight.setEnabled(true);
			}

			@Override
			public void onOSSUploadSuccess(String objectKey) {
				DialogUtil.dismissNumberProgressDialog();
				// Replacing the local path with the server URL and setting the flag lets the next
				// recursive call move on to the next pending entry.
				productPic.fileUrl = "http://pic1.picstore.example/" + objectKey ;
				productPic.uploaded = true ;
				uploadProductPics(edit);
			}

			@Override
			public void onOSSUploadStart() {

			}
		});
		uploadUtil.upload(file,"winshop" + File.separator + "kshop");
	}

	/**
	 * Offers the camera or the gallery, and both results come back through onActivityResult.
	 */
	private void pickProductImage() {
		final ActionSheetDialog actionSheetDialog = new ActionSheetDialog(activity)
				.builder().setCancelable(false).setCanceledOnTouchOutside(true)
				.addSheetItem("相机", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// 相机
						useCamera() ;

					}
				})
				.addSheetItem("本地图库", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// Only one image can be picked, and that result replaces
								// productList.
								MultiImageSelector.create().count(1).start(ProductDetailsEditActivity.this, REQUEST_SELECT_IMAGE_PRODUCT);
							}
						});
		actionSheetDialog.show();
	}

	public void useCamera() {
		// A timestamped file under the app storage path is handed to the camera as EXTRA_OUTPUT,
		// so the photo is written there and read back from tempFile.
		tempFile = new File(KShopApplication.storageUrl + System.currentTimeMillis() + ".jpg");
		Uri u = Uri.fromFile(tempFile);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		intent.putExtra("orientation", 0);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
		activity.startActivityForResult(intent, USE_CAMERA);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case USE_CAMERA:
				if(tempFile != null){
					String path = tempFile.getAbsolutePath() ;
					// A camera shot is appended, but showProductPic shows only entry 0, so the
					// preview changes only when the list was empty.
					productList.add(new ProductPic(path,false)) ;
					showProductPic();
				} else {
					showToast(getString(R.string.get_pic_error));
				}
				break;
			case REQUEST_SELECT_IMAGE_PRODUCT:
				// The gallery result replaces all pictures, including an already uploaded one.
				productList.clear();
				ArrayList<String> mSelectPath = data.getStringArrayListExtra("select_result");
				if (mSelectPath != null) {
					for(String path : mSelectPath){
						productList.add(new ProductPic(path,false)) ;
					}
					showProductPic();
				}
				break ;
			// The case fragment's codes go to it, and the product fragment's codes go to that
			// fragment. Any other unlisted code is dropped.
			case CasesEditFragment.REQUEST_CASE_CAMERA_IMAGE_PRODUCT:
			case CasesEditFragment.REQUEST_SELECT_IMAGE_CASE:
				if (caseFrag != null) {
					caseFrag.onActivityResult(requestCode,resultCode,data);
				}
				break;
			case ProductEditFragment.REQUEST_CAMERA_IMAGE_DETAIL:
			case ProductEditFragment.REQUEST_SELECT_IMAGE_DETAIL:
				if (proeditFrag != null) {
					proeditFrag.onActivityResult(requestCode,resultCode,data);
				}
				break;

			case ProductEditFragment.REQUEST_ADD_DESC:
				if (proeditFrag != null) {
					proeditFrag.onActivityResult(requestCode,resultCode,data);
				}
				break;
			// The picked catalog arrives in the "catelog" extra, and it is what addOneProduct and
			// editOneProduct send as cid.
			case REQUEST_SELECT_CATALOG:
				productCatelog = (ProductCatelog) data.getSerializableExtra("catelog");
				if (productCatelog != null) {
					tvCate.setText(productCatelog.name);
				}
				break ;
			default:
				break;
			}
		}
	}

	public void showProductPic(){
		if (productList.size() > 0) {
			String srcUrl = productList.get(0).fileUrl ;
			if (!srcUrl.startsWith("http") && !srcUrl.startsWith("file")) {
				srcUrl = "file:///" + srcUrl;
			}
			displayImageToTarget(srcUrl, ivProduct);
		}
	}

	/**
	 * 上传单张图片到OSS，成功后按state处理
	 */
	private void uploadOneProduct2OSS(final File file, final int state,final String pid) {
		// The upload starts only when the file exists.
		if (file.exists()) {
			OSSUploadUtil ossUploadUtil = new OSSUploadUtil(activity);
			ossUploadUtil.setOSSUploadListener(new OSSUploadUtil.OSSUploadListener() {

				@Override
				public void onOSSUploading(int progress) {

				}

				@Override
				public void onOSSUploadSuccess(String objectKey) {
					// Only the main-picture state closes the dialog here; detail and case uploads
					// keep the dialog from prepareDetailAndCases open until finishActivity.
					if (state == PRODUCT_STATE) {
						DialogUtil.dismissProgressDialog();
					}
					processOSSUploadPic(state,pid, objectKey);
				}

				@Override
				public void onOSSUploadStart() {
					if (state == PRODUCT_STATE) {
						DialogUtil.dismissProgressDialog();
						DialogUtil.showProDialog(activity, getString(R.string.uploading_pic));
					}
				}

				@Override
				public void onOSSUploadFail() {
					DialogUtil.dismissProgressDialog();
					showToast("上传失败");
					// The picture counts as new again, so the next save uploads it once more.
					for (ProductDetail d : state == PRODUCT_DETAIL_STATE ? proeditFrag.detail : caseFrag.cases) {
						if (!TextUtils.isEmpty(d.file_url) && file.equals(new File(d.file_url.replace("file://", "")))) {
							d.id = "";
						}
					}
				}
			});
			// processUploadRequestParam builds detail picture URLs under this same kshop folder
			// from the file name.
			String folderPath = "kshop";

			ossUploadUtil.upload(file, folderPath);
		}
	}


	private void addOneProduct(final List<String> ossFileUrl) {
		String pname = etPName.getText().toString();
		String price = etPrice.getText().toString();
		String oriPrice = etOriPrice.getText().toString();
		String priceUnit = etPriceUnit.getText().toString();
		String uid = user.id;
		// "-1" stands for no catalog selected.
		String cid = productCatelog == null ? "-1" : productCatelog.id;

		AddOneProductParam param = new AddOneProductParam();
		param.cid = cid;
		param.uid = uid;
		param.name = pname;
		param.price = price;
		param.unitex = priceUnit;
		param.file_urls = ossFileUrl ;
		param.file_url = ossFileUrl.get(curPicPosition);
		param.db_host = shop.db_host;
		param.original_price = oriPrice;
		param.factoryphone = shop.factoryphone;
		param.sid = shop.id;
		String paramJson = new Gson().toJson(param);
		ProductHttp.addOneProduct(paramJson, new RetrofitUtil.RequestCallBack<String>() {
			@Override
			public void success(String data) {
				// The response body is the new product id, which must be set before
				// prepareDetailAndCases because uploadDetailsAndCases needs it.
				pid = data ;
				prepareDetailAndCases();
			}

			@Override
			public void failure(String msg) {

			}
		});
	}

	/**
	 * Type 1 ignores list and rebuilds the full detail list from the fragment: text entries send
	 * their content, and picture entries get a URL from the file name, so "/x/a.jpg" becomes the
	 * kshop/a.jpg URL. Type 2 sends the given case URLs.
	 */
	private void processUploadRequestParam(String pid,List<String> list,int uploadType){
		List<ProductParam> productParams = new ArrayList<>();
		if(uploadType == 1){
			ArrayList<ProductDetail>detail = proeditFrag.detail ;
			for(int i = 0;detail != null && i< detail.size();i++){
				ProductDetail productDetail = detail.get(i);
				String file_url = productDetail.file_url;
				if(TextUtils.isEmpty(file_url)){
					productParams.add(new ProductParam(pid,"",user.id,productDetail.content)) ;
				} else {
					File file = new File(file_url);
					String serverPic = "http://pic1.picstore.example/kshop/"
							+ file.getName();
					productParams.add(new ProductParam(pid, serverPic, user.id));
				}
			}
		}else {
			for(String picUrl : list){
				productParams.add(new ProductParam(pid, picUrl, user.id));
			}
		}

		// The detail or case entries are wrapped with the shop id and posted as JSON for the given
		// type.
		CasesADetails data = new CasesADetails() ;
		data.sid = shop.id ;
		data.data = productParams ;
		Gson gson = new Gson();
		String json = gson.toJson(data);
		postData(pid, json,uploadType);
	}

	private void postData(String pid,final String json, int uploadType) {
		// This runs once for each posted type, so processDetailData can be called twice in one
		// save.
		ProductHttp.addCaseAndProduct(pid, json, uploadType, new RetrofitUtil.RequestCallBack<Void>() {
			@Override
			public void success(Void data) {
				processDetailData();
			}

			@Override
			public void failure(String msg) {

			}
		});
	}




	/**
	 * 处理OSS的回调图片
	 */
	private void processOSSUploadPic(final int state,final String pid, final String objectKey) {
		// Uploads run in parallel, so URLs are added in completion order, and the list is posted
		// only when its size reaches the expected count; with productCount 3 the third success
		// posts it.
		String serverPic = "http://pic1.picstore.example/" + objectKey;
		switch (state) {
		case PRODUCT_DETAIL_STATE:
            ossProductList.add(serverPic);
            if (productCount == ossProductList.size()) {
                processUploadRequestParam(pid,ossProductList,1);
            }
            break;
		case PRODUCT_CASE_STATE:
            ossCaseList.add(serverPic);
            if (caseCount == ossCaseList.size()) {
                processUploadRequestParam(pid,ossCaseList,2);
            }
            break;

		default:
			break;
		}

	}

	protected void processDetailData() {
		// The toast shows on every successful post; the screen closes only when detail plus case
		// counts equal the collected URL counts.
		showToast(getString(R.string.add_success));
		if (isAllUploaded()) {
			DialogUtil.dismissProgressDialog();
				finishActivity();
		}
	}

	/**
	 * Sends the same fields as addOneProduct plus the product id; the response body is not used
	 * and success continues to prepareDetailAndCases.
	 */
	private void editOneProduct(String pid, final List<String> ossFileUrl) {
		String pname = etPName.getText().toString();
		String price = etPrice.getText().toString();
		String oriPrice = etOriPrice.getText().toString();
		String priceUnit = etPriceUnit.getText().toString();
		String uid = user.id;
		String cid = productCatelog == null ? "-1" : productCatelog.id;

		AddOneProductParam param = new AddOneProductParam();
		param.sid = shop.id;
		param.cid = cid;
		param.id = pid;
		param.uid = uid;
		param.name = pname;
		param.price = price;
		param.unitex = priceUnit;
		param.file_urls = ossFileUrl ;
		param.file_url =  ossFileUrl.get(curPicPosition);
		param.db_host = shop.db_host;
		param.original_price = oriPrice;
		param.factoryphone = shop.factoryphone;
        String paramJson = new Gson().toJson(param);
		ProductHttp.editOneProduct(pid, paramJson, new RetrofitUtil.RequestCallBack<String>() {

			@Override
			public void success(String data) {
				prepareDetailAndCases();
			}

			@Override
			public void failure(String msg) {

			}
		});
	}


	/**
	 * 新的详情列表和案例列表用OSS上传 然后调用相关接口布置详情和案例
	 */
	private void prepareDetailAndCases() {

		//从存放数据源list中获取未上传到OSS的pic

		DialogUtil.dismissProgressDialog();
		// This progress dialog stays up through all detail and case uploads and is closed by
		// finishActivity.
		DialogUtil.showProDialog(activity, getString(R.string.upload_case_and_detail));
		List<String> proFilelist  = proeditFrag.getNewDetails();
		List<String> caseFilelist = caseFrag.getNewCases();

		List<String> proNewFilelist = new ArrayList<>();
		List<String> caseNewFilelist = new ArrayList<>();

		for (String s : proFilelist) {
			proNewFilelist.add(s.replace("file://",""));
		}

		for (String s : caseFilelist) {
			caseNewFilelist.add(s.replace("file://",""));
		}

		ProDetails detail = new ProDetails();
		detail.caseNewFilelist = caseNewFilelist;
		detail.proNewFilelist = proNewFilelist;

		uploadDetailsAndCases(detail);
	}

	private void uploadDetailsAndCases(ProDetails detail) {

		List<String> proFilelist = detail.proNewFilelist;
		List<String> caseFilelist = detail.caseNewFilelist;
		// Each save collects its own URLs.
		ossProductList.clear();
		ossCaseList.clear();
		productCount = 0;
		caseCount = 0;

		// Without a pid nothing can be attached, so the screen closes right away.
		if (!TextUtils.isEmpty(pid)) {
			if (proFilelist.size() > 0) {
            	productCount = proFilelist.size();
            for (int i = 0 ; i < proFilelist.size() ; i ++){

				String fpath = proFilelist.get(i).replace("file://", "");
				Log.d("TAG",fpath);
            	uploadOneProduct2OSS(new File(fpath),PRODUCT_DETAIL_STATE,pid);
            	
            }
			} else {
				// With no new detail files the detail list is still posted right away, so
				// text-only entries are sent; with no cases as well, that post's success sees 0 ==
				// 0 and finishes.
				processUploadRequestParam(pid,null,1);
			}

			if (!TextUtils.isEmpty(pid) && caseFilelist.size() > 0) {
            	// caseCount is set before any case upload starts, so isAllUploaded cannot see a
            	// zero target while case uploads are still running.
            	caseCount = caseFilelist.size();
            for (int i = 0 ; i < caseFilelist.size() ; i ++){

				String fpath = caseFilelist.get(i).replace("file://","");
				Log.d("TAG",fpath);
				uploadOneProduct2OSS(new File(fpath), PRODUCT_CASE_STATE,pid);
            }
			}
		} else {
			finishActivity();
		}
	}

	/**
	 * Always returns RESULT_OK with an empty intent.
	 */
	public void finishActivity(){
		DialogUtil.dismissProgressDialog();
		Intent intent = new Intent() ;
		setResult(RESULT_OK,intent);
		finish();
	}

    /**
     * Back also returns RESULT_OK, so the caller cannot tell a save from leaving the screen.
     */
    @Override
	public void onBackPressed() {
        finishActivity();
    }

    /**
     * Compares expected detail and case uploads with the URLs collected so far; with no uploads
     * both sides are 0.
     */
    private boolean isAllUploaded() {
		int totalCount = productCount+caseCount;
		int curentCount = ossProductList.size() + ossCaseList.size();

		return totalCount == curentCount;
	}

	/**
	 * Codes not listed, including null, come back unchanged.
	 */
	private CharSequence parseUnit(String unit){
		if(UNIT_SQUARE_METER.equals(unit)){
			unit = "平方";
		} else if(UNIT_COUNT.equals(unit)){
			unit = "个";
		} else if(UNIT_SET.equals(unit)){
			unit = "套";
		} else if(UNIT_METER.equals(unit)){
			unit = "米";
		} else if(UNIT_K.equals(unit)){
			unit = "块";
		} else if(UNIT_T.equals(unit)){
			unit = "台";
		} else if(UNIT_Q.equals(unit)){
			unit = "圈";
		} else if(UNIT_B.equals(unit)){
			unit = "把";
		} else if(UNIT_TONG.equals(unit)){
			unit = "桶";
		}
		return unit;
	}

	private void showSelectUnitDialog() {
		// The chosen entry goes into etPriceUnit as text and is later sent as unitex, not as a
		// unit code.
		final String[] units = getResources().getStringArray(R.array.units);
		DialogUtil.showListItemDialog(activity, getString(R.string.select_unit), Arrays.asList(units), new DialogUtil.OnListItemClick() {
			@Override
			public void onItemClick(int position) {
				etPriceUnit.setText(units[position]);
			}
		});
	}


	@Override
	public void rightClick(View v) {
		super.rightClick(v);
		// The save button runs the field check and then the add or edit flow.
		completeEditOrAdd();
	}

	/**
	 * The picked catalog returns through onActivityResult under REQUEST_SELECT_CATALOG.
	 */
	public void selectCatalog() {
		Intent intent = new Intent(this, SelectProductCatelogActivity.class);
		startActivityForResult(intent, REQUEST_SELECT_CATALOG);
	}
}
