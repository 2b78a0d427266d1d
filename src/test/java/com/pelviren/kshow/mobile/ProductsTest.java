/*
 * Tests the products home screen, product details and product deletion by driving the real
 * activities against the server tables the app reads. Most tests first call openShop and home,
 * which wait until the home list has its expected row count. The row helper then lays the list out
 * by hand so a row can be inspected or clicked. Pulls, popups and sorts all go through the same
 * list and wait on waitFor, so each step starts only after the previous load has settled. Tests
 * change server rows directly to make the app see renamed, moved or removed products.
 */
package com.pelviren.kshow.mobile;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.JsonObject;
import com.pelviren.kshow.mobile.app.activity.MainActivity;
import com.pelviren.kshow.mobile.app.activity.PhotoShowActivity;
import com.pelviren.kshow.mobile.app.activity.ProductDetailsActivity;
import com.pelviren.kshow.mobile.app.fragment.CustomFragment;
import com.pelviren.kshow.mobile.msg.ClearMsg;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import de.greenrobot.event.EventBus;
import uk.co.senab.photoview.PhotoView;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The products home, a product's details and deleting a product. */
public class ProductsTest extends AppTestBase {

    /** The home list once it holds the given number of rows (header, toolbar, products). */
    private static RecyclerView home(MainActivity main, int rows) {
        // The fragment currently in fl_container holds the pull layout, whose target is the list;
        // with banners the 22 rows are header at 0, toolbar at 1 and 20 products at 2 to 21.
        RecyclerView list = main.getFragmentManager().findFragmentById(R.id.fl_container).getView().findViewById(R.id.swipe_target);
        waitFor(list, rows);
        return list;
    }

