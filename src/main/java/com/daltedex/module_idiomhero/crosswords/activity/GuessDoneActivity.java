/*
 * Shows the end screen of the idiom fill-in game for the level passed in the intent, where 8 means
 * the puzzle was solved and anything lower is a failure. onCreate reads the level and whether the
 * screen is being recreated, then initView binds the views, draws the result, asks the server for
 * its date and wires the buttons. The server date decides today's remaining chances, which in turn
 * choose between the replay button and the gain-chance button. On a first-time success, addReward
 * merges a coin grant and a stamina grant into one result, and the subscription is kept so
 * onDestroy can drop it.
 */
package com.daltedex.module_idiomhero.crosswords.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.android.http.callback.SimpleCallBack;
import com.daltedex.android.http.exception.CooHttpException;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.commercial.AdConstants;
import com.daltedex.module_idiomhero.common.StatConstants;
import com.daltedex.module_idiomhero.crosswords.coin.CoinManager;
import com.daltedex.module_idiomhero.crosswords.coin.NetCoinStatus;
import com.daltedex.module_idiomhero.crosswords.dialog.GuessChanceDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.NetErrorDialog;
import com.daltedex.module_idiomhero.crosswords.model.UserHpModel;
import com.daltedex.module_idiomhero.crosswords.net.ApiService;
import com.daltedex.module_idiomhero.crosswords.net.bean.ResourceData;
import com.daltedex.module_idiomhero.manager.SoundManager;
import com.daltedex.module_idiomhero.utils.IntentUtils;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 填词游戏结果页面
 */
public class GuessDoneActivity extends FullScreenBaseAppCompatActivity {

    /**
     * Intent extra key for the level reached; when the extra is missing, getIntExtra yields 0,
     * which is shown as a failure with 8 steps left.
     */
    public static final String GUESS_DONE_LEVEL = "guess_done_level";

    ImageView mAgainIv;
    /**
     * Server date string, set only by checkServerDate's success callback and null until then; it
     * forms the per-day preference key and is handed on when replaying.
     */
    String mServerDate;
    int mDoneLevel;

    private ConstraintLayout mGuessRewardCl;
    private TextView mChanceTv;
    private ImageView mHomeIv;
    private ImageView mSuccessIv;
    private TextView mStepTv;
    /**
     * Today's remaining chances read from preferences, clamped so it is never below zero.
     */
    private int mGuessChance;
    private RelativeLayout mGuessFailRl;
    private ImageView mGainIv;
    /**
     * True when onCreate got a saved state; showGameResult checks it so a recreated screen does
     * not grant the reward a second time.
     */
    private boolean mRestored;


