package com.mirodor.classmate.yzyp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the stand-in server, then the manifest's Application and launcher
 * activity under Robolectric, follows the screens the app opens, and writes target/start-screen.png of the
 * screen it reaches. With a name and password as arguments it taps 进入 and signs in with them.
 */
public final class StartApp {

    public static void main(String[] args) {
        // the host runs in Robolectric's own class loader: the account goes over as a system property
        System.setProperty("start.account", String.join(" ", args));
        Result result = JUnitCore.runClasses(Host.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Host {

        @Test
        public void start() throws Exception {
            System.out.println("stand-in server on port " + TestSupport.server().port());
            String app = RuntimeEnvironment.getApplication().getPackageName();
            Activity screen = open(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(app));
            for (int second = 0; second < 10; second++) {
                screen = follow(screen, Duration.ofSeconds(1));
            }
            String[] account = System.getProperty("start.account", "").split(" ");
            if (account.length == 2) {
                screen.findViewById(R.id.bt_enter_log).performClick();
                screen = follow(screen, Duration.ZERO);
                ((EditText) screen.findViewById(R.id.edt_user_name)).setText(account[0]);
                ((EditText) screen.findViewById(R.id.edt_password)).setText(account[1]);
                screen.findViewById(R.id.btn_submit).performClick();
                for (int i = 0; i < 300; i++) { // server answers arrive on the main looper
                    Thread.sleep(10);
                    screen = follow(screen, Duration.ZERO);
                }
            }
            View root = screen.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("reached " + screen.getClass().getName() + ", screenshot target/start-screen.png");
        }

        private static Activity open(Intent intent) throws ClassNotFoundException {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        }

        /** Lets the clock run, then opens the screen the app started, as the system would. */
        private static Activity follow(Activity screen, Duration time) throws ClassNotFoundException {
            shadowOf(Looper.getMainLooper()).idleFor(time);
            Intent next = shadowOf(screen).getNextStartedActivity();
            return next == null || next.getComponent() == null ? screen : open(next);
        }
    }
}
