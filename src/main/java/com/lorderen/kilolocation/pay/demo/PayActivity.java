/*
 * Pays from a single button and then tells the server. The click, throttled by
 * OnClickAvoidForceListener, asks PayService to pay; only when that returns true does
 * updatePayState post the new state through Url.updatePayState and toast the server's reply text.
 * The screen closes only when ResponseUtils accepts that reply.
 */
package com.lorderen.kilolocation.pay.demo;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.lorderen.kilolocation.R;
import com.lorderen.kilolocation.clickview.OnClickAvoidForceListener;
import com.lorderen.kilolocation.entity.MessageBean;
import com.lorderen.kilolocation.httputils.HttpListener;
import com.lorderen.kilolocation.properties.Url;
import com.lorderen.kilolocation.ui.base.BaseActivity;
import com.lorderen.kilolocation.utils.JsonUtil;
import com.lorderen.kilolocation.utils.ResponseUtils;
import com.lorderen.kilolocation.utils.ToastManagerUtils;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONObject;

import billing.PayService;

/**
 * Pays for friend locations. Only a payment that the billing service reports as paid is sent to
 * the server, which then marks the user paid.
 */
public class PayActivity extends BaseActivity {
    private Button btPay;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("付款");
        setSupportActionBar(toolbar);
    }

    @Override
    protected void findViews() {
        btPay = findViewById(R.id.btPay);
    }

    @Override
    protected void setListeners() {
        btPay.setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                // PayService.pay answers with a boolean that is used at once; false only shows a
                // toast, and no request goes to the server.
                if (PayService.pay(PayActivity.this)) {
                    updatePayState();
                } else {
                    ToastManagerUtils.getInstance(PayActivity.this).showToast("支付失败");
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

    private void updatePayState() {
        HttpListener<JSONObject> httpListener = new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                // response.get() is a JSONObject, so it is turned back into a string and parsed
                // into a MessageBean.
                MessageBean msgBean = JsonUtil.classFromJson(response.get().toString(), MessageBean.class);
                // The text is toasted before the check, so a refusal from the server is shown as
                // well as an acceptance.
                ToastManagerUtils.getInstance(PayActivity.this).showToast(msgBean.getText());
                if (ResponseUtils.isRequestOk(msgBean, PayActivity.this)) {
                    finish();
                }
            }

            @Override
            public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
                // A network failure leaves the screen open, so the user can tap again.
                ToastManagerUtils.getInstance(PayActivity.this).showToast(Url.URL_ERROR);
            }
        };
        Url.updatePayState(httpListener, this, 1);
    }
}
