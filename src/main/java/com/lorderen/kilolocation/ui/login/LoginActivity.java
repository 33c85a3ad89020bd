/*
 * Runs the password login screen. The login button checks the phone number and password, then
 * login() posts them to the server when a network is available. A successful reply is parsed into
 * an AppUser, and the login flag and user fields are written to shared preferences; MainActivity
 * is then started and this screen finishes with result code 3. The register link opens
 * RegistActivity for a result, and onActivityResult copies the phone number it returns into the
 * user-name field. Failures are shown in a Snackbar anchored to the login button.
 */
package com.lorderen.kilolocation.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorderen.kilolocation.R;
import com.lorderen.kilolocation.clickview.OnClickAvoidForceListener;
import com.lorderen.kilolocation.entity.AppUser;
import com.lorderen.kilolocation.entity.MessageBean;
import com.lorderen.kilolocation.httputils.HttpListener;
import com.lorderen.kilolocation.properties.Url;
import com.lorderen.kilolocation.ui.MainActivity;
import com.lorderen.kilolocation.ui.base.BaseActivity;
import com.lorderen.kilolocation.utils.InputCheckUtils;
import com.lorderen.kilolocation.utils.JsonUtil;
import com.lorderen.kilolocation.utils.ResponseUtils;
import com.lorderen.kilolocation.utils.SharedPreferencesConfig;
import com.lorderen.kilolocation.utils.Util;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    private Button btLogin;
    private TextView tvReg;
    private EditText etUserName, etPwd;
    private TextView tvForgetPwd;


    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login_by_pwd);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("密码登录");
        setSupportActionBar(toolbar);
    }

    @Override
    protected void findViews() {
        btLogin = findViewById(R.id.btLogin);
        tvReg = findViewById(R.id.tvReg);
        etUserName = findViewById(R.id.etUserName);
        etPwd = findViewById(R.id.etPwd);
        tvForgetPwd = findViewById(R.id.tvForgetPwd);
    }

    @Override
    protected void setListeners() {
        tvReg.setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                Intent it = new Intent(LoginActivity.this, RegistActivity.class);
                // Request code 1 is never checked on return, because onActivityResult switches
                // only on the result code.
                startActivityForResult(it, 1);
            }
        });
        tvForgetPwd.setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                startActivity(new Intent(LoginActivity.this, LoginResetPwdActivity.class));
            }
        });
        btLogin.setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                // The && short-circuits, so the password is checked only after the phone number
                // has passed, and login() runs only when both pass; login() reads the fields again
                // rather than taking these strings.
                if (InputCheckUtils.checkPhoneNum(LoginActivity.this,etUserName.getText().toString())
                        && InputCheckUtils.checkPwd(LoginActivity.this,etPwd.getText().toString())) {
                    login();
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
     * 登录
     */
    public void login() {
        // A new listener is built on every call and passed to Url.login. onSucceed handles a reply
        // that arrived as JSON, and onFailed handles a request that produced none.
        HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject jsonObject = response.get();
                MessageBean msgBean = JsonUtil.classFromJson(jsonObject.toString(), MessageBean.class);
                // isRequestOk decides success from the MessageBean's contents; when it fails, the
                // bean's own text is shown instead.
                if (ResponseUtils.isRequestOk(msgBean, LoginActivity.this)) {
                    AppUser appUser = JsonUtil.classFromJson(msgBean.getValue().toString(), AppUser.class);
                    Snackbar.make(btLogin, "登录成功", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                    // All four preferences are written before MainActivity starts and before
                    // finish(), so they are stored by the time the next screen appears. The
                    // appUser entry is the reply's value serialised again by JsonUtil, not the raw
                    // response text.
                    SharedPreferencesConfig.saveBoolConfig(LoginActivity.this, "isLogin", true);
                    SharedPreferencesConfig.saveStringConfig(LoginActivity.this, "appUser", JsonUtil.toJson(msgBean.getValue()));
                    SharedPreferencesConfig.saveStringConfig(LoginActivity.this, "id", appUser.getId());
                    SharedPreferencesConfig.saveStringConfig(LoginActivity.this, "phone", appUser.getPhone());
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    // Result code 3, with the MainActivity intent as data, goes to the activity
                    // that started this one for a result, if there is one; finish() then closes
                    // the login screen.
                    setResult(3, intent);
                    finish();
                } else {
                    Snackbar.make(btLogin, msgBean.getText(), Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            }

            @Override
            public void onFailed(int what, String url, Object tag, Exception message, int responseCode, long networkMillis) {
                Snackbar.make(btLogin, "服务器请求失败", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        };
        // Without a connection no request is made and the listener is simply dropped.
        if (Util.isNetworkAvailable(this)) {
            Url.login(etUserName.getText().toString(), etPwd.getText().toString(), httpListener, this, 1);
        } else {
            Snackbar.make(btLogin, "网络不可用", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. RegistActivity returns it with the registered phone number
        // under "name" after a successful registration, while its Back key path returns
        // RESULT_CANCELED and leaves the field unchanged.
        switch (resultCode) {
            case RESULT_OK:
                String name = data.getExtras().getString("name");
                etUserName.setText(name);
                break;
        }
    }

}
