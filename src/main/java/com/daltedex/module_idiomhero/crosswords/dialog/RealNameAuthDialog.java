/*
 * Full-screen dialog that collects a name and an identity card number, checks them with
 * IdCardUtil, and records each show, submit and close through StatRecorder under
 * "path_fangchenmi". A valid submit starts a background upload of an AES-encrypted JSON body. The
 * body holds only the birthday and gender taken from the number. The submit then stores both
 * values in PrefUtil and dismisses the dialog without waiting for the reply. When values are
 * already stored, onViewCreated shows them read-only with submit disabled, so only the close
 * button stays active.
 */
package com.daltedex.module_idiomhero.crosswords.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.crosswords.net.BaseResponse;
import com.daltedex.module_idiomhero.crosswords.net.UserInfoService;
import com.daltedex.module_idiomhero.crosswords.utils.AesUtil;
import com.daltedex.module_idiomhero.crosswords.utils.IdCardUtil;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RealNameAuthDialog extends DialogFragment implements View.OnClickListener {
    private EditText etName;
    private EditText etNum;
    /**
     * When true, closing through the close button also ends the process.
     */
    private boolean isExit;

    public static RealNameAuthDialog newInstance(boolean isExit) {
        RealNameAuthDialog fragment = new RealNameAuthDialog();
        fragment.isExit = isExit;
        return fragment;
    }

    private ImageView ivClose;
    private ImageView ivSubmit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog_FullScreen);
        // Back presses and outside touches do not dismiss the dialog; only the submit and close
        // branches of onClick do.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_real_name_auth, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivClose = view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);
        ivSubmit = view.findViewById(R.id.iv_submit);
        ivSubmit.setOnClickListener(this);
        etName = view.findViewById(R.id.et_name);
        etNum = view.findViewById(R.id.et_num);
        TextView tvTips = view.findViewById(R.id.tv_desc_tip);
        tvTips.setText(Html.fromHtml(getString(R.string.idiom_auth_tips)));
        ImageView tvSub = view.findViewById(R.id.iv_submit_content);
        String realName = PrefUtil.getKeyString("global_real_name", "");
        String idNum = PrefUtil.getKeyString("global_identity_card", "");
        // A non-empty stored name counts as already verified, so both fields are filled from
        // storage and locked; the stored number is shown even if it is empty.
        if (!TextUtils.isEmpty(realName)) {
            etName.setText(realName);
            etName.setEnabled(false);
            etNum.setText(idNum);
            etNum.setEnabled(false);
            tvSub.setImageResource(R.drawable.idiom_btn_text_1);
            ivSubmit.setImageResource(R.drawable.idiom_submit_unable_bg);
            // With the button disabled, onClick's submit branch cannot run, so the stored values
            // cannot be overwritten from this dialog.
            ivSubmit.setEnabled(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        StatRecorder.recordEvent("path_fangchenmi", "show_auth_dialog");
    }

    @Override
    public void onClick(View v) {
        if (ivSubmit == v) {
            StatRecorder.recordEvent("path_fangchenmi", "click_auth_dialog_submit");
            String name = etName.getText().toString().trim();
            String num = etNum.getText().toString().trim();
            // The fill-in prompt appears only when both fields are empty; a single empty field
            // goes on to the validity checks below.
            if (TextUtils.isEmpty(name) && TextUtils.isEmpty(num)) {
                ToastUtil.showMessage(BaseUtil.getAppContext(), "请填写身份证信息");
                return;
            }
            boolean isValidName = IdCardUtil.checkName(name);
            boolean isValidNum = IdCardUtil.isIdCard(num);
            if (!isValidName || !isValidNum) {
                ToastUtil.showMessage(BaseUtil.getAppContext(), "请输入正确的身份证信息");
                return;
            }
            StatRecorder.recordEvent("path_fangchenmi", "click_auth_dialog_submit_success");
            // The upload runs in the background while saving and dismissing happen at once, so the
            // values are stored even if the request later fails.
            uploadUserInfo(num);
            PrefUtil.setKey("global_real_name", name);
            PrefUtil.setKey("global_identity_card", num);
            dismissAllowingStateLoss();
        } else if (ivClose == v) {
            StatRecorder.recordEvent("path_fangchenmi", "close_auth_dialog");
            dismissAllowingStateLoss();
            if (isExit) {
                // Runs after dismissal is requested and ends the whole process with status 0.
                System.exit(0);
            }
        }
    }


    /**
     * Sends the encrypted body with the current auth token on the io scheduler; the reply or error
     * comes back on the main thread and is only logged.
     */
    private void uploadUserInfo(String num) {
        NetHandler.createService(UserInfoService.class)
                  .uploadUserInfo(AccountUtil.getAuthToken(), getBody(num))
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(new Subscriber<BaseResponse>() {
                      @Override
                      public void onCompleted() {
                      }

                      @Override
                      public void onError(Throwable e) {
                          TLog.i("word_test", "e=" + e.getMessage());
                      }

                      @Override
                      public void onNext(BaseResponse s) {
                          if (s != null) {
                              TLog.i("word_test", "baseResponse=" + s);
                          }
                      }
                  });
    }


    /**
     * Builds {"birth": ..., "sex": ...} from the card number and returns it AES-encrypted; the
     * number itself is not put in the body.
     */
    private String getBody(String number) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("birth", IdCardUtil.getBirthdayByIdCard(number));
            jsonObject.put("sex", IdCardUtil.getGenderByIdCard(number));

        } catch (JSONException e) {
            // If a put fails, the trace is printed and the partly filled object is still encrypted
            // and returned.
            e.printStackTrace();
        }
        String word1 = AesUtil.encrypt(String.valueOf(jsonObject));
        TLog.i("word_test", "ori=%s, word1=%s", String.valueOf(jsonObject), word1);
        return word1;
    }


}
