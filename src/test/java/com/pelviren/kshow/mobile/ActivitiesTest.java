/*
 * Robolectric tests that drive the shop owner's prize-activity screens end to end, against the
 * test base's fake server and its stored rows. Each test opens the shop and switches to the
 * activities tab. It then taps views, fills fields, answers dialogs and hands activity results
 * back through the helpers below. The results are checked in the lists, toasts and server rows.
 * The helpers lay lists out at a fixed size so their rows exist, and pass results through a Parcel
 * as the platform does.
 */
package com.pelviren.kshow.mobile;

import android.app.*;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.pelviren.kshow.mobile.app.activity.*;
import com.pelviren.kshow.mobile.app.fragment.ActivitiesManageFragment;
import com.pelviren.kshow.mobile.base.KShopApplication;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.time.LocalDate;

import static android.view.View.MeasureSpec.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Prize activities, their award records and pools, and the shop's awards. */
public class ActivitiesTest extends AppTestBase {

    @Test
    public void activitiesTabShowsOpenAndEndedAndOpensDetails() {
        // The open page is expected to hold two activities and the ended page one. showEnded waits
        // for the ended one.
        var main = openShop(OWNER);
        var tab = activitiesTab(main);
        ListView open = page(tab, 0), ended = showEnded(main, tab);
        waitUntil(() -> open.getCount() == 2);
        assertEquals("元旦大促", text(row(ended, 0), R.id.tv_activity_name));
        clickItem(ended, 0);
        assertEquals("已结束", text(next(main, ActivityDetailsActivity.class), R.id.tv_activity_state));
    }