    /**
     * Used after every action that reloads the list, so callers go on only when the expected count
     * is present and no load is still running.
     */
    private static void waitFor(RecyclerView list, int rows) {
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) list.getParent();
        // Checking both flags as well as the count means a call returns only after the load that
        // produced the count has finished, not while it is still in flight.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows
                && !swipe.isRefreshing() && !swipe.isLoadingMore());
    }

    /** Lays the list out around a row and returns that row's view. */
    private static View row(RecyclerView list, int position) {
        // scrollToPosition takes effect only at the next layout pass, so the list is measured and
        // laid out at 480x800 before asking for the holder; without it
        // findViewHolderForAdapterPosition returns null for an unlaid row and itemView throws.
        list.scrollToPosition(position);
        list.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(800, EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String name(RecyclerView list, int position) {
        return text(row(list, position), R.id.tv_name);
    }

    /** Drags a finger over the pull layout (down at the top refreshes, up at the end loads more), waits for the rows. */
    private static void pull(RecyclerView list, int toRow, float dy, int rows) {
        // Scrolling to row 0 puts the list at its top, and scrolling to the last row puts it at
        // its end, which decides whether the drag refreshes or loads more.
        row(list, toRow);
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) list.getParent();
        long t = SystemClock.uptimeMillis();
        // Down, move and up share the same down time t and one x; the move and up are shifted by
        // dy, so pull(list, 21, -300, 27) drags 300 px upward at the end of 22 rows and waits for
        // 27.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 400, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 400 + dy, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, 400 + dy, 0));
        waitFor(list, rows);
    }

    /** Taps a toolbar entry ("sort" or "more") and returns the list of the popup it opens. */
    private static <T extends View> T popup(RecyclerView list, int entry, int listId) {
        // Row 1 is the toolbar row; the tap opens a PopupWindow, and the caller's listId picks the
        // list inside it, cast to whatever view type the caller expects.
        row(list, 1).findViewById(entry).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(listId);
    }

    @Test
    public void homeShowsShopBannersProductsAndFiltersByCatalog() {
        MainActivity main = openShop(OWNER);
        RecyclerView list = home(main, 22);
        assertEquals("K秀家居旗舰店", text((View) list.getParent().getParent(), R.id.tv_title));
        View header = row(list, 0);
        assertEquals(2, ((ViewGroup) header.findViewById(R.id.indicators)).getChildCount());
        assertEquals("电话:0571-88886666", text(header, R.id.tv_phone));
        assertEquals("25", text(header, R.id.tv_hot));
        View first = row(list, 2);
        assertEquals("收纳箱", text(first, R.id.tv_name));
        assertEquals("浏览量:82次", text(first, R.id.tv_hot));

        // "more" lists the shop's catalogs; choosing one shows only its products
        GridView catalogs = popup(list, R.id.tv_more, R.id.lv_catelog);
        // Choosing the second catalog leaves 7 rows: header, toolbar and that catalog's 5 products
        // at positions 2 to 6.
        clickItem(catalogs, 1);
        waitFor(list, 7);
        assertEquals("贵妃椅", name(list, 2));
        assertEquals("真皮沙发", name(list, 6));
        // While a catalog filter is active the toolbar's all entry is not selected; tapping it
        // reloads all 22 rows and selects it.
        View all = row(list, 1).findViewById(R.id.tv_cat_all);
        assertFalse(all.isSelected());
        all.performClick();
        waitFor(list, 22);
        assertEquals("收纳箱", name(list, 2));
        assertTrue(row(list, 1).findViewById(R.id.tv_cat_all).isSelected());
    }

    @Test
    public void pagingAppendsTheNextPageAndRefreshStartsOver() {
        MainActivity main = openShop(OWNER);
        RecyclerView list = home(main, 22);
        // One load-more adds 5 products, 22 to 27, so the last product is at position 26.
        pull(list, 21, -300, 27);
        assertEquals("真皮沙发", name(list, 26));
        // waitFor returns at once with 27 rows because no page is appended past the end.
        pull(list, 26, -300, 27); // past the last page nothing is added

        // Product 25 is the first product shown, so after the refresh its new name appears at
        // position 2.
        row("products", "id", "25").addProperty("name", "收纳柜");
        // Refresh goes back to the first page only, dropping the 5 appended rows, 27 down to 22.
        pull(list, 0, 300, 22);
        assertEquals("收纳柜", name(list, 2));
        // A second load-more after the refresh again yields 27 rows, showing paging restarted from
        // page one.
        pull(list, 21, -300, 27);
        assertEquals("真皮沙发", name(list, 26));
    }

    /**
     * The count stays 22 while sorting, so this waits on the first three product names at
     * positions 2, 3 and 4 rather than on waitFor.
     */
    private static void sort(RecyclerView list, int option, String... names) {
        ListView options = popup(list, R.id.tv_sort, R.id.lv_category);
        clickItem(options, option);
        waitUntil(() -> names[0].equals(name(list, 2)) && names[1].equals(name(list, 3)) && names[2].equals(name(list, 4)));
    }

    @Test
    public void sortOptionsAskForTheirOrderAndASecondTapReverses() {
        MainActivity main = openShop(OWNER);
        RecyclerView list = home(main, 22);
        sort(list, 1, "真皮沙发", "窗帘", "布艺沙发");
        // Tapping the same option again gives a different top three than the first tap.
        sort(list, 1, "地毯", "吊灯", "落地灯");
        sort(list, 2, "真皮沙发", "窗帘", "落地灯");
        sort(list, 2, "懒人沙发", "儿童床", "乳胶床垫");
        sort(list, 3, "真皮沙发", "抱枕", "床头柜");
        sort(list, 3, "书架", "榻榻米床", "窗帘");
        // another option starts ascending again
        sort(list, 1, "真皮沙发", "窗帘", "布艺沙发");
        // Option 0 brings back the default order, the same first product as on opening.
        sort(list, 0, "收纳箱", "抱枕", "窗帘");
    }

    @Test
    public void viewCountOpensViewersAndListWorksWithoutBanners() {
        MainActivity main = openShop(OWNER);
        RecyclerView list = home(main, 22);
        // Tapping the view count in the header switches to CustomFragment; idling the main looper
        // lets the fragment switch run before it is looked up.
        row(list, 0).findViewById(R.id.rl_hot).performClick();
        ShadowLooper.idleMainLooper();
        CustomFragment custom = (CustomFragment) main.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CustomFragment).findFirst().get();
        assertTrue(custom.isVisible());
        assertEquals(1, custom.viewPager.getCurrentItem());

        // a shop without banners: the toolbar comes first, then every product
        server.table("banners").clear();
        ((RadioGroup) main.findViewById(R.id.rg_options)).check(R.id.rb_my_pic_lib);
        // After the banners are gone the refresh gives 21 rows: toolbar at 0 with its add-product
        // entry and the 20 products at 1 to 20.
        pull(list, 0, 300, 21);
        assertNotNull(row(list, 0).findViewById(R.id.rl_add_product));
        assertEquals("收纳箱", name(list, 1));
        assertEquals("实木双人床", name(list, 20));
        server.table("products").removeIf(p -> "1".equals(p.get("sid").getAsString()));
        // With every product of shop 1 removed only the toolbar row is left, 1 row, and it still
        // shows the add entry.
        pull(list, 0, 300, 1);
        assertNotNull(row(list, 0).findViewById(R.id.rl_add_product));
    }

    @Test
    public void productDetailsShowTabsAndZoomPictureAndAGoneProductCloses() {
        // Detail and case rows of product 1 are moved to product 25, the product at position 2, so
        // the details screen opened below has 3 of each.
        for (String table : new String[]{"details", "cases"}) {
            for (JsonObject r : server.table(table)) {
                if ("1".equals(r.get("pid").getAsString())) r.addProperty("pid", "25");
            }
        }
        MainActivity main = openShop(OWNER);
        RecyclerView list = home(main, 22);
        row(list, 2).performClick();
        ProductDetailsActivity details = next(main, ProductDetailsActivity.class);
        View screen = details.getWindow().getDecorView();
        assertEquals("收纳箱", text(screen, R.id.tv_title));
        assertEquals("单价:￥587/个", text(screen, R.id.tv_product_name));
        assertEquals("82人浏览", text(screen, R.id.tv_hot_view));
        List<Fragment> tabs = details.getSupportFragmentManager().getFragments();
        // The first two fragments of the details screen are the detail and case tabs, whose views
        // are ListViews filled asynchronously, hence the wait for both adapters.
        ListView detail = (ListView) tabs.get(0).getView(), cases = (ListView) tabs.get(1).getView();
        waitUntil(() -> detail.getAdapter() != null && cases.getAdapter() != null);
        assertEquals(3, detail.getAdapter().getCount());
        // getView with a null convert view builds the third detail row directly, without laying
        // out the list.
        assertEquals("进口材料，环保无味，五年质保。", text(detail.getAdapter().getView(2, null, detail), R.id.tv_text));
        assertEquals(3, cases.getAdapter().getCount());
        ViewPager pager = details.findViewById(R.id.id_stickynavlayout_viewpager);
        // The indicator's first child holds one title view per tab; tapping the second title moves
        // the pager to page 1.
        ViewGroup strip = (ViewGroup) ((ViewGroup) details.findViewById(R.id.id_stickynavlayout_indicator)).getChildAt(0);
        assertEquals("案例展示", ((TextView) strip.getChildAt(1)).getText().toString());
        strip.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());

        click(details, R.id.iv_product);
        PhotoShowActivity photo = next(details, PhotoShowActivity.class);
        assertEquals("1 / 1", text(photo.getWindow().getDecorView(), R.id.tv_indicator));
        assertEquals(View.GONE, photo.findViewById(R.id.btn_select).getVisibility());
        // Idling lets the pager create its first page before the PhotoView is taken from it.
        ShadowLooper.idleMainLooper();
        PhotoView picture = (PhotoView) ((ViewGroup) photo.findViewById(R.id.pager)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // Two down/up pairs 100 ms apart at the same point make a double tap; the zoom is
        // animated, so the test waits until the scale passes 1.5.
        for (int i = 0; i < 2; i++) {
            picture.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_DOWN, 100, 100, 0));
            picture.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100 + 20, MotionEvent.ACTION_UP, 100, 100, 0));
        }
        waitUntil(() -> picture.getScale() > 1.5f);

        // a product the server no longer has
        server.table("products").remove(row("products", "id", "24"));
        // Position 3 is product 24, just removed from the server, so its details screen finishes
        // itself and shows a toast.
        row(list, 3).performClick();
        ProductDetailsActivity gone = next(main, ProductDetailsActivity.class);
        waitUntil(gone::isFinishing);
        assertEquals("对不起,该产品已被删除", toast());
    }

    @Test
    public void deleteModeShowsIconsOnOwnProductsAndConfirmRemovesOne() {
        MainActivity main = openShop(OWNER);
        RecyclerView list = home(main, 22);
        // The toolbar's delete entry switches the list to delete mode; the icon is hidden on
        // product 25 at row 2 and shown on product 24 at row 3.
        row(list, 1).findViewById(R.id.rl_delete_product).performClick();
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.iv_delete).getVisibility());
        View delete = row(list, 3).findViewById(R.id.iv_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Cancel leaves product 24 on the server; only the save button of the second dialog
        // removes it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancle).performClick();
        assertNotNull(row("products", "id", "24"));
        row(list, 3).findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_save).performClick();
        // After deleting, the list has 21 rows and the next product moves up into position 3.
        waitFor(list, 21);
        assertNull(row("products", "id", "24"));
        assertEquals("删除成功", toast());
        assertEquals("窗帘", name(list, 3));
        // The completion entry leaves delete mode, hiding the icons again.
        row(list, 1).findViewById(R.id.rl_delete_product_cmp).performClick();
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.iv_delete).getVisibility());
    }

    @Test
    public void toolbarLeavesTheEventBusWhenItsScreenCloses() {
        // Laying out row 1 binds the toolbar row, after which a ClearMsg subscriber exists;
        // closing the screens leaves none.
        row(home(openShop(OWNER), 22), 1);
        assertTrue(EventBus.getDefault().hasSubscriberForEvent(ClearMsg.class));
        closeScreens();
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(ClearMsg.class));
    }
}
