/*
 * Shows one prize item in a benefit-center view as an image that shakes in a loop and a button. In
 * the default flow a click records a stat, disables the parent view and starts a reward ad; when
 * the ad closes the item asks the server for the prize, shows the prize dialog and refreshes the
 * parent and activity. In the "tomorrow" mode set by setCanGetPieces(false), a click opens a
 * StartGameFragment instead, and when that dialog ends the item checks the user's stamina (HP) and
 * either spends one point to open the next game level or offers an ad to gain more. bind must run
 * before any click or ad callback, because those paths read info and the benefitNewBeeBoombView
 * field that only bind sets. One loadingDialog field is shared by the prize request and the HP
 * calls.
 */
package com.daltedex.module_idiomhero.benefit.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.daltedex.android.http.callback.SimpleCallBack;
import com.daltedex.android.http.exception.CooHttpException;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.anim.propertyanim.ObjectAnimatorCache;
import com.daltedex.module_idiomhero.anim.propertyanim.ObjectAnimatorTarget;
import com.daltedex.module_idiomhero.benefit.BenefitCenterActivity;
import com.daltedex.module_idiomhero.benefit.BenefitUtil;
import com.daltedex.module_idiomhero.benefit.fragment.StartGameFragment;
import com.daltedex.module_idiomhero.benefit.model.BenefitLotteryResult;
import com.daltedex.module_idiomhero.benefit.model.BenefitNewBeeBoomb;
import com.daltedex.module_idiomhero.commercial.AdConstants;
import com.daltedex.module_idiomhero.commercial.ads.listener.IRewardPopListener;
import com.daltedex.module_idiomhero.commercial.ads.presenter.RewardAdPresenter;
import com.daltedex.module_idiomhero.crosswords.GamePlayManager;
import com.daltedex.module_idiomhero.crosswords.dialog.AddHpDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.GetBenefitPrizeDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.LoadingDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.NetErrorDialog;
import com.daltedex.module_idiomhero.crosswords.dialog.VideoLoadingDialog;
import com.daltedex.module_idiomhero.crosswords.imageloader.ImageLoader;
import com.daltedex.module_idiomhero.crosswords.listener.IDialogActionListener;
import com.daltedex.module_idiomhero.crosswords.model.UserHpModel;
import com.daltedex.module_idiomhero.crosswords.net.ApiService;
import com.daltedex.module_idiomhero.crosswords.net.BaseResponse;
import com.daltedex.module_idiomhero.crosswords.utils.RandomUtils;
import com.daltedex.module_idiomhero.utils.DateUtil;
import com.daltedex.module_idiomhero.utils.DensityUtil;
import com.daltedex.module_idiomhero.utils.IntentUtils;
import com.mobutils.android.mediation.api.IMaterial;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements IDialogActionListener so the StartGameFragment opened in "tomorrow" mode can report
 * its dismissal back through onDialogDismissToNext.
 */
public class BenefitNewBeeBoombItemView extends LinearLayout implements IDialogActionListener {
    /**
     * Set only by bind; ad and request callbacks toggle its clickable flag, turning it off when an
     * item is clicked and back on when the flow fails or succeeds.
     */
    BenefitNewBeeBoombView benefitNewBeeBoombView;
    BenefitNewBeeBoomb info;
    private ImageView imgIv;
    private ImageButton imageBtn;
    /**
     * Holds the prize-request subscription so that onDetachedFromWindow can cancel it; it becomes
     * null after clearSubscription, and from then on new requests are no longer tracked.
     */
    private CompositeSubscription mCompositeSubscription;
    /**
     * Created by startShakeAnimator and handed back to ObjectAnimatorCache when the view is
     * detached.
     */
    private ObjectAnimatorTarget mObjectAnimatorTarget;
    private RewardAdPresenter rewardAdPresenter;

    public BenefitNewBeeBoombItemView(Context context) {
        super(context);
        render(context);
    }

    public BenefitNewBeeBoombItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        render(context);
    }

    public BenefitNewBeeBoombItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        render(context);
    }

    /**
     * Shared by all three constructors: it gives the view a fixed 70x85 dp size, inflates the item
     * layout and hides the view until bind makes it visible.
     */
    private void render(Context context) {
        setClipChildren(false);
        mCompositeSubscription = new CompositeSubscription();
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dp2px(70), DensityUtil.dp2px(85)));
        setGravity(Gravity.CENTER_HORIZONTAL);
        inflate(context, R.layout.benefit_view_new_bee_boomb_item_new, this);
        imgIv = findViewById(R.id.img);
        imageBtn = findViewById(R.id.imageBtn);
        setVisibility(View.GONE);

        // Of the ad callbacks, only close and fetch failure act; a closed ad always triggers the
        // prize request, whether or not onReward fired.
        rewardAdPresenter = new RewardAdPresenter(getContext(), AdConstants.AD_NEW_BEE_BOOMB_TU, new IRewardPopListener() {
            @Override
            public void onFetchAdSuccess(IMaterial materialAd) {
            }

            @Override
            public void onReward() {

            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdClose() {
                requestPieces();
            }

            @Override
            public void onFetchAdFailed() {
                // Gives back the click that the item listener disabled, because no ad will play;
                // it reads the field set by bind, not the parameter of setCanGetPieces.
                benefitNewBeeBoombView.setClickable(true);
            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onAdDisable() {
            }
        });
        rewardAdPresenter.setLoadingDialog(new VideoLoadingDialog(getContext()));
    }

    /**
     * Pending requests are cancelled and the animator is released before the view finishes
     * detaching, and then the ad presenter is destroyed.
     */
    @Override
    protected void onDetachedFromWindow() {
        clearSubscription();
        ObjectAnimatorCache.getInstance().reset(mObjectAnimatorTarget);
        super.onDetachedFromWindow();
        if (rewardAdPresenter != null) {
            rewardAdPresenter.onDestroy();
        }
    }

    /**
     * After this call the composite is null, so requestPieces no longer adds its subscription to
     * it.
     */
    public void clearSubscription() {
        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
            mCompositeSubscription = null;
        }
    }

    /**
     * Stores the parent view and model, shows the image stretched with FIT_XY, starts the shake
     * and records a "show" stat with the prize title and id. The click listener set here stays in
     * place until setCanGetPieces replaces it.
     */
    public void bind(BenefitNewBeeBoombView benefitNewBeeBoombView, @NonNull BenefitNewBeeBoomb info) {
        this.benefitNewBeeBoombView = benefitNewBeeBoombView;
        this.info = info;
        setVisibility(VISIBLE);
        ImageLoader.get().url(info.imgUrl).scaleType(ImageView.ScaleType.FIT_XY).show(imgIv);
        startShakeAnimator();
        final Map<String, Object> m0 = new HashMap<>();
        m0.put("event", "benefit_new_bee_task_prize_show");
        m0.put("prize", info.title);
        m0.put("prize_id", info.prizeId);
        StatRecorder.record("path_benefit_center", m0);
        // Turns off the parent's clicks so the user cannot start a second ad; onFetchAdFailed, the
        // request error path or a successful request turns them back on.
        setOnClickListener(v -> {
            final Map<String, Object> m1 = new HashMap<>();
            m1.put("event", "benefit_new_bee_task_prize_click");
            m1.put("prize", info.title);
            m1.put("prize_id", info.prizeId);
            StatRecorder.record("path_benefit_center", m1);
            benefitNewBeeBoombView.setClickable(false);
            List<String> sceneNames = new ArrayList<>();
            sceneNames.add("new_bee_boomb");
            if (rewardAdPresenter != null) {
                rewardAdPresenter.startRewardAD();
            }
        });
    }

    /**
     * Replaces the click listener that bind set. With true, the listener matches bind's (its stat
     * has no prize_id) and also marks today's guide flag. With false, the button shows the
     * "tomorrow" image and a click opens StartGameFragment.
     */
    public void setCanGetPieces(BenefitNewBeeBoombView benefitNewBeeBoombView, boolean canGetPieces) {
        if (canGetPieces) {
            imageBtn.setImageResource(R.drawable.benefit_new_bee_btn_get_pieces);
            setOnClickListener(v -> {
                final Map<String, Object> m1 = new HashMap<>();
                m1.put("event", "benefit_new_bee_task_prize_click");
                m1.put("prize", info.title);
                StatRecorder.record("path_benefit_center", m1);
                benefitNewBeeBoombView.setClickable(false);
                List<String> sceneNames = new ArrayList<>();
                sceneNames.add("new_bee_boomb");
                if (rewardAdPresenter != null) {
                    rewardAdPresenter.startRewardAD();
                }
                // The key is built per day from DateUtil.today(), so the flag starts over each
                // day; the check means it is written only on the first click of that day.
                if (!PrefUtil.getKeyBoolean("has_show_guide_" + DateUtil.today(), false)) {
                    PrefUtil.setKey("has_show_guide_" + DateUtil.today(), true);
                }
            });
        } else {
            imageBtn.setImageResource(R.drawable.benefit_new_bee_btn_get_pieces_tomorrow_new);
            BenefitNewBeeBoombItemView self = this;
            setOnClickListener(v -> {
                // Re-enables the parent at once because this path starts no ad or request.
                benefitNewBeeBoombView.setClickable(true);
                Context context = self.getContext();
                // Only an AppCompatActivity provides the support FragmentManager; with any other
                // context the click only re-enables the parent.
                if (context instanceof AppCompatActivity) {
                    StatRecorder.recordEvent("path_benefit_center", "benefit_new_bee_task_get_pieces_tomorrow");
                    // Inside a lambda, this is the enclosing item view, so the fragment gets this
                    // view as its IDialogActionListener.
                    StartGameFragment startGameFragment = StartGameFragment.newInstance(this);
                    FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
                    startGameFragment.show(fragmentManager, "StartGameFragment");
                }
            });
        }
    }

    private void startShakeAnimator() {
        // Ten keyframes spread over 3000 ms give nine linear steps of about 333 ms each: a small
        // ±3 px wobble, a larger ±7 px one, then ±3 px again, ending at rest.
        mObjectAnimatorTarget = ObjectAnimatorCache.ofFloat(this, "translationY", 0f, -3f, 3f, 0f, -7f, 7f, 0f, -3f, 3f, 0f);
        ObjectAnimator objectAnimator = mObjectAnimatorTarget.getObjectAnimator();
        objectAnimator.setInterpolator(new LinearInterpolator());
        // A random delay of 300 to 1500 ms offsets items from one another; ValueAnimator applies
        // the start delay only before the first run, not before each repeat.
        objectAnimator.setStartDelay(RandomUtils.getInt(300, 1500));
        objectAnimator.setDuration(3000);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.start();
    }

    /**
     * Called when the reward ad closes. It returns at once if bind has not set the parent yet;
     * otherwise it shows a loading dialog the user cannot cancel by touch and asks for the prize
     * behind info.prizeId.
     */
    private void requestPieces() {
        if (benefitNewBeeBoombView == null) {
            return;
        }

        // This replaces whatever dialog the shared loadingDialog field held, so a later
        // dismissLoading closes this one.
        loadingDialog = new LoadingDialog();
        loadingDialog.setDialogTouchUnCancelable();
        loadingDialog.show(getContext());

        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "new_v11_mix_phone");
        params.put("prize_id", info.prizeId);
        Subscription subscription = ApiService.getInstance().getBenefitLotteryReward(params, new ApiService.ObserverCallBack<BaseResponse<BenefitLotteryResult>>() {
            @Override
            public void onError(Throwable e) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // On a network error the parent becomes clickable again so the user can retry.
                benefitNewBeeBoombView.setClickable(true);
            }

            @Override
            public void onNext(BaseResponse<BenefitLotteryResult> benefitResponse) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (benefitResponse != null) {
                    // Success means result code 2000 with a non-null result; any other response
                    // only dismisses the dialog.
                    if (benefitResponse.resultCode == 2000) {
                        if (benefitResponse.result != null) {
                            benefitNewBeeBoombView.setClickable(true);
                            benefitNewBeeBoombView.refresh();

                            Context context = getContext();
                            // In BenefitCenterActivity the prize dialog is shown, rewards are
                            // recorded when the list is non-empty and the activity reloads its
                            // data; in any other context a toast tells the user to leave and come
                            // back to see the refresh.
                            if (context instanceof BenefitCenterActivity) {
                                BenefitCenterActivity activity = (BenefitCenterActivity) context;
                                if (benefitResponse == null || benefitResponse.result == null) {
                                    return;
                                }
                                new GetBenefitPrizeDialog(context, benefitResponse.result.list).show();
                                if (benefitResponse.result.list != null && benefitResponse.result.list.size() > 0) {
                                    BenefitUtil.recordReward(benefitResponse.result.list, "boom");
                                }
                                activity.fetchData();
                            } else {
                                ToastUtil.showMessage(getContext(), "成功领取，请退出当前页面再进来刷新下");
                            }
                        }
                    }
                }
            }
        });
        // Tracking the subscription lets onDetachedFromWindow cancel a request still in flight.
        if (subscription != null && mCompositeSubscription != null) {
            mCompositeSubscription.add(subscription);
        }
    }

    /**
     * Fires when the StartGameFragment opened in "tomorrow" mode is dismissed, and starts the
     * stamina check.
     */
    @Override
    public void onDialogDismissToNext() {
        getUserHP();
    }
    /**
     * Queries the user's HP. With cur_hp above 0 it moves on to startPlayGame. With 0 or less and
     * an Activity context it offers AddHpDialog, and closing that video calls addUserHp. A null
     * model only dismisses the loading dialog.
     */
    private void getUserHP() {
        if (getContext() == null) {
            return;
        }
        showLoading();
        ApiService.getInstance().queryUserHp(new SimpleCallBack<UserHpModel>() {
            @Override
            public void onError(CooHttpException error) {
                if (getContext() == null) {
                    return;
                }
                // On failure the loading dialog stays up under the error dialog until the user
                // picks an option: cancel only dismisses it, while reconnect dismisses it and
                // calls getUserHP again.
                NetErrorDialog netErrorDialog = new NetErrorDialog(getContext());
                netErrorDialog.setOnListener(new NetErrorDialog.NetErrorDialogListener() {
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
                netErrorDialog.show();
            }

            @Override
            public void onSuccess(UserHpModel userHpModel) {
                dismissLoading();
                if (userHpModel != null) {
                    if (userHpModel.cur_hp > 0) {
                        startPlayGame();
                    } else {
                        if (getContext() instanceof Activity) {
                            AddHpDialog addHpDialog = new AddHpDialog((Activity) getContext(), userHpModel);
                            addHpDialog.setCallback(new AddHpDialog.AdCloseCallback() {
                                @Override
                                public void onVideoClosed() {
                                    addUserHp();
                                }

                                @Override
                                public void onError() {

                                }
                            });
                            // Passes the "stamina" label to the dialog; the game does not start
                            // after stamina is gained, and addUserHp only shows a toast.
                            addHpDialog.show("stamina");
                        }
                    }
                }
            }
        });
    }

    /**
     * Asks the server for more HP and reports the result by toast. When is_ok is false, a cur_hp
     * of 98 or more gets the "limit reached" message, for example 98 gives that message and 50
     * gives the generic failure one; when is_ok is true it shows the success message.
     */
    private void addUserHp() {
        if (getContext() == null) {
            return;
        }
        showLoading();
        ApiService.getInstance().addUserHp(new SimpleCallBack<UserHpModel>() {
            @Override
            public void onError(CooHttpException error) {
                dismissLoading();
                if (getContext() != null) {
                    Toast.makeText(getContext(), "获取体力失败,请重试", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onSuccess(UserHpModel userHpModel) {
                dismissLoading();
                if (getContext() == null) {
                    return;
                }
                if (userHpModel == null) {
                    Toast.makeText(getContext(), "操作失败，请重试~", Toast.LENGTH_LONG).show();
                    return;
                }
                if (!userHpModel.is_ok) {
                    if (userHpModel.cur_hp >= 98) {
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

    /**
     * Spends one HP on the server and, once that succeeds, opens the next level from
     * GamePlayManager.getNextLevel() without an ad; the model returned is not read. On error the
     * same cancel-or-retry dialog as in getUserHP appears, and retry calls this method again.
     */
    private void startPlayGame() {
        if (getContext() == null) {
            return;
        }
        showLoading();
        ApiService.getInstance().useUserHp(new SimpleCallBack<UserHpModel>() {
            @Override
            public void onError(CooHttpException error) {
                if (getContext() == null) {
                    return;
                }
                NetErrorDialog netErrorDialog = new NetErrorDialog(getContext());
                netErrorDialog.setOnListener(new NetErrorDialog.NetErrorDialogListener() {
                    @Override
                    public void onCancel() {
                        dismissLoading();
                    }

                    @Override
                    public void onReconnect() {
                        dismissLoading();
                        startPlayGame();
                    }
                });
                netErrorDialog.show();
            }

            @Override
            public void onSuccess(UserHpModel object) {
                dismissLoading();
                IntentUtils.gotoPlayWithNoAd(getContext(), GamePlayManager.getNextLevel());
            }
        });
    }

    /**
     * Shared by requestPieces, which always creates a new instance, and by showLoading and
     * dismissLoading, which reuse whatever instance is present.
     */
    LoadingDialog loadingDialog;

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Creates a dialog only if none exists yet, so after requestPieces the HP calls reuse the
     * dialog that cannot be cancelled by touch.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
        }
        loadingDialog.show(getContext());
    }
}
