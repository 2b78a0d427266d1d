/*
 * Tests catalog management, shop settings, banners and distributors by starting each screen from
 * the one below it and checking both what is shown and the server rows afterwards. A started
 * activity is taken with next. When it finishes, back hands its result code and intent to the
 * activity below, which is what makes that screen reload. The static helpers at the end wrap the
 * Robolectric calls these flows repeat. Each click runs through click, which idles the main looper
 * so posted work completes before the next assertion. Server tables are changed directly to force
 * failures such as a missing shop row or an already registered phone.
 */
package com.pelviren.kshow.mobile;

import android.app.*;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.pelviren.kshow.mobile.app.activity.*;
import com.pelviren.kshow.mobile.base.KShopApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.*;

import static android.view.View.MeasureSpec.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Catalogs, shop settings, banners and distributors, with their checks. */
public class ShopTest extends AppTestBase {

    @Test
    public void catalogsAddRenameDeleteButNotTheSystemOne() {
        MainActivity main = openShop(OWNER);
        // layout re-measures the whole window on each poll, so the catalog-manage entry is found
        // once the home view has been built.
        waitUntil(() -> layout(main).findViewById(R.id.tv_catelog_manage) != null);
        click(main.findViewById(R.id.tv_catelog_manage));
        // The manage screen is built from the started intent with its own controller because the
        // test later cycles it through pause, stop, restart and resume to bring it back to the
        // foreground with a fresh list.
        ActivityController<ManageCatelogActivity> manage = Robolectric.buildActivity(ManageCatelogActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        ListView list = manage.get().findViewById(R.id.swipe_target);
        shows(list, R.id.tv_name, "[默认分类, 沙发, 床具]");
        click(manage.get(), R.id.btn_right);
        AddProductCatalogActivity add = next(manage.get(), AddProductCatalogActivity.class);
        // Saving with an empty name is refused with a toast and the screen stays open.
        click(add, R.id.btn_save);
        assertEquals("请输入目录名", toast());
        type(add, R.id.et_catalog, "餐厅");
        done(add, R.id.btn_save);
        // The new catalog row belongs to shop 1.
        assertEquals("[1]", fields("catelogs", "name", "餐厅", "sid"));
        manage.pause().stop().restart().resume();
        shows(list, R.id.tv_name, "[默认分类, 沙发, 床具, 餐厅]");

        // Item 1 is catalog 11; choosing the edit entry in the action sheet opens the same add
        // screen in edit mode.
        clickItem(list, 1);
        sheet("编辑");
        AddProductCatalogActivity edit = next(manage.get(), AddProductCatalogActivity.class);
        type(edit, R.id.et_catalog, "客厅");
        done(edit, R.id.btn_save);
        assertEquals("[客厅]", fields("catelogs", "id", "11", "name"));
        manage.pause().stop().restart().resume();
        shows(list, R.id.tv_name, "[默认分类, 客厅, 床具, 餐厅]");

        // After the rename, item 2 is catalog 12, which the delete removes from both the list and
        // the server.
        clickItem(list, 2);
        sheet("删除");
        confirm();
        shows(list, R.id.tv_name, "[默认分类, 客厅, 餐厅]");
        assertEquals("删除成功", toast());
        assertNull(row("catelogs", "id", "12"));
        // Item 0 is the default catalog, and the delete attempt is refused with a toast.
        clickItem(list, 0);
        sheet("删除");
        confirm();
        assertEquals("系统分类无法删除", toast());
    }

    @Test
    public void shopSettingsChangeNamePhoneAddress() {
        MainActivity main = openShop(OWNER);
        ShopInfoSettingActivity settings = openSettings(main);
        type(settings, R.id.et_name, "K秀新店");
        type(settings, R.id.et_phone, "0571-12345678");
        type(settings, R.id.et_address, "文二路1号");
        // 保存失败：提示服务器的话，页面和填的内容都留下
        var shopRow = row("shops", "id", "1");
        // The shop row is removed inside synchronized (server), so the change does not interleave
        // with other code holding the same lock; the same row object is put back later.
        synchronized (server) { server.table("shops").remove(shopRow); }
        click(settings, R.id.btn_right);
        waitUntil(() -> "店铺不存在".equals(toast()));
        assertFalse(settings.isFinishing());
        // With the row restored the same screen saves and finishes, because the typed fields were
        // kept after the failure.
        synchronized (server) { server.table("shops").add(shopRow); }
        done(settings, R.id.btn_right);
        assertEquals("更新成功", toast());
        assertEquals("[K秀新店, 0571-12345678, 文二路1号]", fields("shops", "id", "1", "name", "phone", "address"));
        // Handing the settings result to the main screen makes it reload, so its title and header
        // show the new values.
        back(main, settings);
        waitUntil(() -> text(main.findViewById(R.id.tv_title)).equals("K秀新店"));
        RecyclerView home = layout(main).findViewById(R.id.swipe_target);
        View header = home.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("电话:0571-12345678 地址:文二路1号",
                text(header.findViewById(R.id.tv_phone)) + " " + text(header.findViewById(R.id.tv_address)));
    }

    @Test
    public void bannersAddEditDelete() throws Exception {
        ShopInfoSettingActivity settings = openSettings(openShop(OWNER));
        // The banner entry is the parent of iv_banner, and the click goes to that parent.
        click((View) settings.findViewById(R.id.iv_banner).getParent());
        ShopTitleListActivity titles = next(settings, ShopTitleListActivity.class);
        GridView grid = titles.findViewById(R.id.swipe_target);
        waitUntil(() -> grid.getCount() == 2);
        click(titles, R.id.rl_add_award);
        AddShopTitleActivity add = next(titles, AddShopTitleActivity.class);
        click(add, R.id.btn_right);
        assertEquals("请添加门头图片", toast());
        // The picture file is deleted first so that the first pick points at a file that does not
        // exist yet.
        File pic = new File(KShopApplication.storageUrl + "banner.png");
        pic.delete();
        // 图还没写出来：上传失败，进度框不留下；写好后再选一次
        pickPicture(add, pic);
        waitUntil(() -> "上传失败".equals(toast()));
        // After the failed upload the latest dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // An 8x8 PNG is written to the same path before it is picked again.
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pickPicture(add, pic);
        waitUntil(() -> "图片上传成功".equals(toast()));
        // The uploaded object's key is the first key stored on the server and is part of the
        // expected file URL.
        String key = server.objects().keySet().iterator().next();
        click(add, R.id.rb_link);
        click(add, R.id.btn_right);
        assertEquals("请输入网址", toast());
        type(add, R.id.et_link, "http://x.example/sale");
        done(add, R.id.btn_right);
        // The saved banner has sid 1, type 1 for a link, and a file URL built from the upload key.
        assertEquals("[1, 1, http://pic1.cdn.example/" + key + "]",
                fields("banners", "jump_url", "http://x.example/sale", "sid", "type", "file_url"));
        back(titles, add);
        waitUntil(() -> texts(grid, R.id.tv_desc).endsWith(", 链接:http://x.example/sale]"));

        // Item 1 is banner 2; switching it to the activity type and saving without picking an
        // activity is refused.
        clickItem(grid, 1);
        AddShopTitleActivity edit = next(titles, AddShopTitleActivity.class);
        click(edit, R.id.rb_activity);
        click(edit, R.id.btn_right);
        assertEquals("请选择活动", toast());
        click(edit, R.id.view_placeholder);
        SelectActivity select = next(edit, SelectActivity.class);
        ListView acts = select.findViewById(R.id.swipe_target);
        shows(acts, R.id.tv_activity_name, "[老客户回馈, 春季抽奖]");
        // Item 1 of the activity list is activity 201, which the saved banner stores with type 0
        // and a jump URL ending in activities/201.
        clickItem(acts, 1);
        back(edit, select);
        done(edit, R.id.btn_right);
        assertEquals("[0, 春季抽奖, " + server.baseUrl() + "activities/201]",
                fields("banners", "id", "2", "type", "name", "jump_url"));
        back(titles, edit);
        waitUntil(() -> texts(grid, R.id.tv_desc).contains(", 活动:春季抽奖, "));

        // After entering delete mode the grid is laid out so that getChildAt(0) has a view;
        // deleting it brings the three banners back to two.
        click(titles, R.id.rl_delete_award);
        layout(titles);
        click(grid.getChildAt(0).findViewById(R.id.iv_del));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_save));
        waitUntil(() -> grid.getCount() == 2);
        assertNull(row("banners", "id", "1"));
    }

    @Test
    public void distributorsListShowDeleteCreateOrAddFromUsers() {
        MainActivity main = openShop(MANAGER);
        ((RadioGroup) main.findViewById(R.id.rg_options)).check(R.id.rb_distrubution);
        // Idling runs the tab switch, after which the only visible fragment is the distribution
        // tab.
        ShadowLooper.idleMainLooper();
        View tab = main.getFragmentManager().getFragments().stream()
                .filter(Fragment::isVisible).findFirst().get().getView();
        ListView list = tab.findViewById(R.id.swipe_target);
        shows(list, R.id.tv_user_name, "[张销售(13800000003), 赵安装(13800000004)]");
        // texts builds every row through the adapter, so both members' totals are read even if not
        // on screen.
        assertEquals("[累计预约: 7, 累计预约: 6]", texts(list, R.id.tv_total_count));
        clickItem(list, 0);
        DistributionActivity dis = next(main, DistributionActivity.class);
        assertTrue(texts(dis.findViewById(R.id.lv_record), R.id.tv_phone).startsWith("[13910000001, "));
        // The confirmed action leaves member 3 with shop_id 2 and removes it from this shop's
        // list.
        click(dis, R.id.btn_right);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_save));
        back(main, dis);
        assertEquals("[2]", fields("members", "user_id", "3", "shop_id"));
        shows(list, R.id.tv_user_name, "[赵安装(13800000004)]");

        AddDistributionActivity add = addDistributor(main, tab);
        // phones and toasts pair by index: empty name, empty phone, a number starting 128, 10
        // digits, a letter, then a valid number without a role; the phone string labels a failing
        // assertion.
        String[] phones = {"", "", "12800000000", "1380000000", "1380000000a", "19900000009"};
        String[] toasts = "名称不能为空 手机号不能为空 手机格式不正确 手机格式不正确 手机格式不正确 角色不能为空".split(" ");
        for (int i = 0; i < phones.length; i++) {
            type(add, R.id.et_name, i == 0 ? "" : "周木工");
            type(add, R.id.et_phone, phones[i]);
            click(add, R.id.btn_save);
            assertEquals(phones[i], toasts[i], toast());
        }
        click(add, R.id.btn_role);
        // Item 1 of the role dialog is the installer role stored on the new member.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        done(add, R.id.btn_save);
        String id = row("users", "telephone", "19900000009").get("id").getAsString();
        assertEquals("[1, 安装工]", fields("members", "user_id", id, "shop_id", "role"));
        back(main, add);
        waitUntil(() -> texts(list, R.id.tv_user_name).endsWith(", 周木工(19900000009)]"));

        // 13800000005 belongs to an existing user; confirming the refusal opens a search screen,
        // and picking the found user makes user 5 a member of shop 1.
        AddDistributionActivity taken = addDistributor(main, tab);
        type(taken, R.id.et_name, "陈设计");
        type(taken, R.id.et_phone, "13800000005");
        click(taken, R.id.btn_role);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        click(taken, R.id.btn_save);
        waitUntil(() -> "该手机号已被注册".equals(toast()));
        confirm();
        AddDistorFroSrcActivity src = next(taken, AddDistorFroSrcActivity.class);
        click(src, R.id.btn_search);
        ListView found = src.findViewById(R.id.lv_dis_src);
        clickItem(found, 0);
        assertEquals("[陈设计]", texts(found, R.id.tv_name));
        waitUntil(src::isFinishing);
        assertEquals("[1]", fields("members", "user_id", "5", "shop_id"));
        back(main, taken);
        waitUntil(() -> texts(list, R.id.tv_user_name).endsWith(", 陈设计(13800000005)]"));
    }

    @Test
    public void distributorsLoadMoreAppendsTheNextPage() {
        // Ten users copied from user 5 and ten members copied from member 4 get ids 600 to 609,
        // making 12 members: the first page shows 10 and one load-more adds the other 2.
        for (int i = 0; i < 10; i++) {
            var user = row("users", "id", "5").deepCopy();
            var member = row("members", "user_id", "4").deepCopy();
            user.addProperty("id", "60" + i);
            member.addProperty("user_id", "60" + i);
            server.table("users").add(user);
            server.table("members").add(member);
        }
        MainActivity main = openShop(MANAGER);
        ((RadioGroup) main.findViewById(R.id.rg_options)).check(R.id.rb_distrubution);
        ShadowLooper.idleMainLooper();
        View tab = main.getFragmentManager().getFragments().stream()
                .filter(Fragment::isVisible).findFirst().get().getView();
        ListView list = tab.findViewById(R.id.swipe_target);
        waitUntil(() -> list.getCount() == 10);
        ((SwipeToLoadLayout) list.getParent()).setLoadingMore(true);
        waitUntil(() -> list.getCount() == 12);
    }

    /**
     * Chooses the local gallery in the sheet, then answers the started-for-result intent with
     * RESULT_OK and the file's URI, as a picker would.
     */
    static void pickPicture(AddShopTitleActivity add, File pic) {
        click(add, R.id.iv_title_bg);
        sheet("本地图库");
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
    }

    static ShopInfoSettingActivity openSettings(MainActivity main) {
        click(main, R.id.btn_right);
        return next(main, ShopInfoSettingActivity.class);
    }

    static AddDistributionActivity addDistributor(MainActivity main, View tab) {
        click(tab.findViewById(R.id.btn_right));
        sheet("创建分销商");
        return next(main, AddDistributionActivity.class);
    }

    /**
     * Waits for top to finish, then delivers its result code and intent to below as
     * onActivityResult would, and idles so the reload runs.
     */
    static void back(Activity below, Activity top) {
        waitUntil(top::isFinishing);
        shadowOf(below).receiveResult(top.getIntent(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /**
     * Clicks every item of the latest dialog's sheet whose text matches; with no match nothing
     * happens.
     */
    static void sheet(String text) {
        LinearLayout items = ShadowDialog.getLatestDialog().findViewById(R.id.ll_sheet_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (text.equals(text(items.getChildAt(i)))) click(items.getChildAt(i));
        }
    }

    /**
     * Used for saves that must succeed: the click has to make the activity finish, or waitUntil
     * keeps waiting.
     */
    static void done(Activity activity, int id) {
        click(activity, id);
        waitUntil(activity::isFinishing);
    }

    static void shows(AdapterView<?> list, int id, String texts) {
        waitUntil(() -> texts(list, id).equals(texts));
    }

    /**
     * Presses the positive button of the most recent AlertDialog.
     */
    static void confirm() {
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /**
     * Idling after the click runs work the click posted, such as fragment switches or toasts.
     */
    static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * A fixed 720x2400 measure and layout of the whole window creates child views that lookups
     * like getChildAt need.
     */
    static Activity layout(Activity activity) {
        View view = activity.getWindow().getDecorView();
        view.measure(makeMeasureSpec(720, EXACTLY), makeMeasureSpec(2400, EXACTLY));
        view.layout(0, 0, 720, 2400);
        return activity;
    }

    /**
     * Each row is built with getView and a null convert view, so every item counts, not only
     * laid-out children; two rows give "[a, b]".
     */
    static String texts(AdapterView<?> list, int id) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            result.add(text(list.getAdapter().getView(i, null, list).findViewById(id)));
        }
        return result.toString();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** A server row's fields as "[a, b]". */
    static String fields(String table, String key, String value, String... names) {
        // The row is looked up once per name; if no row matches, row returns null and get throws.
        List<String> values = new ArrayList<>();
        for (String name : names) values.add(row(table, key, value).get(name).getAsString());
        return values.toString();
    }
}
