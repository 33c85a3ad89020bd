/*
 * Shows a phone-and-code login screen whose get-code button starts a 60-second resend countdown.
 * Once the phone number passes its check, the button is made unclickable and getTimer() starts a
 * Timer task that sends the remaining seconds as Message.arg1, once per second. handler(Message)
 * turns each count into the button label and makes the button clickable again at zero. The login
 * button opens MainActivity directly, the password-login link opens LoginActivity, and onDestroy
 * cancels the timer.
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

import com.alibaba.fastjson.JSONObject;
import com.lorderen.kilolocation.R;
import com.lorderen.kilolocation.httputils.HttpListener;
import com.lorderen.kilolocation.ui.MainActivity;
import com.lorderen.kilolocation.ui.base.BaseActivity;
import com.lorderen.kilolocation.utils.InputCheckUtils;
import com.yolanda.nohttp.rest.Response;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录活动
 */

public class LoginActivityOld extends BaseActivity {
    private Toolbar toolbar;
    private Button btLogin;
    private TextView tvPwdLogin;
    /**
     * Holds the countdown Timer. It is null until the first getTimer() call, and it is cancelled
     * in onDestroy and before each restart.
     */
    Timer timer;
    EditText etUserName, etCode;
    private Button btGetCode;




    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("登录");
        setSupportActionBar(toolbar);
    }

    @Override
    protected void findViews() {
        etUserName = findViewById(R.id.etUserName);
        etCode = findViewById(R.id.etCode);
        btGetCode = findViewById(R.id.btGetCode);
        btLogin = findViewById(R.id.btLogin);
        tvPwdLogin = findViewById(R.id.tvPwdLogin);
    }

    @Override
    protected void setListeners() {
        tvPwdLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(LoginActivityOld.this, LoginActivity.class);
                startActivity(it);
            }
        });
        btLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(LoginActivityOld.this, MainActivity.class);
                startActivity(it);
            }
        });
        btGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (InputCheckUtils.checkPhoneNum(LoginActivityOld.this,etUserName.getText().toString())) {
                    // Clickable is set back to true only by handler(Message), on the message whose
                    // arg1 is 0.
                    btGetCode.setClickable(false);
                    getTimer();
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void handler(Message msg) {
        // arg1 is the number of seconds left, from 60 down to 0. For example, arg1 = 5 sets the
        // label to 5 followed by the resend suffix, while 0 switches to the resend text and
        // re-enables the button.
        int i=msg.arg1;
        if(i==0){
            btGetCode.setText("重新发送");
            btGetCode.setClickable(true);
        }else{
            btGetCode.setText(i+"秒后重发");

        }

    }





    /**
     * 登录
     */
    public void login() {
        HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                JSONObject object = response.get();
            }

            @Override
            public void onFailed(int what, String url, Object tag, Exception message, int responseCode, long networkMillis) {
                Snackbar.make(btLogin, "服务器请求失败", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                String name = data.getExtras().getString("name");
                etUserName.setText(name);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a screen destroyed before any countdown started; cancelling stops
        // further ticks from sending messages once the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    public void getTimer() {
        // A new Timer is created on every call and the previous one is cancelled, ending its
        // thread. The button is disabled during a countdown to keep runs from overlapping.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {

            // The count lives inside the task, so each new task from getTimer() starts again at
            // 60.
            int i = 60;
            @Override
            public void run() {
                // Trace: the ticks at 0 s, 1 s, ..., 60 s send 60, 59, ..., 0 and leave i at -1.
                // The tick at 61 s resets i and cancels only this task, so 61 messages are sent in
                // all.
                if (i == -1) {
                    i = 60;
                    this.cancel();
                } else {
                    // run() executes on the Timer's thread, so it only passes the count on and
                    // leaves every view change to handler(Message).
                    Message msg = new Message();
                    msg.arg1 = i;
                    handler.sendMessage(msg);
                    i--;

                }

            }
        }, 0, 1000);


    }
}
