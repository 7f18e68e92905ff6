package com.ralretix.bizlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Drives the app in Robolectric against the stand-in server of stubs/smp-server, which it starts
 * when nothing listens on port 443 yet and stops when the test JVM ends.
 */
final class AppDriver {

    static final File SERVER_DIR = new File("stubs/smp-server");

    private AppDriver() {
    }

    static synchronized void ensureServer() {
        if (serverListening()) {
            return;
        }
        try {
            final Process server = new ProcessBuilder("python3", new File(SERVER_DIR, "server.py").getPath())
                    .redirectErrorStream(true).redirectOutput(new File("target/smp-server.log")).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            long end = System.currentTimeMillis() + 60000;
            while (!serverListening()) {
                if (!server.isAlive() || System.currentTimeMillis() > end) {
                    fail("the stand-in server did not start; see target/smp-server.log");
                }
                Thread.sleep(200);
            }
        } catch (IOException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean serverListening() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", 443), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Runs the main looper until the condition holds, while the app's worker threads go on. */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity the app starts, which must be of this type. */
    static Intent nextIntent(Class<? extends Activity> type) {
        waitFor(type.getSimpleName() + " to start",
                () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Starts the next activity the app asked for, which must be of this type, and returns it. As
     * on a device, the activity gets a copy of the intent that went through a Parcel.
     */
    static <T extends Activity> T next(Class<T> type) {
        Parcel parcel = Parcel.obtain();
        nextIntent(type).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        T activity = Robolectric.buildActivity(type, copy).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static BizlinkPricing loginScreen() {
        ensureServer();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return Robolectric.buildActivity(BizlinkPricing.class).setup().get();
    }

    static void typeAndLogIn(BizlinkPricing login, String user, String password) {
        ((EditText) login.findViewById(R.id.editText_login_username)).setText(user);
        ((EditText) login.findViewById(R.id.editText_login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Logs in from a new login screen and returns the screen the login lands on. */
    static <T extends Activity> T logIn(String user, String password, Class<T> landing) {
        typeAndLogIn(loginScreen(), user, password);
        return next(landing);
    }

    /** Taps a row of a list shown on screen. */
    static void clickItem(ListView list, int position) {
        waitFor("row " + position, () -> list.getChildAt(position - list.getFirstVisiblePosition()) != null);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }
}
