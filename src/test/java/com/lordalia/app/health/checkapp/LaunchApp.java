/*
 * Runs the program from its launcher under Robolectric against a local CheckAppServer and walks
 * its screens. On each screen it prints the visible view tree, acts on it with the system
 * properties given, and waits for the next started activity, which it then builds from that
 * intent. The walk ends when a screen has no input to act on, no new screen starts, or eight
 * screens have passed. The last screen is then saved as a PNG. settle is the only way time passes:
 * a short real sleep for background threads, then idling the main looper.
 */
package com.lordalia.app.health.checkapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordalia.app.health.checkapp.activity.EndpointSelectionActivity;
import com.lordalia.app.health.checkapp.activity.LegalInformationActivity;
import com.lordalia.app.health.checkapp.activity.LoginActivity;
import com.lordalia.app.health.checkapp.activity.MainActivity;
import com.lordalia.app.health.checkapp.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import peers.CheckAppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program under Robolectric from its launcher (SplashActivity), with the stand-in server (stubs/peers), and follows
 * the screens it opens: the server code, the document and password and the consent are filled in from -Dlaunch.code,
 * -Dlaunch.document, -Dlaunch.password and -Dlaunch.agree=true (a screen whose input is not given is where the run stops).
 * Prints each screen's views and writes target/screenshots/launch.png of the last one. Not matched by Surefire's default
 * includes, so `mvn test` skips it; run it with
 * `mvn -q test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false -Dlaunch.code=DEMO -Dlaunch.document=1012345678
 * -Dlaunch.password=clave123 -Dlaunch.agree=true`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        CheckAppServer server = new CheckAppServer();
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The connections URL is stored before the launcher starts, so the endpoint list comes
            // from the local server.
            app.getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE).edit()
                    .putString("pref_connectionsURL", server.connectionsUrl()).commit();
            Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Lets the launcher's posted work run until it has started the next screen.
            settle(Duration.ofMillis(2600));
            for (int step = 0; step < 8; step++) {
                print(activity);
                // When act has nothing to do on this screen, the walk stops and this screen is the
                // one saved.
                if (!act(activity)) break;
                Intent next = waitForNextActivity();
                if (next == null) break;
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // The screen is built from the started intent, so its extras reach the new
                // activity as they would on a device.
                activity = Robolectric.buildActivity(screen, next).setup().get();
                settle(Duration.ofMillis(500));
            }
            screenshot(activity);
        } finally {
            server.shutdown();
        }
    }

    /** Does what a person would do on the screen with the inputs given; false where nothing is given. */
    private static boolean act(Activity activity) throws Exception {
        // The launcher needs no input; it starts the next screen itself.
        if (activity instanceof SplashActivity) return true;
        if (activity instanceof EndpointSelectionActivity) {
            String code = System.getProperty("launch.code");
            if (code == null) return false;
            View verify = activity.findViewById(R.id.btn_verify_act_endpoint_select);
            // Waits up to 50 rounds for the verify button to become enabled before typing the code
            // and clicking.
            for (int i = 0; i < 50 && !verify.isEnabled(); i++) settle(Duration.ofMillis(100));
            ((TextView) activity.findViewById(R.id.et_server_code_act_endpoint_select)).setText(code);
            verify.performClick();
            return true;
        }
        if (activity instanceof LoginActivity) {
            String document = System.getProperty("launch.document");
            String password = System.getProperty("launch.password");
            if (document == null || password == null) return false;
            ((TextView) activity.findViewById(R.id.username)).setText(document);
            ((TextView) activity.findViewById(R.id.password)).setText(password);
            activity.findViewById(R.id.login).performClick();
            return true;
        }
        if (activity instanceof LegalInformationActivity) {
            if (!Boolean.getBoolean("launch.agree")) return false;
            activity.findViewById(R.id.btn_act_legal_info_agree).performClick();
            // The data consent is clicked only after person is set, or after 50 rounds at most.
            for (int i = 0; i < 50 && ((LegalInformationActivity) activity).person == null; i++) settle(Duration.ofMillis(100));
            activity.findViewById(R.id.btn_act_data_info_agree).performClick();
            return true;
        }
        if (activity instanceof MainActivity) {
            // Main hands over to the consent screen (and finishes) while the person has not accepted the terms.
            for (int i = 0; i < 50 && !activity.isFinishing(); i++) settle(Duration.ofMillis(100));
            // Returns false when the screen never finishes, which ends the walk on the main
            // screen.
            return activity.isFinishing();
        }
        return false;
    }

    /** The next screen the program starts, waiting for the server's answer where one is pending. */
    private static Intent waitForNextActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Up to 100 rounds, each with 50 ms of real sleep and 100 ms of looper time. Returns null
        // if no activity was started by then.
        for (int i = 0; i < 100; i++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) return next;
            settle(Duration.ofMillis(100));
        }
        return null;
    }

    /** Lets background work (server calls, the database) finish and the main looper run what it posted. */
    private static void settle(Duration time) throws InterruptedException {
        // The real sleep gives background threads (network, database) time to post their results.
        // idleFor then advances the main looper's clock by the given time and runs what is due.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    private static void print(Activity activity) {
        System.out.println("LaunchApp: " + activity.getClass().getSimpleName());
        dump(activity.getWindow().getDecorView(), 1);
    }

    private static void screenshot(Activity activity) throws Exception {
        // Runs pending main-thread work first so layout is done and the decor view has a size. A
        // zero width or height would make createBitmap throw.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        File out = new File("target/screenshots/launch.png");
        // Creates target/screenshots if it is missing. An existing file is overwritten.
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("LaunchApp: " + activity.getClass().getSimpleName() + " shown, screenshot " + out.getAbsolutePath());
    }

    private static void dump(View v, int depth) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) return;
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        // Indents two spaces per level, and quotes the text of TextViews and their subclasses.
        System.out.println("  ".repeat(depth) + v.getClass().getSimpleName() + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }

    /**
     * Runs the test class through JUnit directly, prints each failure's stack trace, and exits
     * with 1 when anything failed.
     */
    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(LaunchApp.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
