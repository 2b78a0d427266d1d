package com.pelviren.kshow.mobile;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.pelviren.kshow.mobile.app.activity.LoginActivity;
import com.pelviren.kshow.mobile.app.activity.MainActivity;
import com.pelviren.kshow.mobile.app.activity.ShopSelectActivity;
import com.pelviren.kshow.mobile.app.activity.SplashActivity;
import com.google.gson.JsonObject;
import com.pelviren.kshow.mobile.util.DialogUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app from its launcher activity against the shop server stand-in, which starts once and
 * goes back to its seed data before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String OWNER = "13800000001", MANAGER = "13800000002", AGENT = "13800000003";
    protected static ShopServer server;
    private static final List<ActivityController<?>> shown = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            // Retrofit hands its replies to the main looper only on Android's VM.
            System.setProperty("java.vm.name", "Dalvik");
            System.setProperty("kshop.ossKeyId", "test");
            System.setProperty("kshop.ossKeySecret", "test");
            server = ShopServer.start(0);
            System.setProperty("kshop.baseUrl", server.baseUrl());
            System.setProperty("kshop.ossEndpoint", server.ossEndpoint());
        } else {
            server.reset();
        }
    }

    /** Closes the screens a test opened, so their event subscribers go with them. */
    @After
    public void closeScreens() {
        DialogUtil.dismissProgressDialog();
        for (int i = shown.size() - 1; i >= 0; i--) {
            shown.get(i).pause().stop().destroy();
        }
        shown.clear();
    }

    /** Runs the main looper, where the server's replies arrive, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** Creates and shows the activity that the given one started last, once it has started one. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return show(Robolectric.buildActivity(type, intent));
    }

    protected static <T extends Activity> T show(ActivityController<T> controller) {
        shown.add(controller);
        return controller.setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static void clickItem(AdapterView<?> list, int position) {
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        ShadowLooper.idleMainLooper();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Splash, then the login screen. */
    protected static LoginActivity openLogin() {
        SplashActivity splash = show(Robolectric.buildActivity(SplashActivity.class));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return next(splash, LoginActivity.class);
    }

    /** Logs in with the seeded password and returns the shop list. */
    protected static ShopSelectActivity login(String phone) {
        LoginActivity login = openLogin();
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        return next(login, ShopSelectActivity.class);
    }

    /** Logs in and opens the user's first shop. */
    protected static MainActivity openShop(String phone) {
        ShopSelectActivity shops = login(phone);
        clickItem(shops.findViewById(R.id.swipe_target), 0);
        return next(shops, MainActivity.class);
    }

    /** Holds the server's lock, which its request handler takes, so no request changes the table meanwhile. */
    protected static JsonObject row(String table, String key, String value) {
        synchronized (server) {
            for (JsonObject row : server.table(table)) {
                if (row.has(key) && value.equals(row.get(key).getAsString())) {
                    return row;
                }
            }
            return null;
        }
    }
}
