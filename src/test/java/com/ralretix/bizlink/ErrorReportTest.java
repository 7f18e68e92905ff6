/*
 * Checks two calls the app makes to its server. A request rejected for bad credentials must be
 * written to the server's error log, and a device registration must unregister once and be refused
 * the second time. The log is read straight from the server's directory, and only text appended
 * after the test's starting length is searched.
 */
package com.ralretix.bizlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorReportTest {

    static String serverErrorLog() {
        File log = new File(AppDriver.SERVER_DIR, "run/errors.log");
        try {
            // A missing log counts as empty, so a first report still shows up after offset 0, and
            // a read failure fails the test instead of being swallowed.
            return log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void refusedRequestIsReportedToTheWebService() {
        CustomersListView customers = AppDriver.logIn("jdoe", "secret1", CustomersListView.class);
        // Only log text after this length is searched, so entries from earlier runs cannot satisfy
        // the wait.
        int before = serverErrorLog().length();
        // The server now refuses the session's credentials, e.g. after a password change.
        MainActivity.passWord = "changed";
        AppDriver.clickItem((ListView) customers.findViewById(R.id.list), 0);
        AppDriver.waitFor("the report on the server",
                () -> serverErrorLog().substring(before).contains("Android\tUser :jdoe  Error Message: Authentication Failed."));
    }

    @Test
    public void unregistrationEndsTheRegistrationOnTheServer() {
        AppDriver.logIn("jdoe", "secret1", CustomersListView.class);
        String registration = MainActivity.appCID;
        // A successful unregistration clears the stored registration id.
        assertTrue(SMPActivity.getInstance().unregisteruser());
        assertEquals("", MainActivity.appCID);

        // Putting back the old password and id sends the same registration again, and the server
        // must now refuse it.
        MainActivity.passWord = "secret1";
        MainActivity.appCID = registration;
        assertFalse(SMPActivity.getInstance().unregisteruser());
    }
}
