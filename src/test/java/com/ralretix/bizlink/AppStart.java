/*
 * Builds the splash screen, advances the paused main looper three seconds so the splash can start
 * the login screen, and passes each screen reached to show. With a user property set, it logs in,
 * waits until either an alert dialog or a newly started activity appears, and shows whichever came
 * first. A missing password property becomes an empty string.
 */
package com.ralretix.bizlink;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app from its launcher in Robolectric, against the stand-in server, and shows the
 * screen it reaches after the splash: its visible texts on the console and a screenshot in
 * target/screenshots. With -Dbizlink.user and -Dbizlink.password it logs in and shows the next
 * screen too. Not a test of its own: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws IOException, ClassNotFoundException {
        AppDriver.ensureServer();
        Robolectric.buildActivity(MainSplashScreen.class).setup();
        // idleFor moves the main looper's clock ahead, so delayed posts due within three seconds
        // run now; AppDriver.next then fails unless the next started activity is BizlinkPricing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity screen = show(AppDriver.next(BizlinkPricing.class));

        String user = System.getProperty("bizlink.user");
        if (user != null) {
            AppDriver.typeAndLogIn((BizlinkPricing) screen, user, System.getProperty("bizlink.password", ""));
            AppDriver.waitFor("the next screen or a message", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            // Peeked, not taken, so AppDriver.next can still take and check the same intent; null
            // means the dialog came first and the login screen is shown again.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            if (next == null) {
                System.out.println("message: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
                show(screen);
            } else {
                // The landing class is only known at run time, so it is loaded by name and
                // narrowed with asSubclass, which throws ClassCastException for a class that is
                // not an Activity.
                show(AppDriver.next(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class)));
            }
        }
    }

    private static Activity show(Activity screen) throws IOException {
        // A further second of looper time lets layout and posted work settle before the window is
        // walked and drawn at its laid-out size.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = screen.getWindow().getDecorView();
        System.out.println("== " + screen.getClass().getSimpleName());
        printTexts(root);
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File("target/screenshots/" + screen.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getPath());
        return screen;
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An EditText with no text prints its hint instead; any other TextView, Buttons
            // included, prints its own text, and an empty result prints nothing.
            CharSequence shown = text.getText().length() > 0 || !(view instanceof EditText) ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println(view.getClass().getSimpleName().replace("AppCompat", "") + ": " + shown);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
