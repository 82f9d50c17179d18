/*
 * Collects a prize winner's delivery details and submits them. The launcher passes the prize id,
 * title and image in the intent, and onCreate shows them. The post button runs postPrizeInfo,
 * which checks the three fields in order and posts them through ApiService while a loading dialog
 * blocks the screen. The activity finishes with a success result only when the server answers
 * is_ok, and onDestroy drops any pending request.
 */
package com.daltedex.module_idiomhero.benefit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.benefit.model.ExchangeInfo;
import com.daltedex.module_idiomhero.crosswords.dialog.LoadingDialog;
import com.daltedex.module_idiomhero.crosswords.net.ApiService;
import com.daltedex.module_idiomhero.crosswords.net.BaseResponse;
import com.daltedex.module_idiomhero.crosswords.utils.StringUtils;

import java.util.HashMap;

import rx.subscriptions.CompositeSubscription;

/**
 * Claim form for a prize whose pieces are complete: the user enters name, phone and address, and
 * the exchange is posted to the server. On success the benefit centre gets RESULT_CODE_SUCCESS
 * for REQUEST_CODE and reloads its prize list.
 */
public class BenefitExchangeActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Request code that startBenefitExchangeActivity uses; callers match it in onActivityResult
     * together with RESULT_CODE_SUCCESS.
     */
    public static final int REQUEST_CODE = 8001;
    public static final int RESULT_CODE_SUCCESS = 9001;

    private static final String KEY_PRIZE_ID = "prizeId";
    private static final String KEY_PRIZE_TITLE = "prizeTitle";
    private static final String KEY_PRIZE_IMG = "prizeImg";

    /**
     * Stays -1 when the intent carries no prize id, and that value is still posted.
     */
    private int mPrizeId = -1;
    private EditText mUserName;
    private EditText mUserPhone;
    private EditText mUserAddress;
    private final CompositeSubscription mSubscription = new CompositeSubscription();

    /**
     * Needs an Activity because the result comes back through startActivityForResult.
     */
    public static void startBenefitExchangeActivity(Activity activity, int prizeId, String title, String imgUrl) {
        Intent intent = new Intent(activity, BenefitExchangeActivity.class);
        intent.putExtra(KEY_PRIZE_ID, prizeId);
        intent.putExtra(KEY_PRIZE_TITLE, title);
        intent.putExtra(KEY_PRIZE_IMG, imgUrl);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_benefit_exchange);
        mPrizeId = getIntent().getIntExtra(KEY_PRIZE_ID, -1);
        // A missing title shows as an empty string in the greeting rather than as "null".
        String title = getIntent().getStringExtra(KEY_PRIZE_TITLE);
        ((TextView) findViewById(R.id.tv_desc)).setText("恭喜您集齐" + (title == null ? "" : title) + "碎片！请填写领奖信息");
        ImageView prizeImg = findViewById(R.id.iv_prize);
        // The same default drawable stands in while the image loads and if loading fails.
        Glide.with(this).load(getIntent().getStringExtra(KEY_PRIZE_IMG)).dontAnimate()
                .placeholder(R.drawable.benefit_prize_default_ic).error(R.drawable.benefit_prize_default_ic).into(prizeImg);
        mUserName = findViewById(R.id.username);
        mUserPhone = findViewById(R.id.userphone);
        mUserAddress = findViewById(R.id.useraddress);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btnpost).setOnClickListener(this);
        StatRecorder.recordEvent("path_benefit_center", "exchange_page_show");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == R.id.btnpost) {
            postPrizeInfo();
        }
    }

    private void postPrizeInfo() {
        String name = mUserName.getText().toString();
        String phone = mUserPhone.getText().toString();
        String address = mUserAddress.getText().toString();
        // Checks run in this order: name, phone, phone length, address. The first failure shows
        // its toast and nothing is sent.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showMessage(this, "请输入用户名");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showMessage(this, "请输入用户手机号");
            return;
        }
        // Only the length is checked: a 10-character entry is rejected, and any 11 characters
        // pass, whatever they are.
        if (phone.length() != 11) {
            ToastUtil.showMessage(this, "手机号有误，请重新输入");
            return;
        }
        if (TextUtils.isEmpty(address)) {
            ToastUtil.showMessage(this, "请输入收货地址");
            return;
        }
        StatRecorder.recordEvent("path_benefit_center", "exchange_submit_button_click");
        HashMap<String, Object> params = new HashMap<>();
        params.put("prize_id", mPrizeId);
        params.put("type", BenefitConstant.UPLOAD_USER_INFO_BENEFIT_ENCRYPT_TYPE);
        // Name, phone and address go through StringUtils.encodeToString before posting, while
        // prize_id and type are sent as they are.
        params.put("name", StringUtils.encodeToString(name));
        params.put("phone", StringUtils.encodeToString(phone));
        params.put("address", StringUtils.encodeToString(address));
        final LoadingDialog loadingDialog = new LoadingDialog();
        // Shown before the request and dismissed in both onNext and onError, so any answer or
        // failure closes it.
        loadingDialog.show(this);
        mSubscription.add(ApiService.getInstance().postBenefitLotteryExchange(params,
                new ApiService.ObserverCallBack<BaseResponse<ExchangeInfo>>() {
                    @Override
                    public void onNext(BaseResponse<ExchangeInfo> response) {
                        loadingDialog.dismiss();
                        // Success needs a reply, a result and is_ok. RESULT_CODE_SUCCESS is then
                        // set before finish, so the caller sees it.
                        if (response != null && response.result != null && response.result.is_ok) {
                            ToastUtil.showMessage(BenefitExchangeActivity.this, "提交成功，奖品将尽快寄出");
                            setResult(RESULT_CODE_SUCCESS);
                            finish();
                        } else if (response != null && response.result != null) {
                            // A refusal shows the server's msg as text, and a null msg is shown as
                            // "null".
                            ToastUtil.showMessage(BenefitExchangeActivity.this, "" + response.result.msg);
                        } else {
                            ToastUtil.showMessage(BenefitExchangeActivity.this, "网络异常，请重试!");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.dismiss();
                        ToastUtil.showMessage(BenefitExchangeActivity.this, "网络异常，请重试!");
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing unsubscribes the pending request, so no callback runs against a destroyed
        // activity.
        mSubscription.clear();
    }
}
