package com.lorderen.kilolocation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorderen.kilolocation.ui.MainActivity;
import com.lorderen.kilolocation.ui.login.LoginActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.FriendsLocationServer;

/** Runs the app against the server stand-in, started once a JVM on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Every account the tests register uses this password; tests that need a wrong one append "x"
     * to it.
     */
    protected static final String PASSWORD = "secret1";

    @Before
    public void startServer() throws Exception {
        // Frames only when the clock moves: the wait dialog's endless animation would otherwise run
        // frame after frame within one idle().
        ShadowChoreographer.setPaused(true);
        // Check and start are done under one lock, so test classes running on several threads in
        // this JVM still start only one server. The property then marks it as started.
        synchronized (System.class) {
            if (System.getProperty("kilolocation.service") == null) {
                String base = FriendsLocationServer.start(0);
                System.setProperty("kilolocation.service", base + "FriendsLocationService/");
                System.setProperty("kilolocation.url.service", base + "url/app_select_url.htm");
            }
        }
    }

    /** A number no test has used yet. */
    protected static String newPhone() {
        // "139" plus eight digits from the microsecond clock gives 11 digits. For example,
        // nanoTime 123456789012345 gives 123456789012 µs, whose last eight digits give
        // "13956789012". Numbers repeat every 100 s, or when two calls fall in the same
        // microsecond.
        return String.format("139%08d", System.nanoTime() / 1000 % 100000000L);
    }

    /** Runs the main looper, a frame at a time, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Real sleeps let server threads answer. Each pass moves the looper clock by 20 ms, so
        // delayed posts and paused frames run. The wall clock bounds the wait at 10 s.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
        }
        // One last check, so a condition that became true during the final sleep still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Lets the next click through OnClickAvoidForceListener. */
    protected static void click(View view) {
        // The clock is moved before the click, so at least a second has passed since any earlier
        // click in the test.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }

    protected static void waitForToast(String text) throws InterruptedException {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Posts a form to the server stand-in and returns its JSON answer. */
    protected static String post(String endpoint, String form) throws Exception {
        // An endpoint name becomes "<name>.htm" under the service base; for example, "reg" gives
        // ".../FriendsLocationService/reg.htm". The form is sent as given, so it must already be
        // URL-encoded.
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("kilolocation.service") + endpoint + ".htm").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // For an error status, getInputStream throws instead of returning the body.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Registers the number on the server and logs in with it on the login screen. */
    protected static void loginAs(String phone) throws Exception {
        // The answer is ignored, so a number that is already registered still goes on to log in.
        post("reg", "phone=" + phone + "&password=" + PASSWORD);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.etUserName)).setText(phone);
        ((EditText) login.findViewById(R.id.etPwd)).setText(PASSWORD);
        click(login.findViewById(R.id.btLogin));
        // LoginActivity finishes only after a successful login, which saves the session (see
        // LoginTest).
        waitUntil(login::isFinishing);
    }

    /** The main screen once its three tabs are made. */
    protected static MainActivity launchMain() throws InterruptedException {
        return startMain().get();
    }

    protected static ActivityController<MainActivity> startMain() throws InterruptedException {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Fragment lookups by type fail until all three fragments exist, so callers wait for them
        // here.
        waitUntil(() -> main.get().getSupportFragmentManager().getFragments().size() == 3);
        return main;
    }

    protected static View fragmentView(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView();
        }
        // A fragment not yet attached also ends here.
        throw new AssertionError(type + " not shown");
    }

    /** The rows of a fragment's list, without its footer. */
    protected static ListAdapter rows(View fragmentView) {
        ListAdapter adapter = ((ListView) fragmentView.findViewById(R.id.lvOrderList)).getAdapter();
        // The list carries a footer, so its adapter is a HeaderViewListAdapter. It is null until
        // the fragment sets one, and callers wait through that.
        return adapter == null ? null : ((HeaderViewListAdapter) adapter).getWrappedAdapter();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
