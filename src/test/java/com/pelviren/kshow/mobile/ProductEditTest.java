/*
 * Walks ProductDetailsEditActivity through adding and editing a product, answering each child
 * screen by hand. Camera and gallery results are fed back with receiveResult, and finished
 * children are reported to their parent with answer. Pictures are written into the app's storage
 * folder as small PNGs, so checks can compare the server's tables and its stored objects. List
 * rows are measured and laid out at a fixed size before their child views are read. The server's
 * refused set lets a test make a chosen upload fail.
 */
package com.pelviren.kshow.mobile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.JsonObject;
import com.pelviren.kshow.mobile.app.activity.*;
import com.pelviren.kshow.mobile.base.KShopApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import static android.view.View.MeasureSpec.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Adding and editing a product, with the checks and branches they rest on. */
public class ProductEditTest extends AppTestBase {
    /**
     * Prefix the server puts on stored picture URLs; stripping it leaves the object key, which the
     * upload checks look up in server.objects().
     */
    private static final String PIC = "http://pic1.picstore.example/";

    @Test
    public void addProductWithCatalogPicturesDetailsAndCases() throws Exception {
        var main = openShop(OWNER);
        var edit = openAdd(main);
        type(edit, R.id.et_pname, "大理石茶几");
        type(edit, R.id.et_price, "888");
        type(edit, R.id.et_ori_price, "999");
        click(edit, R.id.img_btn_unit);
        // The unit picked from this list is checked at the end as the product's unitex.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(9);

        // 分类：新建一个，回来后搜出它再选中
        click(edit, R.id.tv_cate);
        // Builds the select screen by hand from the started intent instead of through next(), so
        // the controller is kept and the screen can be paused and resumed later. The grid starts
        // with the 3 seeded catalogues.
        var select = Robolectric.buildActivity(
                SelectProductCatelogActivity.class, shadowOf(edit).getNextStartedActivity()).setup();
        AdapterView<?> grid = select.get().findViewById(R.id.gv_catelog);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        click(select.get(), R.id.btn_right);
        var addCatalog = next(select.get(), AddProductCatalogActivity.class);
        type(addCatalog, R.id.et_catalog, "茶几");
        click(addCatalog, R.id.btn_save);
        waitUntil(addCatalog::isFinishing);
        // Pausing and resuming makes the screen reload, and the grid grows to 4 with the new
        // catalogue.
        select.pause().resume();
        waitUntil(() -> grid.getAdapter().getCount() == 4);
        type(select.get(), R.id.et_keyword, "茶");
        click(select.get(), R.id.btn_search);
        // The search result is checked right after the click, with no wait.
        assertEquals(1, grid.getAdapter().getCount());
        clickItem(grid, 0);
        answer(edit, select.get());

        // Adds a cover from the gallery, a text detail, and a camera detail whose photo is written
        // only after the camera returns, then two case pictures on tab 1.
        click(edit, R.id.iv_product);
        pick(edit, "cover.png");
        answer(edit, desc(edit, "岩板台面"));
        click(edit, R.id.rl_add_product);
        write(camera(edit));
        tab(edit, 1);
        click(edit, R.id.rl_add_product);
        pick(edit, "case1.png", "case2.png");

        // Expects four new rows: two details, the text and the photo, and two cases.
        int before = server.table("details").size() + server.table("cases").size();
        click(edit, R.id.btn_right);
        waitUntil(() -> edit.isFinishing() && server.table("details").size() + server.table("cases").size() == before + 4);
        var p = row("products", "name", "大理石茶几");
        // Checks the prices, the unit and the new catalogue's id in one string, so a failure shows
        // all of them.
        assertEquals("888 999 张 " + s(row("catelogs", "name", "茶几"), "id"),
                s(p, "price") + " " + s(p, "original_price") + " " + s(p, "unitex") + " " + s(p, "cid"));
        List<String> details = entries("details", s(p, "id"));
        assertEquals("岩板台面", details.get(0));
        assertEquals(2, entries("cases", s(p, "id")).size());
        // 四张图都传了，详情图地址按文件名拼出
        assertEquals(4, server.objects().size());
        // Four pictures were uploaded. The photo detail's URL, without the prefix, is the key of a
        // stored object.
        assertTrue(server.objects().containsKey(details.get(1).replace(PIC, "")));

        // 回到首页不用下拉，新产品已排在最前
        answer(main, edit);
        var home = homeList(main);
        // Position 2 is the first product, after the two leading cells; cell 1 holds the add
        // button.
        waitUntil(() -> "大理石茶几".equals(name(home, 2)));
    }

