package com.pelviren.kshow.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelviren.kshow.mobile.app.activity.ActivityDetailsActivity;
import com.pelviren.kshow.mobile.app.activity.MainActivity;
import com.pelviren.kshow.mobile.app.fragment.ActivitiesManageFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 14 to 17: activities, their details and award records, releasing one, the shop's awards. */
public class ActivitiesTest extends AppTestBase {

    @Test
    public void activitiesTabShowsOpenAndEndedAndOpensDetails() {
        MainActivity main = openShop(OWNER);
        ActivitiesManageFragment tab = activitiesTab(main);
        ListView open = page(tab, 0);
        waitUntil(() -> open.getCount() == 2);
        assertEquals("老客户回馈", text(row(open, 0), R.id.tv_activity_name));
        assertEquals("春季抽奖", text(row(open, 1), R.id.tv_activity_name));
        // The ended page loads when its tab is tapped.
        ListView ended = page(tab, 1);
        assertNull(ended.getAdapter());
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(0)).getChildAt(1).performClick();
        waitUntil(() -> ended.getAdapter() != null && ended.getCount() == 1);
        assertEquals("元旦大促", text(row(ended, 0), R.id.tv_activity_name));
        clickItem(ended, 0);
        ActivityDetailsActivity details = next(main, ActivityDetailsActivity.class);
        assertEquals("元旦大促", text(details.getWindow().getDecorView(), R.id.tv_activity_name));
        assertEquals("已结束", text(details.getWindow().getDecorView(), R.id.tv_activity_state));
    }

    @Test
    public void detailsFilterRecordsByPhoneClaimOneAndDeleteTheActivity() {
        MainActivity main = openShop(OWNER);
        ListView open = page(activitiesTab(main), 0);
        clickItem(open, 1);
        ActivityDetailsActivity details = next(main, ActivityDetailsActivity.class);
        assertEquals("进行中", text(details.getWindow().getDecorView(), R.id.tv_activity_state));
        ListView records = details.findViewById(R.id.id_stickynavlayout_innerscrollview);
        waitUntil(() -> records.getCount() == 4 + 2); // header and footer rows
        type(details, R.id.et_phone, "1391234");
        click(details, R.id.btn_search);
        assertEquals(2 + 2, records.getCount());
        View first = row(records, 1);
        assertEquals("13912340001", text(first, R.id.tv_phone));
        assertEquals("未领取", text(first, R.id.tv_state));
        first.findViewById(R.id.tv_state).performClick();
        confirm();
        waitUntil(() -> "1".equals(row("records", "id", "301").get("state").getAsString()));
        assertEquals("已领取", text(row(records, 1), R.id.tv_state));

        click(details, R.id.btn_right);
        confirm();
        waitUntil(details::isFinishing);
        assertEquals("删除成功", toast());
        assertNull(row("activities", "id", "201"));
        assertNull(row("records", "id", "301"));
        comeBack(main);
        waitUntil(() -> open.getCount() == 1);
        assertEquals("老客户回馈", text(row(open, 0), R.id.tv_activity_name));
    }

    // ---------------------------------------------------------------- helpers

    private static ActivitiesManageFragment activitiesTab(MainActivity main) {
        ((RadioGroup) main.findViewById(R.id.rg_options)).check(R.id.rb_order_query);
        waitUntil(() -> main.getFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ActivitiesManageFragment && f.isVisible()));
        return (ActivitiesManageFragment) main.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ActivitiesManageFragment).findFirst().get();
    }

    /** The list of the tab's page i (0 open, 1 ended). */
    private static ListView page(ActivitiesManageFragment tab, int i) {
        return tab.viewPager.getChildAt(i).findViewById(R.id.swipe_target);
    }

    /** Lays the list out and returns the row shown at the position. */
    private static View row(ViewGroup list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        int first = list instanceof ListView ? ((ListView) list).getFirstVisiblePosition() : 0;
        return list.getChildAt(position - first);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the right button of the latest confirm dialog. */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_save).performClick();
    }

    /** The user comes back to an activity that another one covered. */
    private static void comeBack(Activity activity) {
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(activity), "controller");
        controller.pause().stop().restart().resume();
    }
}
