/*
 * Tests the three-tab main screen against the server started by AppTest. phones() joins the phone
 * column of a fragment's list into one string, and assertShows waits until it matches. showRequest
 * registers b, has a send b a request, then logs in as b and waits for the request tab to list a
 * and the friends tab to be empty. pressOnRequest then presses a button on that row, and
 * answerRequest also waits until the request list is empty. The tests cover redirection to login,
 * accept and refuse, accepting across recreation and destruction, bad numbers, a location fix, and
 * logout.
 */
package com.lorderen.kilolocation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lorderen.kilolocation.AppTest;
import com.lorderen.kilolocation.R;
import com.lorderen.kilolocation.ui.exam.FriendsReqFragment;
import com.lorderen.kilolocation.ui.exam.MyfriendsFragment;
import com.lorderen.kilolocation.ui.login.LoginActivity;
import com.lorderen.kilolocation.ui.mine.MineFragment;
import com.lorderen.kilolocation.utils.SharedPreferencesConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTest {

    /**
     * Running create() alone is enough here, because in these tests a MainActivity without a
     * stored login finishes in onCreate and starts LoginActivity.
     */
    private static void assertOpensLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static void addFriend(MainActivity main, String phone) {
        ((EditText) main.findViewById(R.id.etFriendPhone)).setText(phone);
        click(main.findViewById(R.id.btAddFriend));
    }

    /** Waits until the list shows just these phones. */
    private static void assertShows(String phones, View fragment) throws InterruptedException {
        // Phones are joined without a separator, so "" means a set but empty list. A list with no
        // adapter yet gives null, which never matches.
        waitUntil(() -> phones.equals(phones(fragment)));
    }

    private static String phones(View fragment) {
        ListAdapter rows = rows(fragment);
        if (rows == null) return null;
        StringBuilder phones = new StringBuilder();
        for (int i = 0; i < rows.getCount(); i++) {
            // A null convertView makes the adapter inflate and bind a fresh row, so the text read
            // belongs to that position.
            phones.append(((TextView) rows.getView(i, null, null).findViewById(R.id.tvPhone)).getText());
        }
        return phones.toString();
    }

    private static String hint(View fragment) {
        TextView hint = fragment.findViewById(R.id.tvContent);
        // A hidden hint counts as "", so the assertions only see a hint that the user can see.
        return hint.getVisibility() == View.VISIBLE ? hint.getText().toString() : "";
    }

    /** A asks B; B's main screen shows the request. */
    private static ActivityController<MainActivity> showRequest(String a, String b) throws Exception {
        post("reg", "phone=" + b + "&password=" + PASSWORD);
        // loginAs also registers a. b is registered first so that the add-friend request finds an
        // existing number.
        loginAs(a);
        addFriend(launchMain(), b);
        waitForToast("好友请求已发送");
        loginAs(b);
        ActivityController<MainActivity> main = startMain();
        assertShows(a, fragmentView(main.get(), FriendsReqFragment.class));
        assertShows("", fragmentView(main.get(), MyfriendsFragment.class));
        return main;
    }

    private static void press(MainActivity main, int button) {
        // Always presses a button in the first request row; every caller has exactly one pending
        // request.
        click(rows(fragmentView(main, FriendsReqFragment.class)).getView(0, null, null).findViewById(button));
    }

    /** A asks B; B presses the request row's button. */
    private static ActivityController<MainActivity> pressOnRequest(String a, String b, int button) throws Exception {
        ActivityController<MainActivity> main = showRequest(a, b);
        press(main.get(), button);
        return main;
    }

    /** A asks B; B answers the request with the row's button. */
    private static MainActivity answerRequest(String a, String b, int button) throws Exception {
        MainActivity main = pressOnRequest(a, b, button).get();
        View requests = fragmentView(main, FriendsReqFragment.class);
        // No null check is needed, because showRequest has already waited for this list to show a.
        waitUntil(() -> rows(requests).getCount() == 0);
        assertEquals("您暂时没有好友请求", hint(requests));
        return main;
    }

    @Test
    public void launcherOpensLoginThenTabsOnceLoggedIn() throws Exception {
        assertOpensLogin();
        loginAs(newPhone());
        TabLayout tabs = launchMain().findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        // The three tab titles are joined in order 0 to 2 so that one assertion checks all of
        // them.
        assertEquals("我的好友好友请求我的", "" + tabs.getTabAt(0).getText() + tabs.getTabAt(1).getText() + tabs.getTabAt(2).getText());
    }

    @Test
    public void acceptedRequestMakesBothFriends() throws Exception {
        String a = newPhone(), b = newPhone();
        MainActivity main = answerRequest(a, b, R.id.tvAgreen);
        // My friends reloads only through the broadcast that the accept sends.
        assertShows(a, fragmentView(main, MyfriendsFragment.class));
        // Logging in as a and opening a fresh main screen checks that the server stored the
        // friendship on a's side too.
        loginAs(a);
        assertShows(b, fragmentView(launchMain(), MyfriendsFragment.class));
    }

    @Test
    public void acceptAfterTheScreenTurnedReloadsMyFriends() throws Exception {
        String a = newPhone(), b = newPhone();
        Bundle state = new Bundle();
        // Pausing, saving state, stopping and destroying mirrors what happens on a screen turn.
        // The saved Bundle then goes to setup, so the fragments are restored from state and must
        // still react to the accept.
        showRequest(a, b).pause().saveInstanceState(state).stop().destroy();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        assertShows(a, fragmentView(main, FriendsReqFragment.class));
        press(main, R.id.tvAgreen);
        assertShows(a, fragmentView(main, MyfriendsFragment.class));
    }

    @Test
    public void answerComingAfterTheScreenIsGoneIsDropped() throws Exception {
        String a = newPhone(), b = newPhone();
        ActivityController<MainActivity> main = pressOnRequest(a, b, R.id.tvAgreen);
        Dialog waiting = ShadowDialog.getLatestDialog();
        // The screen goes once the server has answered, before the main looper runs the answer.
        for (long end = System.currentTimeMillis() + 10000; !post("selectFriendsByPhone", "friends_state=2&phone=" + b).contains(a); Thread.sleep(10)) {
            // Polls the server directly, not the UI, so that the screen can be destroyed after the
            // accept is stored but before the main looper delivers the answer.
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
        // The answer then arrives after the activity is gone, and the test only needs the wait
        // dialog to close afterwards.
        main.pause().stop().destroy();
        waitUntil(() -> !waiting.isShowing());
        // A fresh main screen still shows a, because the server had already stored the accept.
        assertShows(a, fragmentView(launchMain(), MyfriendsFragment.class));
    }

    @Test
    public void refusedRequestLeavesBothListsEmpty() throws Exception {
        String a = newPhone(), b = newPhone();
        View friends = fragmentView(answerRequest(a, b, R.id.tvRefuse), MyfriendsFragment.class);
        assertShows("", friends);
        assertEquals("您还没有添加好友", hint(friends));
        loginAs(a);
        View friendsOfA = fragmentView(launchMain(), MyfriendsFragment.class);
        assertShows("", friendsOfA);
        assertEquals("您还没有添加好友", hint(friendsOfA));
    }

    @Test
    public void addingAWrongNumberSaysWhy() throws Exception {
        loginAs(newPhone());
        MainActivity main = launchMain();
        // Seven digits fail the 11-digit check, which produces the first toast. A fresh newPhone()
        // is well formed but not registered, which produces the second.
        addFriend(main, "1380000");
        waitForToast("请输入正确的11位手机号");
        addFriend(main, newPhone());
        waitForToast("该手机号未注册");
    }

    @Test
    public void locationFixReachesServerAndMine() throws Exception {
        // The fine-location permission is granted before the main screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        String phone = newPhone();
        loginAs(phone);
        MainActivity main = launchMain();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(114.25);
        // The shadow LocationManager passes the fix to registered listeners. The Mine tab then
        // shows "lat,lng", and the login answer carries the same string, which shows that the app
        // posted it.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        TextView location = fragmentView(main, MineFragment.class).findViewById(R.id.tvLocation);
        waitUntil(() -> "30.5,114.25".equals(location.getText().toString()));
        assertTrue(post("login", "phone=" + phone + "&password=" + PASSWORD).contains("\"location\":\"30.5,114.25\""));
    }

    @Test
    public void logoutEndsSession() throws Exception {
        String phone = newPhone();
        loginAs(phone);
        MainActivity main = launchMain();
        View mine = fragmentView(main, MineFragment.class);
        assertEquals(phone, ((TextView) mine.findViewById(R.id.tvPhone)).getText().toString());
        click(mine.findViewById(R.id.linLoginOut));
        // Confirms the logout dialog with its right button. The checks right after it do not wait,
        // so the session values are expected to be cleared synchronously.
        ShadowDialog.getLatestDialog().findViewById(R.id.alertdialog_rightBtn).performClick();
        assertFalse(SharedPreferencesConfig.getBoolConfig(main, "isLogin"));
        assertEquals("", SharedPreferencesConfig.getStringConfig(main, "appUser"));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // A fresh MainActivity must now finish and open login again.
        assertOpensLogin();
    }
}
