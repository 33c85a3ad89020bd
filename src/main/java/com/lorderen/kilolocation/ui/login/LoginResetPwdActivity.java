/*
 * Shows the reset-password layout with a toolbar as the action bar; the view, listener, data and
 * message hooks are all empty, so the screen has no behaviour of its own.
 */
package com.lorderen.kilolocation.ui.login;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;

import com.lorderen.kilolocation.R;
import com.lorderen.kilolocation.ui.base.BaseActivity;

public class LoginResetPwdActivity extends BaseActivity {

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login_reset_pwd);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The title is the same string that LoginActivity sets on its toolbar.
        toolbar.setTitle("密码登录");
        setSupportActionBar(toolbar);
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void initData() {



    }

    @Override
    protected void handler(Message msg) {

    }
}
