package com.pelviren.kshow.mobile.app.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.app.fragment.ActivitiesManageFragment;
import com.pelviren.kshow.mobile.app.fragment.CustomFragment;
import com.pelviren.kshow.mobile.app.fragment.DistributionFragment;
import com.pelviren.kshow.mobile.app.fragment.MainProductFragment;
import com.pelviren.kshow.mobile.app.fragment.MoreFragment;
import com.pelviren.kshow.mobile.base.BaseActivity;
import com.pelviren.kshow.mobile.util.UpdateManager;

/**
 * Bottom tab host. Each RadioGroup choice maps to one fragment that is created on its first visit
 * and afterwards only hidden or shown, so a tab keeps its state while the activity lives.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{

	/**
	 * These keys are the switch labels in switchFragment and, as text, the tags of the fragments it
	 * adds. They need not be contiguous, but they must stay distinct.
	 */
	private static final int KSHOP         = 0;  //展会主页
	private static final int CUSTOM         = 1;
	private static final int DISTRIBUTION = 5;
	private static final int MORE         = 3;   //更多
	private static final int ACTIVITIES   = 4;
	
	private MainProductFragment shopFragment;
	private CustomFragment customFragment;
	private MoreFragment moreFragment;
	private ActivitiesManageFragment activitiesManageFragment;
	private DistributionFragment distributionFragment;
	public RadioGroup rbGroups;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initXGPush();
		checkUpdate();
		initView();
		initData();
		setListener();
	}

	private void initView() {
		rbGroups= findViewById(R.id.rg_options);
	}

	private void initData() {
		// After a configuration change the fragment manager has restored the added fragments; the
		// fields take them back, so switchFragment hides or shows them instead of adding new ones.
		shopFragment = (MainProductFragment) getFragmentManager().findFragmentByTag(String.valueOf(KSHOP));
		customFragment = (CustomFragment) getFragmentManager().findFragmentByTag(String.valueOf(CUSTOM));
		moreFragment = (MoreFragment) getFragmentManager().findFragmentByTag(String.valueOf(MORE));
		activitiesManageFragment = (ActivitiesManageFragment) getFragmentManager().findFragmentByTag(String.valueOf(ACTIVITIES));
		distributionFragment = (DistributionFragment) getFragmentManager().findFragmentByTag(String.valueOf(DISTRIBUTION));
		// The home tab is shown here, before setListener attaches the listener, so this first
		// switch does not pass through onCheckedChanged.
		switchFragment(KSHOP);
	}

	private void setListener() {
		rbGroups.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_my_pic_lib:// 首页
			switchFragment(KSHOP);
			break;
		case R.id.rb_factory_pic_lib:// 自定义工厂模式
			switchFragment(CUSTOM);
			break;
		case R.id.rb_order_query :
			// rb_order_query opens the activities management fragment under the ACTIVITIES key.
			switchFragment(ACTIVITIES);  // 活动管理
			break;
		case R.id.rb_distrubution :    //经销商
			switchFragment(DISTRIBUTION);
			break;
		case R.id.rb_more:  // 更多
			switchFragment(MORE);
			break;
		default:
			break;
		}

	}

	private void hideAllFragments(FragmentTransaction ft) {
		if (moreFragment != null) {
			ft.hide(moreFragment);
		}
		if (shopFragment != null) {
			ft.hide(shopFragment);
		}
		if (customFragment != null) {
			ft.hide(customFragment);
		}
		if(activitiesManageFragment != null){
			ft.hide(activitiesManageFragment);
		}
		if(distributionFragment != null){
			ft.hide(distributionFragment);
		}
	}

	/**
	 * Builds one transaction that hides every existing fragment, then adds the chosen one to
	 * fl_container on its first visit or shows it otherwise. After commit, at most one fragment is
	 * visible. An unknown tab only hides, which leaves the container empty.
	 */
	public void switchFragment(int tab) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction(); // 开启一个事务
		// This must come before the add or show, or the fragment that was visible before stays
		// drawn under the new one.
		hideAllFragments(ft);
		switch (tab) {
		case KSHOP:
			if (shopFragment == null) {
				shopFragment = new MainProductFragment();
				ft.add(R.id.fl_container, shopFragment, String.valueOf(tab));
			} else {
				ft.show(shopFragment);
			}
			break;
		case MORE:// "更多"
			if (moreFragment == null) {
				moreFragment = new MoreFragment();
				ft.add(R.id.fl_container, moreFragment, String.valueOf(tab));
			} else {
				ft.show(moreFragment);
			}
			break;
		case CUSTOM:// 自定义工厂模式
			if (customFragment == null) {
				customFragment = new CustomFragment();		// 自定义工厂
				ft.add(R.id.fl_container, customFragment, String.valueOf(tab));
			} else {
				ft.show(customFragment);
			}
			break;
		case ACTIVITIES:   // 活动管理
			if (activitiesManageFragment == null) {
				activitiesManageFragment = new ActivitiesManageFragment();
				ft.add(R.id.fl_container, activitiesManageFragment, String.valueOf(tab));
			} else {
				ft.show(activitiesManageFragment);
			}
			break;
		case DISTRIBUTION:    // 经销商管理
			if (distributionFragment == null) {
				distributionFragment = new DistributionFragment();
				ft.add(R.id.fl_container, distributionFragment, String.valueOf(tab));
			} else {
				ft.show(distributionFragment);
			}
			break;
		default:
			break;
		}
		ft.commit();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
     * 检测软件更新
     */
    private void checkUpdate(){
        UpdateManager.checkUpdate(this);
    }
	
}
