/*
 * Drives the customers tab, the more tab and a few app-wide features through the real screens,
 * each test logging in through the base class and then checking both the views and the server's
 * tables. The customers helpers switch MainActivity to the customer fragment and wait until its
 * ViewPager has built both pages. They then tell the reservations page from the viewers page by
 * header count, so neither test depends on which child comes first. Rows are read by asking the
 * adapter for a fresh view, so positions on the reservations list count its search header as row
 * 0. Tests that change seeded rows rely on the server reset that runs before each test.
 */
package com.pelviren.kshow.mobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelviren.kshow.mobile.app.activity.LoginActivity;
import com.pelviren.kshow.mobile.app.activity.MainActivity;
import com.pelviren.kshow.mobile.app.activity.PhotoShowActivity;
import com.pelviren.kshow.mobile.app.activity.QRCActivity;
import com.pelviren.kshow.mobile.app.activity.ShopSelectActivity;
import com.pelviren.kshow.mobile.app.fragment.CustomFragment;
import com.pelviren.kshow.mobile.base.KShopApplication;
import com.pelviren.kshow.mobile.bean.Shop;
import com.pelviren.kshow.mobile.http.RetrofitUtil;
import com.pelviren.kshow.mobile.util.SharePreUtil;
import com.pelviren.kshow.mobile.wxapi.WXEntryActivity;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customers, the more tab, the update check, the WeChat callback and push registration. */
public class CustomersTest extends AppTestBase {

    /**
     * Checking the radio button swaps in CustomFragment, and idling lets that fragment transaction
     * run. The pager is then taken from the first CustomFragment the manager holds; get() throws
     * if none is attached. Waiting for two children makes sure both pages' views exist before
     * pageList reads them.
     */
    private static ViewPager customPages(MainActivity main) {
        ((RadioGroup) main.findViewById(R.id.rg_options)).check(R.id.rb_factory_pic_lib);
        ShadowLooper.idleMainLooper();
        ViewPager pager = main.getFragmentManager().getFragments().stream().filter(f -> f instanceof CustomFragment)
                .map(f -> ((CustomFragment) f).viewPager).findFirst().get();
        waitUntil(() -> pager.getChildCount() == 2);
        return pager;
    }

    /** 预约列表有搜索头，浏览列表没有 */
    private static ListView pageList(ViewPager pager, int headers) {
        // Takes child 0 when its header count matches and otherwise falls back to child 1 without
        // checking it. For example, headers 1 returns the list carrying the search header, and
        // headers 0 returns the one without.
        ListView list = pager.getChildAt(0).findViewById(R.id.swipe_target);
        return list.getHeaderViewsCount() == headers ? list : pager.getChildAt(1).findViewById(R.id.swipe_target);
    }

    private static void waitRows(ListView list, int rows) {
        // Counts data rows only: with one search header and 20 reservations the adapter reports
        // 21, and 21 - 1 = 20 meets rows 20. While no adapter is set the wait keeps going.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() == rows);
    }

