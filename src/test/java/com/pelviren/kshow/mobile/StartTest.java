/*
 * Tests start-up: the splash screen with and without a stored login, login validation, the shop
 * list, and the main screen's five tabs, including recreation.
 */
package com.pelviren.kshow.mobile;

import android.app.Fragment;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelviren.kshow.mobile.app.activity.LoginActivity;
import com.pelviren.kshow.mobile.app.activity.MainActivity;
import com.pelviren.kshow.mobile.app.activity.ShopSelectActivity;
import com.pelviren.kshow.mobile.app.activity.SplashActivity;
import com.pelviren.kshow.mobile.app.fragment.ActivitiesManageFragment;
import com.pelviren.kshow.mobile.app.fragment.CustomFragment;
import com.pelviren.kshow.mobile.app.fragment.DistributionFragment;
import com.pelviren.kshow.mobile.app.fragment.MainProductFragment;
import com.pelviren.kshow.mobile.app.fragment.MoreFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Start-up: the splash screen, logging in and choosing a shop. */
public class StartTest extends AppTestBase {

    @Test
    public void splashShowsVersionThenOpensLogin() {
        // Right after setup the splash has started nothing yet; openLogin then continues from
        // there.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("版本号:1.0.0", ((TextView) splash.findViewById(R.id.tv_version_name)).getText().toString());
        assertNull(shadowOf(splash).peekNextStartedActivity());
        openLogin();
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() {
        LoginActivity login = openLogin();
        // Only the phone is filled, so the login is refused before any request.
        type(login, R.id.et_phone, OWNER);
        click(login, R.id.btn_login);
        assertEquals("手机号和密码不能为空", toast());
        type(login, R.id.et_password, "654321");
        click(login, R.id.btn_login);
        waitUntil(() -> "密码错误".equals(toast()));
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void loginListsShopsAndOpensOneWithFiveTabs() {
        // login returns the shop chooser, whose list is filled asynchronously with the owner's two
        // shops.
        ShopSelectActivity shops = login(OWNER);
        ListView list = shops.findViewById(R.id.swipe_target);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        MainActivity main = openShop(OWNER);
        RadioGroup tabs = main.findViewById(R.id.rg_options);
        // ids and shown pair by index: checking each tab leaves exactly one visible fragment of
        // the matching class.
        int[] ids = {R.id.rb_factory_pic_lib, R.id.rb_order_query, R.id.rb_distrubution, R.id.rb_more, R.id.rb_my_pic_lib};
        Class<?>[] shown = {CustomFragment.class, ActivitiesManageFragment.class, DistributionFragment.class,
                MoreFragment.class, MainProductFragment.class};
        for (int i = 0; i < ids.length; i++) {
            tabs.check(ids[i]);
            ShadowLooper.idleMainLooper();
            List<Fragment> visible = main.getFragmentManager().getFragments().stream()
                    .filter(Fragment::isVisible).collect(Collectors.toList());
            assertEquals(1, visible.size());
            assertEquals(shown[i], visible.get(0).getClass());
        }
        // 转屏重建：恢复的五页不重复，只显示选中的一页
        tabs.check(R.id.rb_more);
        // The controller is read from the shadow's field by reflection so the activity can be
        // recreated as on rotation.
        main = (MainActivity) ((ActivityController<?>) ReflectionHelpers.getField(shadowOf(main), "controller")).recreate().get();
        ShadowLooper.idleMainLooper();
        List<Fragment> all = main.getFragmentManager().getFragments();
        // After recreation fl_container holds five fragments, one per tab, and only the More
        // fragment is visible.
        assertEquals(5, all.stream().filter(f -> f.getId() == R.id.fl_container).count());
        assertEquals("[MoreFragment]", all.stream().filter(Fragment::isVisible)
                .map(f -> f.getClass().getSimpleName()).collect(Collectors.toList()).toString());
    }

    @Test
    public void splashOpensMainWhenUserAndShopAreStored() {
        // openShop leaves a stored user and shop, so a fresh splash, after 3 seconds of
        // main-looper time, goes straight to the main screen.
        openShop(OWNER);
        SplashActivity splash = show(Robolectric.buildActivity(SplashActivity.class));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        next(splash, MainActivity.class);
    }
}
