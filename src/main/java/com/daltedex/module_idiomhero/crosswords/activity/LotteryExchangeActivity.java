/*
 * Lets a prize winner send delivery details, or view the details sent before. onCreate picks the
 * mode. With "exchanged" set to 1, the fields are filled from prefs and locked, and the submit
 * button is hidden. Otherwise submit checks the input and posts it as JSON. On success it saves
 * the details to prefs, posts a refresh_lotterypage event and closes the screen. The iphone11
 * prize goes to its own endpoint, which also takes a timestamp and a token derived from it.
 */
package com.daltedex.module_idiomhero.crosswords.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daltedex.android.http.callback.SimpleCallBack;
import com.daltedex.android.http.exception.CooHttpException;
import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.dialer.base.advertisement.util.MD5Util;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.common.MessageEvent;
import com.daltedex.module_idiomhero.crosswords.net.ApiService;
import com.daltedex.module_idiomhero.utils.ContextUtil;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

/**
 * Claim form of a won phone (extra "type": mate30 or iphone11): name, phone and address go to the
 * server, which checks the win. With extra "exchanged" 1 it shows the details sent last time.
 */
public class LotteryExchangeActivity extends BaseAppCompatActivity {
    /**
     * This is a key prefix with the type appended, so each prize keeps its own saved record: name,
     * phone and address joined by newlines.
     */
    private static final String KEY_SENT = "lottery_exchange_info_";
    private String mType;
    private EditText mName;
    private EditText mPhone;
    private EditText mAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery_exchange);
        // Any other value, including a missing extra, falls back to mate30.
        mType = "iphone11".equals(getIntent().getStringExtra("type")) ? "iphone11" : "mate30";
        mName = findViewById(R.id.et_name);
        mPhone = findViewById(R.id.et_phone);
        mAddress = findViewById(R.id.et_address);
        ((TextView) findViewById(R.id.tv_prize)).setText("iphone11".equals(mType) ? "iPhone11" : "华为mate30PRO5G");
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View submit = findViewById(R.id.btn_submit);
        if (getIntent().getIntExtra("exchanged", 0) == 1) {
            // The default of two newlines splits into three empty strings, so sent[0] to sent[2]
            // exist even when nothing was saved; the -1 limit keeps trailing empty parts.
            String[] sent = PrefUtil.getKeyString(KEY_SENT + mType, "\n\n").split("\n", -1);
            mName.setText(sent[0]);
            mPhone.setText(sent[1]);
            mAddress.setText(sent[2]);
            mName.setEnabled(false);
            mPhone.setEnabled(false);
            mAddress.setEnabled(false);
            submit.setVisibility(View.GONE);
        } else {
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submit();
                }
            });
        }
    }

    private void submit() {
        final String name = mName.getText().toString().trim();
        final String phone = mPhone.getText().toString().trim();
        // Newlines in the address become spaces, so the saved record keeps exactly three
        // newline-separated parts for the split in onCreate.
        final String address = mAddress.getText().toString().trim().replace('\n', ' ');
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(address)) {
            ToastUtil.showMessage(this, "请填写完整的收货信息");
            return;
        }
        // The number must be exactly 11 digits starting with 1; for example 13800000000 passes,
        // while 23800000000 or a 10-digit number fails.
        if (!phone.matches("1\\d{10}")) {
            ToastUtil.showMessage(this, "请填写正确的手机号");
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        body.addProperty("phone", phone);
        body.addProperty("address", address);
        SimpleCallBack<Object> callBack = new SimpleCallBack<Object>() {
            @Override
            public void onError(CooHttpException e) {
                ToastUtil.showMessage(LotteryExchangeActivity.this, "提交失败，请重试");
            }

            @Override
            public void onSuccess(Object result) {
                // The details are saved only after the server accepts them, so the exchanged view
                // shows what was actually sent.
                PrefUtil.setKey(KEY_SENT + mType, name + "\n" + phone + "\n" + address);
                ToastUtil.showMessage(LotteryExchangeActivity.this, "提交成功，请耐心等待发货");
                // The event is posted even if the screen has already closed; only the finish call
                // checks that the activity is alive.
                EventBus.getDefault().post(new MessageEvent("refresh_lotterypage"));
                if (ContextUtil.activityIsAlive(LotteryExchangeActivity.this)) {
                    finish();
                }
            }
        };
        if ("iphone11".equals(mType)) {
            // The timestamp is in whole seconds, and the token is the first 10 characters of
            // MD5Util's digest of the fixed prefix plus those seconds.
            int ts = (int) (System.currentTimeMillis() / 1000);
            String sTs = MD5Util.getMD5("idiom_master_" + ts).substring(0, 10);
            ApiService.getInstance().postIPhone11Info(mType, ts, sTs, body.toString(), callBack);
        } else {
            ApiService.getInstance().postPrizeInfo(body.toString(), callBack);
        }
    }
}