    /**
     * Builds a new row view from the adapter instead of reading a laid-out child, so no measuring
     * is needed; on the reservations list position 0 is the search header.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void appointmentsSearchSetDealAmountAndShowAvatar() {
        MainActivity main = openShop(OWNER);
        ListView list = pageList(customPages(main), 1);
        // The first page holds 20 reservations, so the header sits at row 0 and the first
        // reservation at row 1.
        waitRows(list, 20);
        assertEquals("刘先生", text(row(list, 1), R.id.tv_name));
        assertEquals("￥1000", text(row(list, 1), R.id.tv_cost));

        // The search box belongs to the header row, and setting its text is enough to start a new
        // load; one character narrows the list to a single row.
        EditText search = row(list, 0).findViewById(R.id.et_search);
        search.setText("周");
        waitRows(list, 1);
        assertEquals("周女士", text(row(list, 1), R.id.tv_name));
        assertEquals("未成交", text(row(list, 1), R.id.tv_cost));

        // 搜索中连设两次金额，每次都重新载入；清空搜索回到第一页
        for (String cost : new String[] {"888", "999"}) {
            // Clicking the row opens the amount dialog prefilled with the customer's name. Saving
            // must close it at once, and the row shows the new amount only after the reload
            // arrives. The second pass shows the reload repeats inside the same search.
            clickItem(list, 1);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("请设置交易金额", text(dialog.getWindow().getDecorView(), R.id.tv_title));
            assertEquals("周女士", text(dialog.getWindow().getDecorView(), R.id.et_top));
            ((EditText) dialog.findViewById(R.id.et_bottom)).setText(cost);
            dialog.findViewById(R.id.btn_save).performClick();
            assertFalse(dialog.isShowing());
            waitUntil(() -> ("￥" + cost).equals(text(row(list, 1), R.id.tv_cost)));
        }
        assertTrue(text(row(list, 1), R.id.tv_date).startsWith("成交时间:20"));
        // The server row holds the last amount saved, 999 and not 888, and its name is unchanged.
        JsonObject reserve = row("reserves", "id", "402");
        assertEquals("999", reserve.get("cost").getAsString());
        assertEquals("周女士", reserve.get("nickname").getAsString());
        // Clearing the search goes back to the first unfiltered page of 20.
        search.setText("");
        waitRows(list, 20);

        // The avatar starts PhotoShowActivity from main, with a single picture shown as "1 / 1".
        row(list, 1).findViewById(R.id.iv_avatar).performClick();
        PhotoShowActivity photo = next(main, PhotoShowActivity.class);
        assertEquals("1 / 1", text(photo.getWindow().getDecorView(), R.id.tv_indicator));
    }

    @Test
    public void reservesPageTwoAppendsAndSearchesReplaceTheList() {
        MainActivity main = openShop(OWNER);
        ListView list = pageList(customPages(main), 1);
        waitRows(list, 20);
        ((SwipeToLoadLayout) list.getParent()).setLoadingMore(true);
        // The next page holds 7 rows and is appended, 20 + 7 = 27, so row 1 is still the first
        // reservation and row 27 is the last.
        waitRows(list, 27);
        assertEquals("刘先生", text(row(list, 1), R.id.tv_name));
        assertEquals("陶先生", text(row(list, 27), R.id.tv_name));

        EditText search = row(list, 0).findViewById(R.id.et_search);
        // A search with no match empties the list. A later search replaces that result instead of
        // appending to it, and clearing the search reloads the first page.
        search.setText("没有这个人");
        waitRows(list, 0);
        search.setText("刘");
        waitRows(list, 1);
        search.setText("");
        waitRows(list, 20);
        assertEquals("刘先生", text(row(list, 1), R.id.tv_name));
    }

    @Test
    public void viewersPageLoadsWhenSelected() {
        MainActivity main = openShop(OWNER);
        ViewPager pager = customPages(main);
        ListView list = pageList(pager, 0);
        // The viewers page has no adapter until its tab is chosen, so its data loads only on
        // selection.
        assertNull(list.getAdapter());
        // 点“浏览客户”页签
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(0)).getChildAt(1).performClick();
        // The tab strip's first child holds the tab views, and clicking index 1 moves the pager to
        // page 1.
        assertEquals(1, pager.getCurrentItem());
        waitRows(list, 20);
        // The viewers list has no header, so row 0 is the first visitor.
        assertEquals("访客1", text(row(list, 0), R.id.tv_name));
        assertEquals("浏览产品:真皮沙发", text(row(list, 0), R.id.tv_product));
        ((SwipeToLoadLayout) list.getParent()).setLoadingMore(true);
        // Loading more adds 5 rows, 20 -> 25.
        waitRows(list, 25);
    }

    private static MainActivity moreTab(String phone) {
        // Checking the more radio button and idling lets the fragment switch run before callers
        // look up its views through main.
        MainActivity main = openShop(phone);
        ((RadioGroup) main.findViewById(R.id.rg_options)).check(R.id.rb_more);
        ShadowLooper.idleMainLooper();
        return main;
    }

    @Test
    public void qrCodeShowsShopAndExportsToGallery() throws Exception {
        MainActivity main = moreTab(OWNER);
        click(main, R.id.tv_qrc);
        QRCActivity qrc = next(main, QRCActivity.class);
        ImageView image = qrc.findViewById(R.id.iv_qrc);
        // Reads every pixel of the shown bitmap for ZXing. PURE_BARCODE tells the reader that the
        // image holds only the code.
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        String content = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels))), Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
        // The link must end with the ids of the owner's first shop; the message shows the decoded
        // content if it does not.
        assertTrue(content, content.endsWith("?uid=1&shop_id=1&agent_id=1"));

        ContentResolver resolver = qrc.getContentResolver();
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // 第一条插入的记录 id 为 1
        shadowOf(resolver).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), saved);
        // The export reports success by a toast, which is awaited because writing may finish after
        // the click returns.
        click(qrc, R.id.btn_export);
        waitUntil(() -> "保存成功,快去相册看看吧".equals(toast()));
        assertEquals("image/jpeg", shadowOf(resolver).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
        // JPEG data opens with an 0xFF marker byte, which confirms the bytes captured for the
        // inserted image were written as JPEG.
        assertEquals((byte) 0xFF, saved.toByteArray()[0]); // jpg
    }

    @Test
    public void switchShopGoesBackToTheShopList() {
        MainActivity main = moreTab(OWNER);
        click(main, R.id.tv_switch_shop);
        // Main finishes itself when switching, so the new shop list takes its place.
        assertTrue(main.isFinishing());
        ShopSelectActivity shops = next(main, ShopSelectActivity.class);
        // Position 1 is the second shop, and opening it stores a "shop" preference with id 2.
        clickItem(shops.findViewById(R.id.swipe_target), 1);
        next(shops, MainActivity.class);
        assertEquals("2", SharePreUtil.getObj(shops, "shop", Shop.class).id);
    }

    @Test
    public void changePasswordChecksThenOnlyTheNewOneLogsIn() {
        MainActivity main = moreTab(MANAGER);
        // An empty new password is refused with a toast, and so is a mismatched pair; in both
        // cases the server row keeps the seeded password.
        click(main, R.id.btn_edit_password);
        assertEquals("新密码不能为空", toast());
        type(main, R.id.et_password, "abc123");
        type(main, R.id.et_password_again, "abc124");
        click(main, R.id.btn_edit_password);
        assertEquals("两次输入的密码不一致", toast());
        assertEquals("123456", row("users", "telephone", MANAGER).get("password").getAsString());

        // A matching pair is saved on the server and the field is cleared.
        type(main, R.id.et_password_again, "abc123");
        click(main, R.id.btn_edit_password);
        waitUntil(() -> "密码修改成功".equals(toast()));
        assertEquals("", ((EditText) main.findViewById(R.id.et_password)).getText().toString());
        assertEquals("abc123", row("users", "telephone", MANAGER).get("password").getAsString());

        // 本机存着用户和店铺，启动页会直接进主界面；登录页直接打开，如在另一台设备上
        LoginActivity login = show(Robolectric.buildActivity(LoginActivity.class));
        type(login, R.id.et_phone, MANAGER);
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        // The old password is now refused by the server, and only the new one reaches the shop
        // list.
        waitUntil(() -> "密码错误".equals(toast()));
        type(login, R.id.et_password, "abc123");
        click(login, R.id.btn_login);
        next(login, ShopSelectActivity.class);
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        File apk = new File(KShopApplication.storageUrl, "kshop.apk");
        // Deleting the file first means the file checked at the end came from this download.
        apk.delete();
        MainActivity main = openShop(OWNER);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "发现新版本 1.0.1".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        // The positive button downloads the package, then starts an ACTION_VIEW intent for the
        // saved file with the package-archive type.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        byte[] bytes = Files.readAllBytes(apk.toPath());
        // The file holds the server's 32 KiB body and starts with 'P', the first byte of a zip
        // signature; APK files are zip archives.
        assertEquals(32 * 1024, bytes.length);
        assertEquals('P', bytes[0]);
    }

    @Test
    public void noUpdateDialogWhenServerVersionIsNotNewer() {
        // Lowers the version in the server's seeded row, which the reset before the next test
        // restores.
        row("versions", "id", "1").addProperty("version", "1.0.0");
        openShop(OWNER);
        OkHttpClient client = (OkHttpClient) RetrofitUtil.getRetrofit().callFactory();
        // Waits until OkHttp has no running calls, so the version reply has been received. It then
        // idles once more so the reply's callback runs before the dialogs are checked.
        waitUntil(() -> client.dispatcher().runningCallsCount() == 0);
        ShadowLooper.idleMainLooper();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void mainActivityRegistersForPush() {
        // The token is read before opening the shop so the test proves MainActivity registered
        // during this test; the new token starts with the package name.
        String before = XGPushManager.getToken();
        openShop(AGENT);
        String token = XGPushManager.getToken();
        assertNotEquals(before, token);
        assertTrue(token.startsWith("com.pelviren.kshow.mobile:"));
    }

    @Test
    public void weChatCallbackOpensAndCloses() {
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
        // Given an empty intent, the callback screen finishes itself during setup.
        assertTrue(wx.isFinishing());
    }

    @Test
    public void searchLoadMoreAppendsTheNextSearchPage() {
        MainActivity main = openShop(OWNER);
        ListView list = pageList(customPages(main), 1);
        waitRows(list, 20);
        ((EditText) row(list, 0).findViewById(R.id.et_search)).setText("139");
        // The search gives 10 rows on its first page. Loading more appends the next search page,
        // for 20 rows with row 1 unchanged, and a further load adds 5 more, so paging stays within
        // the search.
        waitRows(list, 10);
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) list.getParent();
        swipe.setLoadingMore(true);
        waitRows(list, 20);
        assertEquals("刘先生", text(row(list, 1), R.id.tv_name));
        swipe.setLoadingMore(true);
        waitRows(list, 25);
    }
}