    @Test
    public void editProductRemovingSavedAndLocalEntriesInDeleteMode() throws Exception {
        var details = openProduct1();
        click(details, R.id.btn_right);
        var edit = next(details, ProductDetailsEditActivity.class);
        type(edit, R.id.et_pname, "头层真皮沙发");
        type(edit, R.id.et_price, "299");
        answer(edit, desc(edit, "本地的一段"));
        tab(edit, 1);
        click(edit, R.id.rl_add_product);
        pick(edit, "case.png");

        // 删除模式：本地的直接去掉，已保存的经服务器删
        click(edit, R.id.rl_delete_product);
        // Row 2 on each list is the entry added in this test. Removing it changes the count
        // without a request, so no toast appears. Rows 1 and 0 are saved entries, and their
        // removal completes only when the server row is gone.
        ListView detailList = page(edit, 0), caseList = page(edit, 1);
        deleteIcon(detailList, 2).performClick();
        deleteIcon(caseList, 2).performClick();
        assertEquals(3, detailList.getAdapter().getCount());
        assertEquals(3, caseList.getAdapter().getCount());
        assertNull(toast());
        deleteIcon(detailList, 1).performClick();
        waitUntil(() -> row("details", "id", "2") == null && detailList.getAdapter().getCount() == 2);
        assertEquals("删除成功", toast());
        deleteIcon(caseList, 0).performClick();
        waitUntil(() -> row("cases", "id", "3") == null && caseList.getAdapter().getCount() == 2);
        click(edit, R.id.rl_delete_product_cmp);
        // Leaving delete mode hides the delete icons.
        assertEquals(View.GONE, deleteIcon(caseList, 0).getVisibility());

        click(edit, R.id.btn_right);
        waitUntil(() -> edit.isFinishing() && "头层真皮沙发".equals(s(row("products", "id", "1"), "name")));
        assertEquals("299", s(row("products", "id", "1"), "price"));
        // Only the saved entries that were not deleted remain; the local text detail never reached
        // the server.
        assertEquals(Arrays.asList(PIC + "kshop/d1_1.jpg"), entries("details", "1"));
        assertEquals(Arrays.asList(PIC + "kshop/c1_2.jpg"), entries("cases", "1"));
        answer(details, edit);
        TextView price = details.findViewById(R.id.tv_product_name), title = details.findViewById(R.id.tv_title);
        // After the result, the details screen reloads: the price line and title change, and each
        // page shows two entries.
        waitUntil(() -> "单价:￥299/个".equals(price.getText().toString()));
        assertEquals("头层真皮沙发", title.getText().toString());
        assertEquals(2, page(details, 0).getAdapter().getCount());
        assertEquals(2, page(details, 1).getAdapter().getCount());
    }

    @Test
    public void saveRefusesIncompleteProductAndRetriesFailedUpload() throws Exception {
        var edit = openAdd(openShop(OWNER));
        type(edit, R.id.et_pname, "茶几");
        type(edit, R.id.et_price, "100");
        // A missing original price is refused first, then a missing picture. An empty description
        // is refused and its screen stays open.
        click(edit, R.id.btn_right);
        assertEquals("请完善产品信息", toast());
        type(edit, R.id.et_ori_price, "120");
        click(edit, R.id.btn_right);
        assertEquals("请添加产品图片", toast());
        assertFalse(desc(edit, "").isFinishing());
        assertEquals("请输入描述信息", toast());

        // 相机说拍好了，照片却还没写出来：上传失败，不自己重传，再点保存就再传
        click(edit, R.id.iv_product);
        var photo = camera(edit);
        click(edit, R.id.btn_right);
        waitUntil(() -> "上传失败".equals(toast()));
        assertNull(row("products", "name", "茶几"));
        // The save button is enabled again after the failure, so saving can be retried.
        assertTrue(edit.findViewById(R.id.btn_right).isEnabled());
        // Once the photo exists, saving uploads it, and the product's file_url, without the
        // prefix, is the key of a stored object.
        write(photo);
        click(edit, R.id.btn_right);
        waitUntil(() -> edit.isFinishing() && row("products", "name", "茶几") != null);
        assertTrue(server.objects().containsKey(s(row("products", "name", "茶几"), "file_url").replace(PIC, "")));
    }

