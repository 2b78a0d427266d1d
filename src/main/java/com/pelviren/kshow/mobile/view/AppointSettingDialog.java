/*
 * A two-button dialog whose type picks which input rows show: two appointment fields, a percentage
 * field, or a title with content text. Callers chain setters that store each value in a field and,
 * once the views exist, also push it to the widget. onCreate inflates the layout, binds the views
 * and sets visibility by type. It then replays the stored values through the same setters, so
 * settings made before showing still take effect. The right button reads the fields that match the
 * type and hands them to the listener.
 */
package com.pelviren.kshow.mobile.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelviren.kshow.mobile.R;

public class AppointSettingDialog extends Dialog{
	/**
	 * Type codes read by initView and by the right-button handler. WARNING has no branch in
	 * initView, so its rows keep the visibility the layout gives them.
	 */
	public static final int DIALOG_TYPE_APPOINT = 0;
	public static final int DIALOG_TYPE_AGENT = 1;
	public static final int DIALOG_TYPE_WARNING = 2;
	public static final int DIALOG_TYPE_TIP = 3;  // 无EditText的dialog
	
	private EditText etTop, etBottom, etAddr,etPercent;
	private Button btnLeft, btnRight;
	private TextView tvTitle, tvContent;
	private OnButtonClickListener onButtonClickListener;
	private String title, leftText, rightText, contentText, etValue1, etValue2, etValue3;
	private int type = DIALOG_TYPE_APPOINT;
	/**
	 * Only true has an effect, and only on the top and address fields.
	 */
	private boolean readOnly = false;  // 为true时输入框不可点击
	private View percentView, appointView;
	
	
	public AppointSettingDialog(Context context) {
		super(context, R.style.alert_dialog);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This call must come before setContentView, because window features can't be requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_appoint_setting);
		// initView must run before initData, because the setters only reach the widgets once these
		// view fields are non-null.
		initView();
		initData();
		setListener();
	}
	
	/**
	 * Pushes values that setters stored before onCreate, when the views were still null, onto the
	 * widgets.
	 */
	private void initData() {
		setCustomTitle(title);
		setContentText(contentText);
		setLeftText(leftText);
		setRightText(rightText);
		setEtValue1(etValue1);
		setEtValue2(etValue2);
		setEtValue3(etValue3);
		setReadOnly(readOnly);
	}
	
	private void setListener() {
		this.btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onButtonClickListener != null)onButtonClickListener.onLeftButtonClick(AppointSettingDialog.this);
			}
		});
		this.btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onButtonClickListener != null){
					// The type decides the arguments. APPOINT passes the top and bottom text.
					// AGENT passes the percent and an empty string. Every other type passes two
					// empty strings. The address field's text is never passed.
					if(type == DIALOG_TYPE_APPOINT){
						String top = etTop.getText().toString();
						String bottom = etBottom.getText().toString();
						onButtonClickListener.onRightButtonClick(AppointSettingDialog.this, top, bottom);
					}else if(type == DIALOG_TYPE_AGENT){
						String percent = etPercent.getText().toString();
						
						onButtonClickListener.onRightButtonClick(AppointSettingDialog.this, percent,"");
					}else{
						
						onButtonClickListener.onRightButtonClick(AppointSettingDialog.this, "","");
					}
				}
			}
		});
	}
	
	/**
	 * type is read only here, during onCreate, so a later setType changes just the right-button
	 * arguments, not which rows are visible.
	 */
	public void initView() {
		this.btnLeft = findViewById(R.id.btn_cancle);
		this.btnRight = findViewById(R.id.btn_save);
		this.etTop = findViewById(R.id.et_top);
		this.etBottom = findViewById(R.id.et_bottom);
		this.etAddr = findViewById(R.id.et_addr);
		this.tvTitle = findViewById(R.id.tv_title);
		this.etPercent = findViewById(R.id.et_percent);
		this.tvContent = findViewById(R.id.tv_content);
		percentView = findViewById(R.id.ll_percent);
		appointView = findViewById(R.id.ll_appoint);
		View line = findViewById(R.id.line);
		
		if(type == DIALOG_TYPE_APPOINT){
			percentView.setVisibility(View.GONE);
			appointView.setVisibility(View.VISIBLE);
			tvContent.setVisibility(View.GONE);
			tvTitle.setVisibility(View.VISIBLE);
		}else if(type == DIALOG_TYPE_AGENT){
			percentView.setVisibility(View.VISIBLE);
			appointView.setVisibility(View.GONE);
			// In AGENT mode the divider and content are hidden, while the title keeps its layout
			// visibility.
			line.setVisibility(View.GONE);
			tvContent.setVisibility(View.GONE);
		}else if(type == DIALOG_TYPE_TIP){
			percentView.setVisibility(View.GONE);
			appointView.setVisibility(View.GONE);
			tvTitle.setVisibility(View.VISIBLE);
			tvContent.setVisibility(View.VISIBLE);
		}
	}
	
	public interface OnButtonClickListener {
		public void onLeftButtonClick(AppointSettingDialog dialog);
		public void onRightButtonClick(AppointSettingDialog dialog, String etStringInput1, String etStringInput2);
	}
	
	public AppointSettingDialog setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
		this.onButtonClickListener = onButtonClickListener;
		return this;
	}
	
	/**
	 * Each setter from here on stores its value and updates the widget only if the view is already
	 * bound. It returns this, so calls can be chained.
	 */
	public AppointSettingDialog setCustomTitle (String title) {
		this.title = title;
		if(this.tvTitle != null) this.tvTitle.setText(title);
		return this;
	}
	
	public AppointSettingDialog setType(int type){
		this.type = type;
		return this;
	}
	
	public AppointSettingDialog setContentText (String content) {
		this.contentText = content;
		if(this.tvContent != null) this.tvContent.setText(content);
		return this;
	}
	
	public AppointSettingDialog setLeftText (String leftText) {
		this.leftText = leftText;
		// Null or empty text leaves the button's label from the layout in place.
		if(this.btnLeft != null && !TextUtils.isEmpty(leftText)) this.btnLeft.setText(leftText);
		return this;
	}
	
	public AppointSettingDialog setRightText (String rightText) {
		this.rightText = rightText;
		if(this.btnRight != null && !TextUtils.isEmpty(rightText)) this.btnRight.setText(rightText);
		return this;
	}
	
	public AppointSettingDialog setEtValue1 (String etValue1) {
		this.etValue1 = etValue1;
		if(this.etTop != null) this.etTop.setText(etValue1);
		return this;
	}
	
	
	public AppointSettingDialog setEtValue2 (String etValue2) {
		this.etValue2 = etValue2;
		if(this.etBottom != null) this.etBottom.setText(etValue2);
		return this;
	}
	
	public AppointSettingDialog setReadOnly (boolean readOnly) {
		this.readOnly = readOnly;
		// Passing false doesn't give back focusability that was removed earlier. The bottom field
		// is never affected.
		if(this.etTop != null && this.etAddr != null && readOnly){
			//设置不可点击
			this.etTop.setFocusable(false);
			this.etAddr.setFocusable(false);
		}
		return this;
	}
	
	public AppointSettingDialog setEtValue3 (String etValue3) {
		this.etValue3 = etValue3;
		if(this.etAddr != null) this.etAddr.setText(etValue3);
		return this;
	}
	
}
