package com.pelviren.kshow.mobile.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.app.adapter.EditAwardAdapter;
import com.pelviren.kshow.mobile.base.BaseActivity;
import com.pelviren.kshow.mobile.bean.Awards;
import com.pelviren.kshow.mobile.view.ActionSheetDialog;

import java.util.ArrayList;

/**
 * The award pool of a new activity. It gets the current pool in "awards" and, on 完成, hands the
 * edited pool back in "award_pool". The last grid cell adds an award, a tap on an award edits it
 * and its delete icon removes it.
 */
public class ActivityAwardPoolActivity extends BaseActivity {
	public static final String tagName = ActivityAwardPoolActivity.class.getSimpleName();

	private static final int ADD_AWARD = 1;
	private static final int SELECT_AWARD = 2;
	private static final int EDIT_AWARD = 3;

	private ArrayList<Awards> awards = new ArrayList<Awards>();
	private EditAwardAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_award_pool);
		initTopNav();
		tvTitle.setText("奖品池");
		btnRight.setText("完成");
		btnRight.setVisibility(View.VISIBLE);

		ArrayList<Awards> pool = (ArrayList<Awards>) getIntent().getSerializableExtra("awards");
		if (pool != null) {
			awards.addAll(pool);
		}
		GridView gvAward = getViewById(R.id.gv_award);
		adapter = new EditAwardAdapter(activity, awards, EditAwardAdapter.EDIT_TYPE);
		adapter.setDelClickListener(new EditAwardAdapter.DelClickListener() {
			@Override
			public void onDelClick(int position) {
				awards.remove(position);
				adapter.notifyDataSetChanged();
			}
		});
		gvAward.setAdapter(adapter);
		gvAward.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cell after the last award is the add cell.
				if (position == awards.size()) {
					showAddDialog();
				} else {
					editAward(position);
				}
			}
		});
	}

	private void showAddDialog() {
		new ActionSheetDialog(activity).builder().setCancelable(false)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("新增奖品", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// A mode makes AddActivityAwardActivity return one new award in "award".
						Intent intent = new Intent(activity, AddActivityAwardActivity.class);
						intent.putExtra("from", tagName);
						intent.putExtra("mode", "add");
						startActivityForResult(intent, ADD_AWARD);
					}
				})
				.addSheetItem("从奖品库选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						startActivityForResult(new Intent(activity, AwardManageActivity.class), SELECT_AWARD);
					}
				})
				.show();
	}

	/**
	 * Without a mode AddActivityAwardActivity edits the award at "position" of the passed pool and
	 * returns the whole pool in "award_pool".
	 */
	private void editAward(int position) {
		Intent intent = new Intent(activity, AddActivityAwardActivity.class);
		intent.putExtra("from", tagName);
		intent.putExtra("award_pool", awards);
		intent.putExtra("position", position);
		startActivityForResult(intent, EDIT_AWARD);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case ADD_AWARD:
			awards.add((Awards) data.getSerializableExtra("award"));
			break;
		case SELECT_AWARD:
			awards.addAll((ArrayList<Awards>) data.getSerializableExtra("awards"));
			break;
		case EDIT_AWARD:
			ArrayList<Awards> pool = (ArrayList<Awards>) data.getSerializableExtra("award_pool");
			awards.clear();
			awards.addAll(pool);
			break;
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void rightClick(View v) {
		super.rightClick(v);
		Intent data = new Intent();
		data.putExtra("award_pool", awards);
		setResult(RESULT_OK, data);
		finish();
	}
}