    @Test
    public void caseHandedToAnUnfinishedSaveIsStillRemovedLocally() throws Exception {
        var details = openProduct1();
        click(details, R.id.btn_right);
        var edit = next(details, ProductDetailsEditActivity.class);
        tab(edit, 1);
        click(edit, R.id.rl_add_product);
        camera(edit); // never written: its upload cannot start, the screen stays open
        click(edit, R.id.btn_right);
        // The add succeeds on the server while the screen stays open for the unwritten case.
        waitUntil(() -> "添加成功".equals(toast()));
        click(edit, R.id.rl_delete_product);
        ListView caseList = page(edit, 1);
        // Deleting the case that was handed to the save only drops it from the list, 4 -> 3, and
        // the server keeps the product's two cases.
        deleteIcon(caseList, 2).performClick();
        assertEquals(3, caseList.getAdapter().getCount());
        assertEquals(2, entries("cases", "1").size());
    }

    @Test
    public void failedDetailUploadIsShownAndSavingAgainEditsTheAddedProduct() throws Exception {
        var edit = openAdd(openShop(OWNER));
        type(edit, R.id.et_pname, "茶几");
        type(edit, R.id.et_price, "100");
        type(edit, R.id.et_ori_price, "120");
        click(edit, R.id.iv_product);
        pick(edit, "cover.png");
        click(edit, R.id.rl_add_product);
        pick(edit, "d1.png", "d2.png");

        // 产品已建好，一张详情图传不上去：提示并关掉进度框
        server.refused.add("kshop/d2.png");
        click(edit, R.id.btn_right);
        // showedToast looks at every toast in the test, not just the latest, so a later toast
        // cannot hide this one.
        waitUntil(() -> ShadowToast.showedToast("上传失败") && server.objects().containsKey("kshop/d1.png"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        String pid = s(row("products", "name", "茶几"), "id");

        // 换张主图再保存：改的还是这个产品，没传上的详情图补传
        server.refused.clear();
        click(edit, R.id.iv_product);
        pick(edit, "cover2.png");
        click(edit, R.id.btn_right);
        waitUntil(edit::isFinishing);
        // Saving again edits the same product instead of adding a second one, stores the new cover
        // URL, and uploads the detail that failed.
        assertEquals(1, server.table("products").stream().filter(p -> "茶几".equals(s(p, "name"))).count());
        assertEquals(PIC + "winshop/kshop/cover2.png", s(row("products", "id", pid), "file_url"));
        assertEquals(Arrays.asList(PIC + "kshop/d1.png", PIC + "kshop/d2.png"), entries("details", pid));
        assertTrue(server.objects().containsKey("kshop/d2.png"));
    }

    private static ProductDetailsEditActivity openAdd(MainActivity main) {
        // homeList waits for more than two cells, and cell 1 holds the add button.
        cell(homeList(main), 1).findViewById(R.id.rl_add_product).performClick();
        return next(main, ProductDetailsEditActivity.class);
    }

    private static ProductDetailsActivity openProduct1() {
        var main = openShop(OWNER);
        var home = homeList(main);
        ((SwipeToLoadLayout) main.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        // 第一页读了两次，第二次可能晚到：按名字找
        int[] at = {0};
        // Writing into the one-element array lets the lambda record where the match is. The scan
        // starts at 2 to skip the cells before the products.
        waitUntil(() -> IntStream.range(2, home.getAdapter().getItemCount())
                .anyMatch(i -> "真皮沙发".equals(name(home, at[0] = i))));
        cell(home, at[0]).performClick();
        var details = next(main, ProductDetailsActivity.class);
        // Waits until the first tab's list has an adapter so callers can read it.
        waitUntil(() -> page(details, 0).getAdapter() != null);
        return details;
    }

    private static AddProductDescActivity desc(ProductDetailsEditActivity edit, String text) {
        // Chooses the text item from the sheet, types the text and saves. The description screen
        // is returned so the caller can check whether it finished or pass it to answer.
        click(edit, R.id.rl_add_product);
        sheet("文字");
        var desc = next(edit, AddProductDescActivity.class);
        type(desc, R.id.et_catalog, text);
        click(desc, R.id.btn_save);
        return desc;
    }

    // 页签的列表：0 详情，1 案例
    private static ListView page(FragmentActivity activity, int index) {
        // Relies on the first two fragments in the manager being the tab fragments, in tab order,
        // with a ListView as each one's root view.
        return (ListView) activity.getSupportFragmentManager().getFragments().get(index).getView();
    }

    // 表头之后第 position 行的删除图标
    private static View deleteIcon(ListView list, int position) {
        layout(list);
        // getChildAt counts only attached children, so the first visible position is subtracted;
        // the +1 skips the header.
        return list.getChildAt(position + 1 - list.getFirstVisiblePosition()).findViewById(R.id.iv_del);
    }

    private static View cell(RecyclerView list, int position) {
        layout(list);
        // findViewHolderForAdapterPosition gives null for rows that are not laid out, which layout
        // prevents for every row that fits the tall size.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void layout(View list) {
        // Exact specs of 720 by 20000 make the list lay out as many rows as fit, and layout then
        // places them.
        list.measure(makeMeasureSpec(720, EXACTLY), makeMeasureSpec(20000, EXACTLY));
        list.layout(0, 0, 720, 20000);
    }

    private static RecyclerView homeList(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.swipe_target);
        // More than two items means at least one product after the two leading cells.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2);
        return list;
    }

    private static String name(RecyclerView home, int position) {
        return ((TextView) cell(home, position).findViewById(R.id.tv_name)).getText().toString();
    }

    private static void answer(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        // Robolectric finds the pending request by the child's starting intent and delivers the
        // result code and data the child set before finishing.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static void sheet(String item) {
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.ll_sheet_items);
        int i = 0;
        // Matches items by label in the latest dialog's sheet; a label that is not there ends in
        // an exception instead of a false result.
        while (!item.equals(((TextView) items.getChildAt(i)).getText().toString())) {
            i++;
        }
        items.getChildAt(i).performClick();
    }

    // 图库：选出新写的图
    private static void pick(Activity activity, String... names) throws Exception {
        // Each name becomes a freshly written PNG in the storage folder. The paths are returned as
        // "select_result" for the gallery request the activity started.
        sheet("本地图库");
        var paths = new ArrayList<String>();
        for (String name : names) {
            paths.add(write(new File(KShopApplication.storageUrl, name)));
        }
        var data = new Intent().putStringArrayListExtra("select_result", paths);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, data);
    }

    // 相机：说拍好了，返回照片的文件
    private static File camera(Activity activity) {
        sheet("相机");
        // The camera request carries the output Uri. The result is OK with no data, and the file
        // is left unwritten so callers decide whether and when it exists.
        var request = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        return new File(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
    }

    private static String write(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a 4 by 4 PNG, replacing any earlier file with that name, and returns the
            // path.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static void tab(Activity activity, int index) {
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.id_stickynavlayout_indicator)).getChildAt(0)).getChildAt(index).performClick();
    }

    private static String s(JsonObject row, String key) {
        return row.get(key).getAsString();
    }

    // 产品在服务器上的详情或案例：文字，或图片地址
    private static List<String> entries(String table, String pid) {
        // Keeps the table's row order, which the list assertions compare against. A row with empty
        // content is a picture, so its file_url is used instead.
        return server.table(table).stream().filter(r -> pid.equals(s(r, "pid")))
                .map(r -> s(r, "content").isEmpty() ? s(r, "file_url") : s(r, "content")).toList();
    }
}