    @Test
    public void detailsFilterRecordsByPhoneClaimOneAndDeleteTheActivity() {
        var main = openShop(OWNER);
        var tab = activitiesTab(main);
        ListView open = page(tab, 0), ended = showEnded(main, tab);
        clickItem(open, 1);
        var details = next(main, ActivityDetailsActivity.class);
        ListView records = details.findViewById(R.id.id_stickynavlayout_innerscrollview);
        // Four records plus the list's header and footer give 6. After filtering, 2 records plus
        // the same two give 4.
        waitUntil(() -> records.getCount() == 4 + 2); // with header and footer
        type(details, R.id.et_phone, "1391234");
        click(details, R.id.btn_search);
        assertEquals(2 + 2, records.getCount());
        assertEquals("13912340001", text(row(records, 1), R.id.tv_phone));
        // Position 1 is the first record, because position 0 is the header.
        row(records, 1).findViewById(R.id.tv_state).performClick();
        confirm();
        waitUntil(() -> "已领取".equals(text(row(records, 1), R.id.tv_state)));
        // Claiming must reach the server, not just relabel the row.
        assertEquals("1", row("records", "id", "301").get("state").getAsString());

        click(details, R.id.btn_right);
        confirm();
        waitUntil(details::isFinishing);
        assertEquals("删除成功", toast());
        assertNull(row("activities", "id", "201"));
        // 回来后两页都重新载入，已结束的那一行不重复
        int[] endedLoads = {0};
        // Counts reloads of the ended page, so the wait below can't pass on the stale list left
        // from before the delete.
        ended.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                endedLoads[0]++;
            }
        });
        comeBack(main);
        // After activity 201 is deleted, the open page drops from two rows to one.
        waitUntil(() -> open.getCount() == 1 && endedLoads[0] > 0);
        assertEquals("老客户回馈", text(row(open, 0), R.id.tv_activity_name));
        assertEquals(1, ended.getCount());
    }

    @Test
    public void releaseActivityWithGameTypeAndPoolShowsAmongOpenOnes() {
        var main = openShop(OWNER);
        var add = openRelease(main);
        // Start is today and end is ten days later.
        dates(add, 0, 10);
        type(add, R.id.et_percent, "50");
        // Tap the tiger, in its preview choose rotate.
        click(add, R.id.iv_tiger);
        click(add, R.id.rl_tiger);
        var photos = next(add, PhotoShowActivity.class);
        ((ViewPager) photos.findViewById(R.id.pager)).setCurrentItem(2);
        click(photos, R.id.btn_select);
        handBack(add, photos);

        // Pool: add one, pick two, edit, remove.
        click(add, R.id.iv_award_preview);
        var pool = next(add, ActivityAwardPoolActivity.class);
        // Position 0 of the add cell's sheet opens the new-award form.
        var award = openFromAddCell(pool, 0, AddActivityAwardActivity.class);
        type(award, R.id.et_award_name, "公仔");
        type(award, R.id.et_award_count, "5");
        click(award, R.id.btn_right);
        handBack(pool, award);
        // The pool now holds 公仔, then 毛毯 and 50元代金券 (per pickTwo's order). Cell 0 is renamed to
        // 大公仔 and cell 1 (毛毯) is deleted.
        pickTwo(pool);
        GridView grid = pool.findViewById(R.id.gv_award);
        clickItem(grid, 0);
        award = next(pool, AddActivityAwardActivity.class);
        type(award, R.id.et_award_name, "大公仔");
        click(award, R.id.btn_right);
        handBack(pool, award);
        row(grid, 1).findViewById(R.id.iv_del).performClick();
        click(pool, R.id.btn_right);
        handBack(add, pool);

        click(add, R.id.btn_right);
        confirm();
        waitUntil(() -> row("activities", "name", "夏日抽奖") != null);
        var a = row("activities", "name", "夏日抽奖");
        // LocalDate prints as yyyy-MM-dd, the same form the activity stores. A rate of 50 is
        // expected back as 50.0.
        assertEquals(LocalDate.now() + " " + LocalDate.now().plusDays(10) + " 2 50.0",
                a.get("start_time").getAsString() + " " + a.get("end_time").getAsString() + " " + a.get("actype").getAsString() + " " + a.get("winning_rate").getAsString());
        // The pool must list 大公仔 with count "5" first and then 50元代金券, with 毛毯 gone.
        assertTrue(a.get("award_pool").toString().matches("\\[\\{[^}]*大公仔[^}]*\"5\"[^}]*},\\{[^}]*50元代金券[^}]*}]"));
        waitUntil(add::isFinishing);
        comeBack(main);
        var open = page(activitiesTab(main), 0);
        // The new activity joins the two existing open ones and is listed first.
        waitUntil(() -> open.getCount() == 3);
        assertEquals("夏日抽奖", text(row(open, 0), R.id.tv_activity_name));
    }

    @Test
    public void releaseChecksFieldsDatesPoolAndRate() {
        var add = openRelease(openShop(OWNER));
        click(add, R.id.btn_right); // no dates yet
        assertEquals("请完善活动信息", toast());
        // Each row is start offset, end offset and the expected toast. Start after end is
        // rejected, and so is a start before today. The same day passes the date checks and fails
        // on the empty pool.
        Object[][] dates = {{5, 2, "开始时间必须小于结束时间"}, {-1, 2, "对不起,开始时间必须大于等于当前时间!"},
                {2, 2, "奖品池不能为空"}}; // the same day is allowed
        for (Object[] d : dates) {
            dates(add, (int) d[0], (int) d[1]);
            click(add, R.id.btn_right);
            assertEquals(d[2], toast());
        }
        click(add, R.id.iv_award_preview);
        var pool = next(add, ActivityAwardPoolActivity.class);
        // 奖品库转屏重建后，选中的奖品照样带回
        var library = openFromAddCell(pool, 1, AwardManageActivity.class);
        // Recreates the library activity through its controller, as a rotation would, before an
        // award is picked.
        library = (AwardManageActivity) ((ActivityController<?>) ReflectionHelpers.getField(shadowOf(library), "controller")).recreate().get();
        clickItem(library.findViewById(R.id.swipe_target), 0);
        click(library, R.id.btn_right);
        handBack(pool, library);
        // One picked award plus the trailing add cell.
        assertEquals(1 + 1, ((GridView) pool.findViewById(R.id.gv_award)).getCount()); // with the add cell
        pickTwo(pool);
        click(pool, R.id.btn_right);
        handBack(add, pool);
        // Each entry is the rate typed and the toast expected: an empty value, a value over 100,
        // and a non-numeric one.
        String[][] rates = {{"", "中奖率不能为空"}, {"101", "必须在0-100之间"}, {"五十", "中奖率输入有误"}};
        for (String[] rate : rates) {
            type(add, R.id.et_percent, rate[0]);
            click(add, R.id.btn_right);
            assertEquals(rate[1], toast());
        }
        // 100 is the upper bound and is accepted, so the confirm dialog appears instead of a
        // toast.
        type(add, R.id.et_percent, "100");
        click(add, R.id.btn_right);
        assertEquals("确认发布活动吗？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_content));
    }

    @Test
    public void awardsListPageByPageAddWithPictureEditAndDelete() throws Exception {
        var main = openShop(OWNER);
        activitiesTab(main);
        click(main, R.id.rl_award_manage);
        var total = next(main, TotalAwardsActivity.class);
        GridView grid = total.findViewById(R.id.swipe_target);
        // The first page shows 10 awards. Loading more brings the total to 12.
        waitUntil(() -> grid.getCount() == 10);
        ((SwipeToLoadLayout) total.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        waitUntil(() -> grid.getCount() == 12);

        click(total, R.id.rl_add_award);
        var add = next(total, AddActivityAwardActivity.class);
        type(add, R.id.et_award_name, "电饭煲");
        click(add, R.id.iv_award);
        // Sheet item 1 starts an activity for a result. The test answers it with the Uri of an 8x8
        // PNG it writes itself.
        sheetItem(1);
        File picture = new File(KShopApplication.storageUrl, "award.png");
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picture));
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        click(add, R.id.btn_right);
        waitUntil(() -> row("awards", "name", "电饭煲") != null);
        String url = row("awards", "name", "电饭煲").get("file_url").getAsString();
        // The stored address must end in the object key the upload produced, which starts at
        // "kshop/".
        assertTrue(server.objects().containsKey(url.substring(url.indexOf("kshop/"))));
        waitUntil(add::isFinishing);
        comeBack(total);
        // Coming back reloads only the first page of 10, with the new award first.
        waitUntil(() -> grid.getCount() == 10 && "电饭煲".equals(text(row(grid, 0), R.id.tv_award_name)));

        clickItem(grid, 0);
        add = next(total, AddActivityAwardActivity.class);
        type(add, R.id.et_award_name, "电压力锅");
        click(add, R.id.btn_right);
        waitUntil(add::isFinishing);
        comeBack(total);
        waitUntil(() -> "电压力锅".equals(text(row(grid, 0), R.id.tv_award_name)));

        click(total, R.id.rl_delete_award);
        // In delete mode, cell 1 is deleted. Then 毛毯 moves up into position 1 and award 112 is
        // removed from the server rows.
        row(grid, 1).findViewById(R.id.iv_del).performClick();
        confirm();
        waitUntil(() -> "毛毯".equals(text(row(grid, 1), R.id.tv_award_name)));
        assertNull(row("awards", "id", "112"));
    }

    @Test
    public void endedListEmptiesWhenItsRefreshFails() {
        var main = openShop(OWNER);
        ListView ended = showEnded(main, activitiesTab(main));
        // Makes the server fail requests for the ended-activities path, so the pull-to-refresh
        // gets an error.
        server.failing = "activities/closedactivities/";
        var swipe = (SwipeToLoadLayout) ended.getParent();
        swipe.setRefreshing(true);
        waitUntil(() -> !swipe.isRefreshing());
        assertEquals("服务器繁忙", toast());
        // A failed refresh clears the old rows instead of keeping them.
        assertEquals(0, ended.getCount());
    }

    private static ActivitiesManageFragment activitiesTab(MainActivity main) {
        ((RadioGroup) main.findViewById(R.id.rg_options)).check(R.id.rb_order_query);
        ShadowLooper.idleMainLooper();
        return (ActivitiesManageFragment) main.getFragmentManager().findFragmentById(R.id.fl_container);
    }

    /** Selects the ended page, which loads on first view. */
    private static ListView showEnded(MainActivity main, ActivitiesManageFragment tab) {
        ListView ended = page(tab, 1);
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(0)).getChildAt(1).performClick();
        waitUntil(() -> ended.getCount() == 1);
        return ended;
    }

    /** 0 open, 1 ended */
    private static ListView page(ActivitiesManageFragment tab, int i) {
        // Index 0 is the open page and 1 the ended page, the order the pager adds them.
        return tab.viewPager.getChildAt(i).findViewById(R.id.swipe_target);
    }

    private static View row(AbsListView list, int position) {
        // An exact 480x4000 layout makes the list create enough rows. The subtraction maps an
        // adapter position to a child index.
        list.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(4000, EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(Object screenOrView, int id) {
        // Accepts an activity or a view, and searches the activity's decor view so dialogs and
        // content are both reachable.
        View view = screenOrView instanceof Activity ? ((Activity) screenOrView).getWindow().getDecorView() : (View) screenOrView;
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static AddActivitiesActivity openRelease(MainActivity main) {
        activitiesTab(main);
        click(main, R.id.rl_release_activity);
        var add = next(main, AddActivitiesActivity.class);
        type(add, R.id.et_activity_name, "夏日抽奖");
        type(add, R.id.et_activity_description, "扫码抽大奖");
        return add;
    }

    /** Start and end, days from today. */
    private static void dates(Activity add, int... days) {
        for (int i = 0; i < 2; i++) {
            // Index 0 sets the start field and 1 the end field. Each opens a DatePickerDialog.
            click(add, i == 0 ? R.id.et_activity_start : R.id.et_activity_end);
            var dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
            var day = LocalDate.now().plusDays(days[i]);
            // DatePicker months start at 0 and LocalDate months at 1, hence the minus one.
            dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
            dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    private static <T extends Activity> T openFromAddCell(Activity pool, int item, Class<T> type) {
        GridView grid = pool.findViewById(R.id.gv_award);
        // The add cell is always the grid's last item. Its sheet offers item 0 to create an award
        // and item 1 to pick from the library.
        clickItem(grid, grid.getCount() - 1);
        sheetItem(item);
        return next(pool, type);
    }

    private static void sheetItem(int item) {
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_sheet_items)).getChildAt(item).performClick();
    }

    /** Picks 毛毯 and 50元代金券. */
    private static void pickTwo(Activity pool) {
        var library = openFromAddCell(pool, 1, AwardManageActivity.class);
        GridView grid = library.findViewById(R.id.swipe_target);
        clickItem(grid, 0);
        clickItem(grid, 1);
        click(library, R.id.btn_right);
        handBack(pool, library);
    }

    /** Hands the result back, parcelled as Android does. */
    private static void handBack(Activity to, Activity finished) {
        var parcel = Parcel.obtain();
        // A round trip through a Parcel keeps only what a real result delivery would carry, so
        // extras that don't parcel fail here too.
        shadowOf(finished).getResultIntent().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The finished activity's own intent stands in for the request, and its code and data are
        // handed to the caller.
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), Intent.CREATOR.createFromParcel(parcel));
        parcel.recycle();
        ShadowLooper.idleMainLooper();
    }

    private static void confirm() {
        // The app's confirm dialogs use btn_save for their OK button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_save).performClick();
    }

    /** The user comes back to a covered activity. */
    private static void comeBack(Activity activity) {
        ((ActivityController<?>) ReflectionHelpers.getField(shadowOf(activity), "controller")).pause().stop().restart().resume();
    }
}
