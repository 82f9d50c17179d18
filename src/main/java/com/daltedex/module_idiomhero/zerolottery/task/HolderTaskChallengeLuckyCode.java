/*
 * A RecyclerView row for a challenge task. It shows how many challenges can be exchanged against
 * the number needed, and on a button tap it takes one of two paths. With enough challenges it asks
 * the base class to reward a lucky code. Otherwise it checks the user's HP on the server: with HP
 * left it spends one and opens the next game level, and with none it offers a video dialog that
 * adds HP. Every network call shows the one shared loading dialog first and dismisses it in its
 * callback. A reward with status 0 tells the listener to reload the task data.
 */
package com.daltedex.module_idiomhero.zerolottery.task;

import android.app.Activity;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.android.http.callback.SimpleCallBack;
import com.daltedex.android.http.exception.CooHttpException;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.crosswords.GamePlayManager;
import com.daltedex.module_idiomhero.crosswords.dialog.AdLoadingDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.AddHpDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.NetErrorDialog;
import com.daltedex.module_idiomhero.crosswords.model.UserHpModel;
import com.daltedex.module_idiomhero.crosswords.model.ZeroLotteryCodeBean;
import com.daltedex.module_idiomhero.crosswords.net.ApiService;
import com.daltedex.module_idiomhero.utils.IntentUtils;
import com.daltedex.module_idiomhero.zerolottery.OnHolderChangeListener;
import com.daltedex.permission.utils.DimentionUtil;

/**
 * Binds TaskChallengeLuckyCodeInfo rows and handles taps on the base class's button through
 * onClick below.
 */
public class HolderTaskChallengeLuckyCode extends BaseTaskHolder implements View.OnClickListener {
    /**
     * Set by bindHolder; onClick reads its counts and prizeId, so a tap relies on a prior bind.
     */
    private TaskChallengeLuckyCodeInfo mInfo;
    private OnHolderChangeListener mListener;

    private TextView mHintTv;
    private TextView mChallengeTv;

    public HolderTaskChallengeLuckyCode(View itemView, OnHolderChangeListener listener) {
        super(itemView);
        // Assumes the item view already carries RecyclerView.LayoutParams, and overrides only the
        // height to the fixed dimen_90.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        layoutParams.height = (int) DimentionUtil.getDimen(R.dimen.dimen_90);
        itemView.setLayoutParams(layoutParams);
        mListener = listener;
        mButton.setOnClickListener(this);
    }

    @Override
    public void bindHolder(Object object) {
        mInfo = (TaskChallengeLuckyCodeInfo) object;
        bindBaseInfo(mInfo);
        // Html.fromHtml lets markup in the string resource render; the format arguments are
        // canExchangeNum then perNum.
        mHintTv.setText(Html.fromHtml(getContext().getString(R.string.zld_task_challenge_hint, mInfo.canExchangeNum, mInfo.perNum)));
        mChallengeTv.setText(getContext().getString(R.string.zld_task_challenge_title, mInfo.perNum));
    }

    @Override
    void inflateCustomView(ConstraintLayout constraintLayout) {
        // Indents the custom content on the left only.
        constraintLayout.setPadding((int) DimentionUtil.getDimen(R.dimen.dimen_11), 0, 0, 0);

        // Passing the container as root attaches the inflated layout to it, which is why
        // findViewById on the container finds hint and c_title.
        LayoutInflater.from(getContext()).inflate(R.layout.zld_task_challenge_content, constraintLayout);
        mHintTv = (TextView) constraintLayout.findViewById(R.id.hint);
        mChallengeTv = (TextView) constraintLayout.findViewById(R.id.c_title);
    }

    @Override
    public void onClick(View v) {
        // Drops repeated taps that ClickUtils judges too fast.
        if (ClickUtils.isFastClick()) {
            return;
        }

        // With canExchangeNum 3 and perNum 3 the exchange branch runs; with 2 and 3 the user is
        // sent to play instead.
        if (mInfo.canExchangeNum >= mInfo.perNum) {
            StatRecorder.recordEvent("path_zero_lottery", "task_challenge_exchange");

            super.rewardLuckyCode(mInfo.prizeId, "exchange");
        } else {
            StatRecorder.recordEvent("path_zero_lottery", "task_challenge_go");
            getUserHP();
        }
    }

