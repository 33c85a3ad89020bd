/*
 * Tests the payment gate behind the location button on the friends tab. friends() registers two
 * numbers on the server, stores a location for the second and makes the pair friends, and loginAs
 * then logs in as the first. checkLocation clicks a row's location button and waits for a new
 * dialog that has a message view. One test follows an unpaid user through the reminder dialog to
 * PayActivity and checks that a failed payment leaves the account unpaid. The other forces success
 * through PayService and then checks the location shown for a friend and the toast for a
 * non-friend.
 */
package com.lorderen.kilolocation.pay.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lorderen.kilolocation.AppTest;
import com.lorderen.kilolocation.R;
import com.lorderen.kilolocation.entity.Friends;
import com.lorderen.kilolocation.ui.MainActivity;
import com.lorderen.kilolocation.ui.adater.FriendsListAdapter;
import com.lorderen.kilolocation.ui.exam.MyfriendsFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import billing.PayService;

public class PayTest extends AppTest {

    @After
    public void unpaid() {
        PayService.setPaidForTest(false);
    }

    /** Makes a and b friends on the server; b's location is "30.5,114.25". */
    private static void friends(String a, String b) throws Exception {
        post("reg", "phone=" + a + "&password=" + PASSWORD);
        // The reg and login answers are joined so that the regex below can find the "id" in either
        // of them. Because the leading ".*" is greedy, the last id in the string is the one kept.
        String user = post("reg", "phone=" + b + "&password=" + PASSWORD) + post("login", "phone=" + b + "&password=" + PASSWORD);
        String id = user.replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
        // The location is sent both as one "lat,lng" string and as separate lng and lat fields.
        // The string form is the one that the location dialog later shows.
        post("updateLocation", "id=" + id + "&phone=" + b + "&location=30.5,114.25&lng=114.25&lat=30.5");
        post("add_friends", "phone=" + a + "&friends_phone=" + b);
        // Reads b's incoming request as stored with friends_state 1. Its id is then set to state
        // 2, the same state that MainActivityTest queries to see an accepted friendship.
        String request = post("selectFriendsByPhone", "phone=" + b + "&friends_state=1");
        post("updateFriendsState", "id=" + request.replaceAll(".*\"id\":\"(\\d+)\".*", "$1") + "&friends_state=2&phone=" + b + "&friends_phone=" + b);
    }

    private static Dialog checkLocation(ListAdapter rows, int row) throws InterruptedException {
        // The previous latest dialog is kept so that only a newly shown dialog can end the wait.
        // The dialog must also have the message view.
        Dialog before = ShadowDialog.getLatestDialog();
        click(rows.getView(row, null, null).findViewById(R.id.tvCheckLoc));
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.alertdialog_msg) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String msg(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.alertdialog_msg)).getText().toString();
    }

    @Test
    public void unpaidUserIsSentToPayAndStaysUnpaid() throws Exception {
        String a = newPhone(), b = newPhone();
        friends(a, b);
        loginAs(a);
        MainActivity main = launchMain();
        View friends = fragmentView(main, MyfriendsFragment.class);
        // The list fills asynchronously and rows() stays null until the adapter is set, so the
        // null check must come before the count.
        waitUntil(() -> rows(friends) != null && rows(friends).getCount() == 1);
        Dialog reminder = checkLocation(rows(friends), 0);
        assertEquals("您还没有付款，请先付款后使用", msg(reminder));
        // Pressing the reminder's right button is expected to start PayActivity from the main
        // screen, and getNextStartedActivity reads that intent back.
        reminder.findViewById(R.id.alertdialog_rightBtn).performClick();
        Intent toPay = shadowOf(main).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), toPay.getComponent().getClassName());

        PayActivity pay = Robolectric.buildActivity(PayActivity.class, toPay).setup().get();
        click(pay.findViewById(R.id.btPay));
        waitForToast("支付失败");
        assertFalse(pay.isFinishing());
        // After the failed payment, the server must still report isPay as -1 for this number.
        assertTrue(post("checkPayState", "phone=" + a).contains("\"isPay\":-1"));
    }

    @Test
    public void paidUserSeesFriendsLocationOnly() throws Exception {
        String a = newPhone(), b = newPhone();
        friends(a, b);
        loginAs(a);
        // With the flag set, PayService reports success, so pressing the pay button finishes
        // PayActivity and shows the success toast.
        PayService.setPaidForTest(true);
        PayActivity pay = Robolectric.setupActivity(PayActivity.class);
        click(pay.findViewById(R.id.btPay));
        waitUntil(pay::isFinishing);
        waitForToast("付款成功");

        MainActivity main = launchMain();
        View friends = fragmentView(main, MyfriendsFragment.class);
        waitUntil(() -> rows(friends) != null && rows(friends).getCount() == 1);
        assertEquals("好友位置:30.5,114.25", msg(checkLocation(rows(friends), 0)));

        // The adapter is built directly around a Friends object that has only a fresh,
        // unregistered friends_phone. This covers a location check for a pair the server does not
        // list as friends.
        Friends stranger = new Friends();
        stranger.setFriends_phone(newPhone());
        click(new FriendsListAdapter(main, Collections.singletonList(stranger)).getView(0, null, null).findViewById(R.id.tvCheckLoc));
        waitForToast("对方不是您的好友");
    }
}
