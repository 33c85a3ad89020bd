/*
 * Runs the registration screen. When the phone field reaches 11 characters that pass the phone
 * check, checkIsReg asks the server whether the number is taken, and it clears the field if the
 * reply is not OK. The register button checks the phone and both passwords, then regist() sends
 * the phone number and password. On success it returns RESULT_OK with the phone under "name" and
 * finishes, and LoginActivity.onActivityResult uses that to fill its user-name field. A Back key
 * press returns RESULT_CANCELED instead, and an eye icon changes how the first password field is
 * shown.
 */
package com.lorderen.kilolocation.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorderen.kilolocation.R;
import com.lorderen.kilolocation.clickview.OnClickAvoidForceListener;
import com.lorderen.kilolocation.entity.MessageBean;
import com.lorderen.kilolocation.httputils.HttpListener;
import com.lorderen.kilolocation.properties.Url;
import com.lorderen.kilolocation.ui.base.BaseActivity;
import com.lorderen.kilolocation.utils.InputCheckUtils;
import com.lorderen.kilolocation.utils.JsonUtil;
import com.lorderen.kilolocation.utils.ResponseUtils;
import com.lorderen.kilolocation.utils.ToastManagerUtils;
import com.lorderen.kilolocation.utils.Util;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONObject;

/**
 * 注册活动
 */

public class RegistActivity extends BaseActivity {
    Button btReg;
    EditText etPhone, etPwd, etPwd0;
    /**
     * name, pwd and pwd0 are overwritten from the fields on each register click; regist() receives
     * name and pwd0 as arguments rather than reading these fields.
     */
    String name;
    String pwd, pwd0;
    EditText registered_editText_name;
    ImageView iv_show_password;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("注册");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                // The toolbar arrow takes a separate path from the KEYCODE_BACK branch in
                // onKeyDown, so that branch's setResult call is not made here before finish().
                RegistActivity.this.onBackPressed();
                RegistActivity.this.finish();
            }
        });

    }

    @Override
    protected void findViews() {
        etPhone = findViewById(R.id.etPhone);
        // watcher is a field initialised when the activity object is constructed, before findViews
        // runs. A non-null listener is therefore attached, even though its declaration comes later
        // in the class.
        etPhone.addTextChangedListener(watcher);
        etPwd = findViewById(R.id.registered_editText_password);
        etPwd0 = findViewById(R.id.registered_editText_password0);
        btReg = findViewById(R.id.btReg);
        iv_show_password = findViewById(R.id.iv_show_password_regist);
    }

    @Override
    protected void setListeners() {
        btReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name = etPhone.getText().toString();
                pwd = etPwd.getText().toString();
                pwd0 = etPwd0.getText().toString();
                // The checks short-circuit in the order phone, password, then the password pair;
                // regist() is called only if all three pass.
                if (InputCheckUtils.checkPhoneNum(RegistActivity.this, name) &&
                        InputCheckUtils.checkPwd(RegistActivity.this, pwd) &&
                        InputCheckUtils.checkPwdIsSimple(RegistActivity.this, pwd, pwd0)) {
                    // The value from the second password field is the one that gets sent.
                    regist(name, pwd0);
                }

            }
        });
        iv_show_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pwdShowState toggles between 1 and 2. It starts at 1, so the first tap hides the
                // password (which is already masked), and the second tap reveals it.
                if (pwdShowState == 1) {
                    iv_show_password.setBackgroundResource(R.drawable.ic_eye);
                    //隐藏密码
                    etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    // The cursor is moved to the end, because changing the transformation method
                    // resets it.
                    Selection.setSelection(etPwd.getText(), etPwd.getText().length());
                    pwdShowState = 2;
                } else {
                    iv_show_password.setBackgroundResource(R.drawable.ic_eye);
                    //显示密码
                    etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    Selection.setSelection(etPwd.getText(), etPwd.getText().length());
                    pwdShowState = 1;
                }
            }
        });

    }

    @Override
    protected void initData() {


    }

    @Override
    protected void handler(Message msg) {

    }

    /**
     * 注册
     *
     * @param name 用户信息手机号
     * @param pwd  用户密码
     */
    public void regist(final String name, String pwd) {
        // name is final because the anonymous listener reads it later to return it to the caller;
        // this parameter shadows the field of the same name.
        HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject jsonObject = response.get();
                MessageBean msgBean = JsonUtil.classFromJson(jsonObject.toString(), MessageBean.class);
                if (ResponseUtils.isRequestOk(msgBean, RegistActivity.this)) {
                    ToastManagerUtils.getInstance(RegistActivity.this).showToast("注册成功");
                    Intent intent = new Intent(RegistActivity.this, LoginActivityOld.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("name", name);
                    intent.putExtras(bundle);
                    // The receiving screen's onActivityResult reads the "name" extra from this
                    // intent; the intent's target class plays no part in the result.
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Snackbar.make(btReg, msgBean.getText(), Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }

            }

            @Override
            public void onFailed(int what, String url, Object tag, Exception message, int responseCode, long networkMillis) {
                Snackbar.make(btReg, "服务器请求失败", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        };
        // Without a connection no request is made and the listener is dropped.
        if (Util.isNetworkAvailable(this)) {
            Url.reg(name, pwd, httpListener, this, 1);
        } else {
            Snackbar.make(btReg, "网络不可用", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }
    }

    /**
     * 检测当前手机号是否被注册
     *
     * @param name 用户信息手机号
     */
    public void checkIsReg(final String name) {
        HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject obj = response.get();
                MessageBean msgBean = JsonUtil.classFromJson(obj.toString(), MessageBean.class);
                // Both branches show the server's text; only a reply that isRequestOk rejects also
                // empties the phone field.
                if (ResponseUtils.isRequestOk(msgBean, RegistActivity.this)) {
                    ToastManagerUtils.getInstance(RegistActivity.this).showToast(msgBean.getText());
                } else {
                    ToastManagerUtils.getInstance(RegistActivity.this).showToast(msgBean.getText());
                    // Emptying the field fires afterTextChanged with length 0, which fails the
                    // 11-character test, so no new check is triggered.
                    etPhone.setText("");
                }
            }

            @Override
            public void onFailed(int what, String url, Object tag, Exception message, int responseCode, long networkMillis) {
                Snackbar.make(btReg, "服务器请求失败", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        };
        if (Util.isNetworkAvailable(this)) {
            Url.isReg(name, httpListener, this, 1);
        } else {
            Snackbar.make(btReg, "网络不可用", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }
    }

    private String oldPhone = "";
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: typing the eleventh digit makes the length 11 and, if the number passes
            // checkPhoneNum, sends one check. A twelfth character, or deleting back to 10, sends
            // none, while retyping the eleventh digit sends another check.
            if (s.toString().length() == 11 && InputCheckUtils.checkPhoneNum(RegistActivity.this, s.toString())) {
                checkIsReg(s.toString());
            }
        }
    };

    /**
     * Back returns RESULT_CANCELED and closes the screen; other keys keep their usual handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(RegistActivity.this, LoginActivityOld.class);
            // The intent goes back as result data; LoginActivity acts only on RESULT_OK, so this
            // leaves its fields untouched.
            setResult(RESULT_CANCELED, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only etPwd follows this state; the second password field etPwd0 is never changed by it.
     */
    int pwdShowState = 1;
}
