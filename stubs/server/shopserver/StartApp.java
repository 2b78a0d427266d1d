// The README's start command (mvn test -Dtest=StartApp): starts the shop server stand-in on a free local port, launches
// the launcher activity under Robolectric (the host) pointed at it, lets the splash open the login screen, logs in with
// a seeded account and saves a picture of each screen it shows in target/screens/.
package shopserver;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.pelviren.kshow.mobile.R;
import com.pelviren.kshow.mobile.app.activity.LoginActivity;
import com.pelviren.kshow.mobile.app.activity.ShopSelectActivity;
import com.pelviren.kshow.mobile.app.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Retrofit hands its replies to the main looper only on Android's VM.
        System.setProperty("java.vm.name", "Dalvik");
        ShopServer server = ShopServer.start(0);
        System.setProperty("kshop.baseUrl", server.baseUrl());
        System.setProperty("kshop.ossEndpoint", server.ossEndpoint());
        File dir = new File("target/screens");
        dir.mkdirs();

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        save(splash, new File(dir, "1-splash.png"));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        save(login, new File(dir, "2-login.png"));
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        for (int i = 0; i < 200 && shadowOf(login).peekNextStartedActivity() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        Activity shops = Robolectric.buildActivity(ShopSelectActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        ListView list = shops.findViewById(R.id.swipe_target);
        for (int i = 0; i < 200 && list.getCount() == 0; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        save(shops, new File(dir, "3-shops.png"));
        System.out.println("Screens saved in " + dir.getAbsolutePath());
        server.stop();
    }

    private static void save(Activity activity, File file) throws Exception {
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
