/*
 * Screen that collects a prize winner's name, ID card number, phone and delivery address and posts
 * them to the server for one prize. A caller opens it through the static starter with a prize id
 * and name. onCreate reads those extras, builds the views and wires the submit and back listeners.
 * postPrizeInfo checks the fields in a fixed order, stops at the first failure with a toast, then
 * encodes each field, shows a loading dialog and sends the request. On success it hands
 * RESULT_CODE_SUCCESS back to the caller and closes, and each request it sends is kept in a
 * composite subscription that onDestroy clears.
 */
package com.daltedex.module_idiomhero.crosswords.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.benefit.model.ExchangeInfo;
import com.daltedex.module_idiomhero.crosswords.dialog.LoadingDialog;
import com.daltedex.module_idiomhero.crosswords.net.ApiService;
import com.daltedex.module_idiomhero.crosswords.net.BaseResponse;
import com.daltedex.module_idiomhero.crosswords.utils.IdCardUtil;
import com.daltedex.module_idiomhero.crosswords.utils.StringUtils;

import java.util.HashMap;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class ZeroLotteryExchangeActivity extends BaseAppCompatActivity {

    private static final String KEY_PRIZE_ID = "prizeId";
    private static final String KEY_PRIZE_NAME = "prizeName";

    /**
     * Request code passed to startActivityForResult by the starter, so the caller can pair this
     * screen's result with RESULT_CODE_SUCCESS.
     */
    public static final int REQUEST_CODE = 8001;
    public static final int RESULT_CODE_SUCCESS = 9001;

    /**
     * Stays -1 when the launching intent carries no prize id, and is then sent as prize_id
     * unchanged.
     */
    private int prizeId = -1;
    private String prizeName = "";

    private EditText mUserName;
    private EditText mUserPhone;
    private EditText mUserAddress;
    private EditText mUserIdCard;

    /**
     * Holds each submit request's subscription so onDestroy can unsubscribe them all at once.
     */
    private CompositeSubscription mSubscription =
            new CompositeSubscription();

    public static void StartZeroLotteryExchangeActivity(Activity activity, int prizeId, String prizeName) {
        Intent intent = new Intent(activity, ZeroLotteryExchangeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_PRIZE_ID, prizeId);
        bundle.putString(KEY_PRIZE_NAME, prizeName);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry and pans the window instead of resizing it when the
        // keyboard opens over the form.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_zero_lottery_exchange);
        // initData has to run before setupViews, because setupViews puts prizeName into the
        // description text.
        initData();
        setupViews();

        StatRecorder.recordEvent("path_zero_lottery", "exchange_page_show");
    }

    private void initData(){
        if(getIntent() != null && getIntent().getExtras() != null){
            Bundle bundle = getIntent().getExtras();
            if(bundle.containsKey(KEY_PRIZE_ID)){
                prizeId = bundle.getInt(KEY_PRIZE_ID);
            }
            // A missing or empty name keeps the default empty string, so the description never
            // reads "null".
            if(!TextUtils.isEmpty(bundle.getString(KEY_PRIZE_NAME))){
                prizeName = bundle.getString(KEY_PRIZE_NAME);
            }
        }else{
            // finish only schedules the close, so onCreate still goes on to setupViews and records
            // the show event.
            finish();
        }
    }

    private void setupViews(){
        TextView mDescText = (TextView) findViewById(R.id.tv_desc);
        mDescText.setText("恭喜您抽中"+prizeName+"！请填写领奖信息");

        ImageView mBackButton = (ImageView) findViewById(R.id.btn_back);
        mUserName = (EditText) findViewById(R.id.username);
        mUserPhone = (EditText) findViewById(R.id.userphone);
        mUserAddress = (EditText) findViewById(R.id.useraddress);
        mUserIdCard = (EditText) findViewById(R.id.user_idcard);
        TextView mSubmitText = (TextView) findViewById(R.id.btnpost);
        mSubmitText.setOnClickListener(new SubmitClickListener(ZeroLotteryExchangeActivity.this));
        mBackButton.setOnClickListener(new CloseClickListener(ZeroLotteryExchangeActivity.this));
    }

    /**
     * Called from SubmitClickListener. Checks run in the order name, ID card present, ID card
     * format, phone present, phone length, address. The empty checks compare against the exact
     * empty string with no trimming, and the first failing check shows its toast and sends
     * nothing.
     */
    final void postPrizeInfo() {
        String mName = mUserName.getText().toString();
        String mPhoneNumber = mUserPhone.getText().toString();
        String mAddress = mUserAddress.getText().toString();
        String mIdCard = mUserIdCard.getText().toString();

        if ("".equals(mName)) {
            ToastUtil.showMessage(ZeroLotteryExchangeActivity.this, "请输入用户名");
            return;
        }
        if ("".equals(mIdCard)) {
            ToastUtil.showMessage(ZeroLotteryExchangeActivity.this, "请输入身份证号码");
            return;
        }
        if (!IdCardUtil.isIdCard(mIdCard)) {
            ToastUtil.showMessage(ZeroLotteryExchangeActivity.this, "请输入正确的身份证信息");
            return;
        }
        if ("".equals(mPhoneNumber)) {
            ToastUtil.showMessage(ZeroLotteryExchangeActivity.this, "请输入用户手机号");
            return;
        }
        // Only the length is checked, not the characters: 13800000000 (11 digits) passes, while
        // 1380000000 (10 digits) is stopped here.
        if (mPhoneNumber.length() != 11) {
            ToastUtil.showMessage(ZeroLotteryExchangeActivity.this, "手机号有误，请重新输入");
            return;
        }

        if ("".equals(mAddress)) {
            ToastUtil.showMessage(ZeroLotteryExchangeActivity.this, "请输入收货地址");
            return;
        }

        StatRecorder.recordEvent("path_zero_lottery", "exchange_submit_button_click");

        // prize_id goes as a plain int and type as a fixed string. Each personal field is run
        // through StringUtils.encodeToString before it is sent.
        HashMap<String, Object> params = new HashMap<>();
        params.put("prize_id", prizeId);
        params.put("type", "zero_encrypt");
        params.put("name", StringUtils.encodeToString(mName));
        params.put("phone", StringUtils.encodeToString(mPhoneNumber));
        params.put("address", StringUtils.encodeToString(mAddress));
        params.put("id_num", StringUtils.encodeToString(mIdCard));

        // The dialog is dismissed in both callbacks, so it stays up until the server answers or
        // the call fails.
        final LoadingDialog loadingDialog = new LoadingDialog();
        loadingDialog.show(ZeroLotteryExchangeActivity.this);
        Subscription subscription = ApiService.getInstance().postZeroLotteryExchange(params,
                new ApiService.ObserverCallBack<BaseResponse<ExchangeInfo>>() {
                    @Override
                    public void onNext(BaseResponse<ExchangeInfo> response) {
                        loadingDialog.dismiss();
                        // A null response or null result only dismisses the dialog; no toast is
                        // shown and the screen stays open.
                        if (response != null && response.result != null) {
                            if (response.result.is_ok) {
                                // The result is set before finish so the caller that used
                                // REQUEST_CODE receives RESULT_CODE_SUCCESS.
                                setResult(RESULT_CODE_SUCCESS);
                                finish();
                            } else {
                                // The empty-string prefix turns a null msg into the text "null"
                                // rather than passing null to the toast.
                                ToastUtil.showMessage(ZeroLotteryExchangeActivity.this, "" + response.result.msg);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.dismiss();

                        ToastUtil.showMessage(ZeroLotteryExchangeActivity.this, "网络异常，请重试!");
                    }
                });
        // Kept so that onDestroy can unsubscribe the request if the screen closes before the reply
        // arrives.
        mSubscription.add(subscription);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear unsubscribes every request added by postPrizeInfo. Dropping the field afterwards
        // makes a second pass through this block do nothing.
        if(mSubscription != null){
            mSubscription.clear();
            mSubscription = null;
        }
    }
}
