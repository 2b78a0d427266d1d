/*
 * Shows a QR code built from the current shop's and user's ids, and lets the user save the
 * rendered image to the gallery. onCreate binds the views, then initData builds the query string
 * and QRCUtil draws the code into ivQrc. On export, the image view's drawing cache is read on the
 * UI thread and saved on a worker thread. The worker then posts SUCCESS or FAIl to the handler, so
 * the toast is shown on the main thread.
 */
package com.pelviren.kshow.mobile.app.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.base.BaseActivity;
import com.pelviren.kshow.mobile.util.PhotoUtil;
import com.pelviren.kshow.mobile.util.QRCUtil;

import java.io.IOException;

public class QRCActivity extends BaseActivity implements View.OnClickListener {

	private Button btnExport;
	private ImageView ivQrc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrc);
		btnExport = getViewById(R.id.btn_export);
		ivQrc = getViewById(R.id.iv_qrc);
		initTopNav();
		tvTitle.setText("二维码");
		btnExport.setOnClickListener(this);
		initData();
	}

	private void initData() {
		// shop and user are inherited from BaseActivity. The query carries the shop's uid, the
		// shop id and the user's id as agent_id, in that order.
		String userId = shop.uid;
		String shopId = shop.id;
		String agentId = user.id;
		String contentString = "http://qrc.example/kshop_web/kweb.html?uid=" + userId
				+ "&shop_id=" + shopId + "&agent_id=" + agentId;
		QRCUtil.generateQRC(this, contentString, ivQrc);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_export:
			exportQrc();
			break;
		}
	}

	private void exportQrc() {
		// The drawing cache has to be enabled before getDrawingCache is read, both here on the UI
		// thread. If the bitmap is still null, nothing is saved and no toast appears.
		ivQrc.setDrawingCacheEnabled(true);
		final Bitmap bitmap = ivQrc.getDrawingCache();
		// The gallery write runs off the UI thread. The bitmap is captured as a final local, so
		// the worker uses the cache taken before the thread started.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (bitmap != null) {
					try {
						PhotoUtil.saveImageToGallery(activity, bitmap);
						// Results go through the handler because showToast touches views. The
						// handler is created while the activity is being constructed, so its
						// messages are handled on that thread's looper.
						Message msg = handler.obtainMessage();
						msg.what = SUCCESS;
						handler.sendMessage(msg);
					} catch (IOException e) {
						Message msg = handler.obtainMessage();
						msg.what = FAIl;
						handler.sendMessage(msg);
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Message codes passed from the worker in exportQrc to handleMessage. Any other code is
	 * ignored there.
	 */
	protected static final int SUCCESS = 1;
	protected static final int FAIl = 2;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				showToast("保存成功,快去相册看看吧");
				break;
			case FAIl:
				showToast("保存失败,请检查SD卡是否正常工作!");
				break;
			}
		}
	};

}