    /**
     * Collects the reward subscription so onDestroy can unsubscribe it while the requests are
     * still running.
     */
    private CompositeSubscription mSubscription = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guess_done);
        Intent intent = getIntent();
        if (intent != null) {
            mDoneLevel = intent.getIntExtra(GUESS_DONE_LEVEL, 0);
            mRestored = savedInstanceState != null;
            // Views are bound and the result shown only when an intent is present.
            initView();
        }


    }

    /**
     * 初始化布局
     */


    private ImageView mInfoFlowView;
    private ConstraintLayout mInfoFlowContainer;
    private FrameLayout mAdView;
    private ImageView mIvAdTag;

    private void initView() {
        mHomeIv = findViewById(R.id.guess_back);
        mSuccessIv = findViewById(R.id.guess_success);
        mAgainIv = findViewById(R.id.guess_again);
        mChanceTv = findViewById(R.id.guess_chance);
        mGainIv = findViewById(R.id.gain_chance);
        mStepTv = findViewById(R.id.guess_step);
        mGuessFailRl = findViewById(R.id.guess_fail_rl);
        mGuessRewardCl = findViewById(R.id.guess_reward);

        mInfoFlowView = findViewById(R.id.lottery_ad);
        mInfoFlowContainer = findViewById(R.id.ad_container);
        mAdView = findViewById(R.id.adview);
        mIvAdTag = findViewById(R.id.ad_tag);

        // The result panel is set synchronously here, while the chance count and button choice are
        // filled in later, when the server date arrives.
        showGameResult();

        checkServerDate();

        mHomeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getSoundManager().playClickEnter();
                IntentUtils.goToHome(GuessDoneActivity.this);
                // 统计
                if(mDoneLevel == 8) {
                    StatRecorder.record(StatConstants.MATRIX_PATH, "guess_done_click_home", "success");
                } else {
                    StatRecorder.record(StatConstants.MATRIX_PATH, "guess_done_click_home", "fail");
                }
            }
        });

        mAgainIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button for 800 ms blocks a second tap from launching another game
                // screen before finish() takes effect.
                mAgainIv.setEnabled(false);
               mAgainIv.postDelayed(new Runnable() {
                   @Override
                   public void run() {
                       mAgainIv.setEnabled(true);
                   }
               },800);
                SoundManager.getSoundManager().playClickEnter();
                // mServerDate is still null here if the server date request has not succeeded yet.
                IntentUtils.gotoGuessIdiom(GuessDoneActivity.this, mServerDate);
                finish();
            }
        });
        mGainIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getSoundManager().playClickEnter();
                // 弹出获取次数的dialog
                GuessChanceDialog guessChanceDialog = new GuessChanceDialog(GuessDoneActivity.this, AdConstants.AD_GUESS_IDIOM_DONE_TU);
                guessChanceDialog.show();
                StatRecorder.record(StatConstants.MATRIX_PATH, "show_gain_chance_dialog", 1);
                // Only the coin option is handled, and it just shows the network error dialog;
                // every other gain way falls into the empty default case.
                guessChanceDialog.setOnClickListener(new GuessChanceDialog.PleaseGainListener() {
                    @Override
                    public void onClick(int gainWay) {
                        switch (gainWay) {
                            case GuessChanceDialog.GAIN_WAY_USE_COIN:
                                showNetErrorDialog();
                                break;
                            default:
                                break;
                        }
                    }
                });

                // 统计
                if(mDoneLevel == 8) {
                    StatRecorder.record(StatConstants.MATRIX_PATH, "guess_done_click_again", "success");
                } else {
                    StatRecorder.record(StatConstants.MATRIX_PATH, "guess_done_click_again", "fail");
                }
            }
        });
        initAD();
    }

    private void showGameResult() {
        // Success means level 8: the fail panel is hidden and the reward is claimed only on the
        // first creation of this screen, not when it is recreated from saved state.
        if(mDoneLevel == 8) {
            //成功
            StatRecorder.record(StatConstants.MATRIX_PATH, "guess_done_result", "success");
            mGuessFailRl.setVisibility(View.GONE);
            mGuessRewardCl.setVisibility(View.VISIBLE);
            mSuccessIv.setImageResource(R.drawable.idiom_hysz_success);
            if (!mRestored) {
                addReward();
                addLotteryChance();
            }
        } else {
            StatRecorder.record(StatConstants.MATRIX_PATH, "guess_done_result", "fail");
            // Steps still needed to finish; for example, reaching level 5 gives 8 - 5 = 3,
            // displayed as " 3 " with padding spaces.
            int i = 8 - mDoneLevel;
            //失败
            mGuessFailRl.setVisibility(View.VISIBLE);
            mGuessRewardCl.setVisibility(View.GONE);
            mSuccessIv.setImageResource(R.drawable.idiom_hysz_failed);
            mStepTv.setText(" " + i + " ");
        }
    }

    /**
     * 领取奖励：元宝x50，体力x2
     */
    private void addReward() {
        // zip waits for both the 50-coin and the 2-stamina requests and emits a single Boolean; an
        // error from either one goes to onError, so onNext is not called.
        Subscription subscription = Observable.zip(
                CoinManager.getInst()
                        .addCoin(50),
                addTicket(2),
                new Func2<NetCoinStatus, NetCoinStatus, Boolean>() {
                    @Override
                    public Boolean call(NetCoinStatus status,NetCoinStatus status2) {
                        // Success needs both statuses to be NET_SUCCESS; if either grant reports
                        // any other status, the user sees the network error toast.
                        if(status == NetCoinStatus.NET_SUCCESS && status2 == NetCoinStatus.NET_SUCCESS) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(GuessDoneActivity.this, "网络异常，请重新检查网络哦", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onNext(Boolean status) {
                        if (status) {
                            Toast.makeText(GuessDoneActivity.this, "已领取体力x2，元宝x50", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(GuessDoneActivity.this, "网络异常，请重新检查网络哦", Toast.LENGTH_LONG).show();
                        }

                    }
                });
        mSubscription.add(subscription);
    }

    /**
     * Wraps the callback-based addUserHp request in an Observable, so each subscription sends a
     * new request. A reply with is_ok emits NET_SUCCESS; a null or not-ok reply emits
     * COIN_NOT_ENOUGH as the non-success status. A transport error is forwarded without
     * onCompleted.
     */
    public Observable<NetCoinStatus> addTicket(int ticketCount) {
        return Observable.create(new Observable.OnSubscribe<NetCoinStatus>() {
            @Override
            public void call(Subscriber<? super NetCoinStatus> subscriber) {
                ApiService.getInstance().addUserHp(ticketCount, new SimpleCallBack<UserHpModel>() {
                    @Override
                    public void onError(CooHttpException e) {
                        subscriber.onError(e);
                    }

                    @Override
                    public void onSuccess(UserHpModel t) {
                        if(t != null && t.is_ok) {
                            subscriber.onNext(NetCoinStatus.NET_SUCCESS);
                        }else {
                            subscriber.onNext(NetCoinStatus.COIN_NOT_ENOUGH);
                        }
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }

    /**
     * On failure only a toast appears and the stack trace is logged, so the chance text and
     * buttons keep their layout defaults and mServerDate stays null.
     */
    private void checkServerDate() {
        ApiService.getInstance().getCheckInDateFromServer(new SimpleCallBack<ResourceData>() {
            @Override
            public void onError(CooHttpException e) {
                ToastUtil.showMessage(BaseUtil.getAppContext(), "网络异常");
                TLog.printStackTrace(e);
            }

            @Override
            public void onSuccess(ResourceData t) {
                // A null reply or an empty time is ignored, leaving the chance views untouched.
                if (t != null && !TextUtils.isEmpty(t.time)) {
                    mServerDate = t.time;
                    // 检查当日次数
                    mGuessChance = PrefUtil.getKeyInt("GUESS_IDIOM_CHANCE" + mServerDate, 3);
                    // A stored negative count, such as -1, is shown and treated as 0.
                    if(mGuessChance <= 0) {
                        mGuessChance = 0;
                    }
                    mChanceTv.setText(" " + mGuessChance + " ");
                    // With chances left the player can replay directly; with none, the gain-chance
                    // button replaces the replay button and the event is recorded.
                    if(mGuessChance > 0) {
                        mAgainIv.setVisibility(View.VISIBLE);
                        mGainIv.setVisibility(View.GONE);
                    } else {
                        StatRecorder.record(StatConstants.MATRIX_PATH, "guess_done_no_chance", 1);
                        mAgainIv.setVisibility(View.GONE);
                        mGainIv.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear() unsubscribes the pending reward, so its callbacks do not show toasts for a
        // destroyed activity.
        if(mSubscription != null) {
            mSubscription.clear();
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen, and then the home screen is started, so Back always leads
        // home instead of to the previous game screen.
        super.onBackPressed();
        IntentUtils.goToHome(this);
    }

    /**
     * Both listener methods are empty, so the dialog only informs the user and neither choice
     * triggers a retry.
     */
    private void showNetErrorDialog() {
        NetErrorDialog netErrorDialog = new NetErrorDialog(this);
        netErrorDialog.setOnListener(new NetErrorDialog.NetErrorDialogListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onReconnect() {

            }
        });
        netErrorDialog.show();
    }

    private void addLotteryChance() {

    }

    private void initAD() {

    }

}
