/*
 * Tests the login screens against the server started in AppTest's setup, driving activities
 * through Robolectric and waiting on the main looper for toasts, dialogs or finishing. The tests
 * cover registering from the login screen and returning with the result, password-login input
 * checks and the stored session, and the older code-login screen's countdown and links. They also
 * check the reset-password screen's title and that Url.getCompanyUrl delivers its answer to an
 * HttpListener.
 */
package com.lorderen.kilolocation.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.EditText;

import com.lorderen.kilolocation.AppTest;
import com.lorderen.kilolocation.R;
import com.lorderen.kilolocation.entity.MessageBean;
import com.lorderen.kilolocation.httputils.HttpListener;
import com.lorderen.kilolocation.properties.Url;
import com.lorderen.kilolocation.ui.MainActivity;
import com.lorderen.kilolocation.utils.JsonUtil;
import com.lorderen.kilolocation.utils.SharedPreferencesConfig;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    @Test
    public void registeredNumberComesBackToLoginAndCannotRegisterAgain() throws Exception {
        // The number is fixed rather than from newPhone(), so the second registration attempt at
        // the end must be refused.
        String phone = "13800000001";
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(login.findViewById(R.id.tvReg));
        Intent toRegister = shadowOf(login).getNextStartedActivityForResult().intent;
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, toRegister).setup().get();
        EditText etPhone = regist.findViewById(R.id.etPhone);
        // The number is entered as ten digits and then the eleventh is appended, which triggers
        // the availability check reported by the toast.
        etPhone.setText(phone.substring(0, 10));
        etPhone.append(phone.substring(10));
        waitForToast("该手机号可以注册");

        EditText etPwd = regist.findViewById(R.id.registered_editText_password);
        etPwd.setText(PASSWORD);
        // The first click switches the password to masked and the second switches it back to plain
        // text.
        regist.findViewById(R.id.iv_show_password_regist).performClick();
        assertTrue(etPwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        regist.findViewById(R.id.iv_show_password_regist).performClick();
        assertTrue(etPwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        ((EditText) regist.findViewById(R.id.registered_editText_password0)).setText(PASSWORD + "x");
        // The latest dialog is recorded so that assertSame can show the password mismatch stops
        // registration before any new dialog appears.
        Dialog isRegWait = ShadowDialog.getLatestDialog();
        regist.findViewById(R.id.btReg).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertSame(isRegWait, ShadowDialog.getLatestDialog());

        ((EditText) regist.findViewById(R.id.registered_editText_password0)).setText(PASSWORD);
        regist.findViewById(R.id.btReg).performClick();
        waitUntil(regist::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(regist).getResultCode());
        // Robolectric does not deliver activity results on its own. receiveResult passes regist's
        // result intent to login, which fills the user name field from it.
        shadowOf(login).receiveResult(toRegister, Activity.RESULT_OK, shadowOf(regist).getResultIntent());
        assertEquals(phone, text(login, R.id.etUserName));
        ((EditText) login.findViewById(R.id.etPwd)).setText(PASSWORD);
        click(login.findViewById(R.id.btLogin));
        waitUntil(login::isFinishing);
        assertEquals(3, ((TabLayout) launchMain().findViewById(R.id.tabLayout)).getTabCount());

        // A second registration screen with the same number must show the already-registered toast
        // and clear the field.
        RegistActivity again = Robolectric.setupActivity(RegistActivity.class);
        ((EditText) again.findViewById(R.id.etPhone)).setText(phone);
        waitForToast("该手机号已注册");
        assertEquals("", text(again, R.id.etPhone));
    }

    @Test
    public void loginChecksInputThenSavesSessionAndOpensMain() throws Exception {
        String phone = newPhone();
        post("reg", "phone=" + phone + "&password=" + PASSWORD);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // With both fields empty, the click shows a toast at once and no dialog is ever created.
        click(login.findViewById(R.id.btLogin));
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        ((EditText) login.findViewById(R.id.etUserName)).setText(phone);
        ((EditText) login.findViewById(R.id.etPwd)).setText(PASSWORD + "x");
        click(login.findViewById(R.id.btLogin));
        // The wrong-password Snackbar only exists after the server answers, so the test waits for
        // its text view to appear.
        waitUntil(() -> login.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals("密码错误", text(login, android.support.design.R.id.snackbar_text));
        assertFalse(SharedPreferencesConfig.getBoolConfig(login, "isLogin"));

        ((EditText) login.findViewById(R.id.etPwd)).setText(PASSWORD);
        click(login.findViewById(R.id.btLogin));
        waitUntil(login::isFinishing);
        assertTrue(SharedPreferencesConfig.getBoolConfig(login, "isLogin"));
        assertEquals(phone, SharedPreferencesConfig.getStringConfig(login, "phone"));
        // A non-empty id shows that the login answer's user id was stored.
        assertFalse(SharedPreferencesConfig.getStringConfig(login, "id").isEmpty());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void codeLoginCountsDownAndLinks() throws Exception {
        LoginActivityOld old = Robolectric.setupActivity(LoginActivityOld.class);
        Button btGetCode = old.findViewById(R.id.btGetCode);
        // Clicking with no number gives the phone prompt toast at once.
        btGetCode.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) old.findViewById(R.id.etUserName)).setText(newPhone());
        btGetCode.performClick();
        try {
            // Waits until the button text ends with the countdown suffix, which shows that the
            // timer has started.
            waitUntil(() -> btGetCode.getText().toString().endsWith("秒后重发"));
            assertFalse(btGetCode.isClickable());
            // A Message with arg1 0 goes straight to handler(), the step that ends the countdown.
            // This avoids waiting for every tick, and it restores the button text and
            // clickability.
            Message last = new Message();
            last.arg1 = 0;
            old.handler(last);
            assertEquals("重新发送", btGetCode.getText().toString());
            assertTrue(btGetCode.isClickable());
        } finally {
            // The timer is cancelled in finally so that it stops firing into later tests even when
            // an assertion fails.
            old.timer.cancel();
        }
        old.findViewById(R.id.tvPwdLogin).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(old).getNextStartedActivity().getComponent().getClassName());
        // The old screen's login button opens MainActivity directly, with no number or code
        // entered.
        old.findViewById(R.id.btLogin).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(old).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordOpensResetScreen() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(login.findViewById(R.id.tvForgetPwd));
        Intent reset = shadowOf(login).getNextStartedActivity();
        LoginResetPwdActivity screen = Robolectric.buildActivity(LoginResetPwdActivity.class, reset).setup().get();
        assertEquals("密码登录", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void companyUrlReachesListener() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // The one-element array lets the anonymous listener hand its result out. It stays null
        // until either callback runs, which is what the wait checks for.
        Object[] answer = new Object[1];
        Url.getCompanyUrl(new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                answer[0] = JsonUtil.classFromJson(response.get().toString(), MessageBean.class).getValue();
            }

            @Override
            public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                // Storing the exception ends the wait at once, and the equality check below then
                // fails with the exception shown.
                answer[0] = exception;
            }
        }, login, 7);
        waitUntil(() -> answer[0] != null);
        // The value delivered on success must equal the constant Url.URL.
        assertEquals(Url.URL, answer[0]);
    }
}