    @Override
    protected void onRewardLuckyCodeResult(ZeroLotteryCodeBean bean) {
        // The base class handles the result first; only status 0 triggers a data refresh.
        super.onRewardLuckyCodeResult(bean);
        if (bean.status == 0) {
            if (mListener != null) {
                mListener.onDataChanged();
            }
        }
    }

    /**
     * Created lazily by showLoading and reused by all three network calls.
     */
    private AdLoadingDialog loadingDialog;
    /**
     * Spends HP through useUserHp and, once that succeeds, opens the next level with no ad.
     */
    private void startPlayGame() {
        if (getContext() == null) {
            return;
        }

        showLoading();
        ApiService.getInstance().useUserHp(new SimpleCallBack<UserHpModel>() {
            @Override
            public void onError(CooHttpException e) {
                // The loading dialog stays up behind the error dialog until the user picks cancel
                // or reconnect.
                NetErrorDialog errorDialog = new NetErrorDialog(getContext());
                errorDialog.setOnListener(new NetErrorDialog.NetErrorDialogListener() {
                    @Override
                    public void onCancel() {
                        dismissLoading();
                    }

                    @Override
                    public void onReconnect() {
                        dismissLoading();
                        // Reconnect dismisses the loading dialog and starts the whole call again.
                        startPlayGame();
                    }
                });
                errorDialog.show();
            }

            @Override
            public void onSuccess(UserHpModel data) {
                dismissLoading();

                IntentUtils.gotoPlayWithNoAd(getContext(), GamePlayManager.getNextLevel());
            }
        });
    }

    /**
     * First step of the play path, reached when there are not enough challenges to exchange; it
     * reads HP without changing it.
     */
    private void getUserHP() {
        if (getContext() == null) {
            return;
        }

        showLoading();
        ApiService.getInstance().queryUserHp(new SimpleCallBack<UserHpModel>() {
            @Override
            public void onError(CooHttpException e) {
                NetErrorDialog errorDialog = new NetErrorDialog(getContext());
                errorDialog.setOnListener(new NetErrorDialog.NetErrorDialogListener() {
                    @Override
                    public void onCancel() {
                        dismissLoading();
                    }

                    @Override
                    public void onReconnect() {
                        dismissLoading();
                        getUserHP();
                    }
                });
                errorDialog.show();
            }

            @Override
            public void onSuccess(UserHpModel data) {
                dismissLoading();

                if (data != null) {
                    // Any positive cur_hp goes straight to spending it; zero or less offers the
                    // add-HP dialog, which can only be built when the context is an Activity.
                    if (data.cur_hp > 0) {
                        startPlayGame();
                    } else {
                        if (getContext() instanceof Activity) {
                            AddHpDialog addHpDialog = new AddHpDialog((Activity)getContext(), data);
                            addHpDialog.setCallback(new AddHpDialog.AdCloseCallback() {
                                @Override
                                public void onVideoClosed() {
                                    // After the reward video closes the server is asked to add HP;
                                    // the game is not started automatically.
                                    addUserHp();
                                }

                                @Override
                                public void onError() {

                                }
                            });
                            // The "stamina" string is passed through to AddHpDialog.show
                            // unchanged.
                            addHpDialog.show("stamina");
                        }
                    }
                }
            }
        });
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void showLoading() {
        // The dialog is built once, with the context that was current at the first call.
        if (loadingDialog == null) {
            loadingDialog = new AdLoadingDialog(getContext());
        }

        loadingDialog.show();
    }

    /**
     * Called only from the AddHpDialog callback; it shows a toast for each outcome and leaves the
     * next step to the user.
     */
    private void addUserHp() {
        if (getContext() == null) {
            return;
        }

        showLoading();
        ApiService.getInstance().addUserHp(new SimpleCallBack<UserHpModel>() {
            @Override
            public void onError(CooHttpException e) {
                dismissLoading();
                Toast.makeText(getContext(), "获取体力失败,请重试", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(UserHpModel data) {
                dismissLoading();

                if (data == null) {
                    Toast.makeText(getContext(), "操作失败，请重试~", Toast.LENGTH_LONG).show();
                    return;
                }

                if (!data.is_ok) {
                    // When is_ok is false, cur_hp of 98 or more picks a separate message from the
                    // generic failure.
                    if (data.cur_hp >= 98) {
                        Toast.makeText(getContext(), "体力值已达到上限~", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getContext(), "操作失败，请重试~", Toast.LENGTH_LONG).show();
                    }
                } else {
                    ToastUtil.showMessage(getContext(), "获取体力值成功，去闯关吧");
                }
            }
        });
    }
}
