/*
 * Dialog that shows the three pets, their skills and price, and lets the player buy one not yet
 * owned. The dialog and its three listeners share the package-private fields mCurrentPetId, mPets
 * and tempPetId. A buy runs in stages: checkCoinNum reads the balance, collectPet claims the pet
 * on the server, then getMyPets refreshes the owned list and redraws while useCoin deducts the
 * price. A single loading dialog spans these stages, and each failure branch dismisses it.
 */
package com.daltedex.module_idiomhero.crosswords.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.android.http.callback.SimpleCallBack;
import com.daltedex.android.http.exception.CooHttpException;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.crosswords.coin.CoinManager;
import com.daltedex.module_idiomhero.crosswords.coin.NetCoinStatus;
import com.daltedex.module_idiomhero.crosswords.model.MyPetModel;
import com.daltedex.module_idiomhero.crosswords.net.ApiService;
import com.daltedex.module_idiomhero.crosswords.pet.PetManager;
import com.daltedex.module_idiomhero.crosswords.pet.datasource.PetBean;
import com.daltedex.module_idiomhero.crosswords.view.StrokeGradientColorFontTextView;
import com.daltedex.module_idiomhero.utils.AnimationUtil;
import com.daltedex.module_idiomhero.utils.ContextUtil;
import com.daltedex.module_idiomhero.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 神宠解锁弹窗
 */

public class PetlllustrationDialog extends Dialog {
    private Context mContext;
    private ScaleAnimation mScaleAnimation;
    private TextView mGainPetIv;
    private ImageView mCloseIv;
    private RadioButton mZhuRb;
    private RadioButton mRentougouRb;
    private RadioButton mQipilangRb;
    private OnClickListener mListener;
    /**
     * Pets the player already owns; null after dismiss. A pet whose id is in this list has its buy
     * button hidden.
     */
    List<PetBean> mPets;
    private ViewGroup mGainPetLayout;
    private RelativeLayout rlSc2;
    private RelativeLayout rlSc1;
    private RelativeLayout rlSc3;
    private ImageView imgZhuRight;
    private ImageView imgQipilangRight;
    private ImageView imgRentougouRight;
    private ImageView imgRentougouLeft;
    private StrokeGradientColorFontTextView textHasGet;
    private TextView petSkill;
    private RadioGroup rgPet;
    private LoadingDialog loadingDialog;
    /**
     * Id of the pet on display. It is only ever 1001, 1002 or 1003, and PetCheckedChangeListener
     * and BuyPetClickListener read it.
     */
    int mCurrentPetId = 1001;
    private static final int Feizhu = 1001;
    private static final int Rentougou = 1002;
    private static final int Qipilang = 1003; //骑皮狼
    /**
     * Counts useCoin retries after NET_ERROR; reset to 0 on success or when retries run out.
     */
    private int index = 0;
    /**
     * Set to -1 just before setCurrentPetId checks a radio button, so the listener can skip the
     * click sound and stat for that check.
     */
    int tempPetId = 1001;

    public PetlllustrationDialog(Context context, List<PetBean> mPets) {
        super(context, R.style.dialog_scale);
        mContext = context;
        this.mPets = mPets;
        // All views are inflated and bound here in the constructor, before onCreate runs.
        init();
    }

    IpetIIIustration petIIIustration;

    public void setPetIIIustration(IpetIIIustration petIIIustration) {
        this.petIIIustration = petIIIustration;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        DisplayMetrics outMetrics = getContext().getResources().getDisplayMetrics();
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Full screen width, content height, centred.
        attr.width = outMetrics.widthPixels;
        getWindow().setAttributes(attr);
    }

    private void init() {
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_pet_lllustration, null);
        setContentView(dialogView);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        mGainPetIv = dialogView.findViewById(R.id.gain_pet);
        rlSc2 = dialogView.findViewById(R.id.rl_sc_1);
        rlSc1 = dialogView.findViewById(R.id.rl_sc_2);
        rlSc3 = dialogView.findViewById(R.id.rl_sc_3);
        petSkill = dialogView.findViewById(R.id.petskill);
        rgPet = dialogView.findViewById(R.id.Rg_pet);
        mZhuRb = dialogView.findViewById(R.id.mZhuRb);
        mRentougouRb = dialogView.findViewById(R.id.mRentougouRb);
        mQipilangRb = dialogView.findViewById(R.id.mQipilangRb);
        imgRentougouLeft = dialogView.findViewById(R.id.img_rentougou_left);
        textHasGet = dialogView.findViewById(R.id.textHasGet);
        textHasGet.setBorderColor(R.color.red_trans);
        imgZhuRight = dialogView.findViewById(R.id.img_zhu_right);
        imgQipilangRight = dialogView.findViewById(R.id.img_qipilang_right);
        imgRentougouRight = dialogView.findViewById(R.id.img_rentougou_right);
        mCloseIv = dialogView.findViewById(R.id.close);
        mGainPetLayout = dialogView.findViewById(R.id.gain_pet_icon);
        mScaleAnimation = AnimationUtil.initScaleAnim();
        // The radio-group listener must be attached before setCurrentPetId, because that method's
        // setChecked fires it to set mCurrentPetId.
        mGainPetLayout.setOnClickListener(new BuyPetClickListener(this));
        mCloseIv.setOnClickListener(new ClosePetClickListener(this));
        rgPet.setOnCheckedChangeListener(new PetCheckedChangeListener(this));
        setCurrentPetId();
        configView();
    }

    final void configView() {
        //埋点数据
        StatRecorder.record("path_idiomsword_yuanbao", "show_pet_info", mCurrentPetId == Feizhu ? 0 : (mCurrentPetId == Rentougou ? 1 : 2));

        // Reads catalog entries 0, 1 and 2 as pets 1001, 1002 and 1003 in that order, so the
        // catalog must hold at least three pets.
        PetBean petBean = PetManager.getInstance().getPets().get(0);
        PetBean petBean2 = PetManager.getInstance().getPets().get(1);
        PetBean petBean3 = PetManager.getInstance().getPets().get(2);
        //动画
        mGainPetLayout.setVisibility(View.VISIBLE);
        mGainPetLayout.startAnimation(mScaleAnimation);
        textHasGet.setVisibility(View.GONE);

        // A match on the current id swaps the buy button for the already-owned label.
        if (mPets != null) {
            for (int i = 0; i < mPets.size(); i++) {
                if (mCurrentPetId == mPets.get(i).getPet_id()) {
                    mGainPetLayout.clearAnimation();
                    mGainPetLayout.setVisibility(View.GONE);
                    textHasGet.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
        imgRentougouLeft.setVisibility(mCurrentPetId == Rentougou ? View.VISIBLE : View.INVISIBLE);
        imgRentougouRight.setVisibility(mCurrentPetId == Rentougou ? View.VISIBLE : View.INVISIBLE);
        rlSc2.setVisibility(mCurrentPetId == Rentougou ? View.VISIBLE : View.GONE);
        imgQipilangRight.setVisibility(mCurrentPetId == Qipilang ? View.VISIBLE : View.INVISIBLE);
        rlSc3.setVisibility(mCurrentPetId == Qipilang ? View.VISIBLE : View.GONE);
        imgZhuRight.setVisibility(mCurrentPetId == Feizhu ? View.VISIBLE : View.INVISIBLE);
        rlSc1.setVisibility(mCurrentPetId == Feizhu ? View.VISIBLE : View.GONE);
        // The three skill strings of the current pet, one per line.
        String text = mCurrentPetId == Feizhu ? petBean.getSkill_1_Str() + "\n" + petBean.getSkill_2_Str() + "\n" + petBean.getSkill_3_Str() :
                mCurrentPetId == Rentougou ? petBean2.getSkill_1_Str() + "\n" + petBean2.getSkill_2_Str() + "\n" + petBean2.getSkill_3_Str() :
                        petBean3.getSkill_1_Str() + "\n" + petBean3.getSkill_2_Str() + "\n" + petBean3.getSkill_3_Str();
        petSkill.setText(text);
        // The pet's level_index is shown as its coin price; checkCoinNum and useCoin use the same
        // value.
        mGainPetIv.setText((mCurrentPetId == Feizhu ? petBean.getLevel_index() + " " : mCurrentPetId == Rentougou ? petBean2.getLevel_index() + " " : petBean3.getLevel_index() + " ") + "元宝购买");
    }

    @Override
    public void dismiss() {
        // mPets is cleared after the window closes. ClosePetClickListener therefore reads its size
        // before calling dismiss.
        super.dismiss();
        if (mPets != null) {
            mPets = null;
        }
        if (mGainPetLayout != null) {
            mGainPetLayout.clearAnimation();
        }
    }

    public interface OnClickListener {
        void onAdClose();
    }

    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    /**
     * 检测硬币数量
     */
    final void checkCoinNum() {
        //弹出提示
        if (!NetworkUtil.isConnected(BaseUtil.getAppContext())) {
            // With no network it only shows a toast; no loading dialog or request is started.
            ToastUtil.showMessage(BaseUtil.getAppContext(), "网络异常");
            return;
        }
        // A new loading dialog is made on every buy click, but it is shown only if the host
        // activity is still alive.
        loadingDialog = new LoadingDialog();
        if (ContextUtil.activityIsAlive(mContext))
            loadingDialog.show(mContext);

        CoinManager.getInst().getCoin()
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Coins equal to or above the pet's level_index are enough. For example, a
                        // balance of 300 and a price of 300 go on to collectPet. The loading
                        // dialog stays up until getMyPets or a failure closes it.
                        if (aLong >= PetManager.getInstance().getPetById(mCurrentPetId).getLevel_index()) {
                            collectPet(mCurrentPetId + "");
                        } else {
                            Toast.makeText(mContext, "您当前元宝数为" + aLong + "，您的元宝不足", Toast.LENGTH_LONG).show();
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * 领取神宠
     */
    private void collectPet(String id) {
        // On success the pet is claimed on the server; owned pets are then reloaded and the coins
        // deducted.
        ApiService.getInstance().getPet(id, new SimpleCallBack<MyPetModel>() {

            @Override
            public void onError(CooHttpException e) {
                // If the activity is gone, both callbacks return early and leave the loading
                // dialog as it is.
                if (!ContextUtil.activityIsAlive(mContext))
                    return;
                loadingDialog.dismiss();
                Toast.makeText(mContext, "领取失败，请重试", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(MyPetModel myPetModel) {
                if (!ContextUtil.activityIsAlive(mContext))
                    return;
                if (myPetModel == null) {
                    loadingDialog.dismiss();
                    return;
                }
                // The toast comes right away; the owned list and the coin deduction finish later
                // and on their own.
                if (myPetModel.is_ok) {
                    getMyPets();
                    useCoin();
                    Toast.makeText(mContext, "恭喜解锁一只神宠", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mContext, "领取失败，请重试", Toast.LENGTH_LONG).show();
                    loadingDialog.dismiss();
                }
            }
        });
    }

    private void useCoin() {
        // Deducts the current pet's level_index. mCurrentPetId is read again on each retry.
        CoinManager.getInst()
                .useCoin(PetManager.getInstance().getPetById(mCurrentPetId).getLevel_index())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NetCoinStatus>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            // A failure to show this toast is recorded as a stat with the current
                            // thread name and is not rethrown.
                            ToastUtil.showMessage(getContext(), "网络有点慢，请检查");
                        } catch (Exception u) {
                            //异常捕获
                            StatRecorder.record("path_idiomsword_yuanbao", "exception", "thread_pet_name:" + (Thread.currentThread() != null ? Thread.currentThread().getName() : "empty"));
                        }

                    }

                    @Override
                    public void onNext(NetCoinStatus useInfo) {
                        if (useInfo == NetCoinStatus.COIN_NOT_ENOUGH) {
                            ToastUtil.showMessage(getContext(), "您的元宝不足哦");
                        } else if (useInfo == NetCoinStatus.NET_ERROR) {
                            ToastUtil.showMessage(getContext(), "网络有点慢，请检查");
                            // Each NET_ERROR shows a toast and calls useCoin again while index is
                            // under 15. That allows one try plus 15 retries, 16 calls in all,
                            // before index goes back to 0 and it stops.
                            if (index < 15) {
                                index++;
                                useCoin();
                            } else {
                                index = 0;
                            }

                        } else if (useInfo == NetCoinStatus.NET_SUCCESS) {
                            index = 0;
                        }
                    }
                });
    }

    private void getMyPets() {
        PetManager.getInstance().getMyPetsInfo(new SimpleCallBack<ArrayList<PetBean>>() {
            @Override
            public void onError(CooHttpException e) {
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(ArrayList<PetBean> petBeans) {
                // The loading dialog is closed before the alive check, so it closes even when the
                // redraw is skipped.
                loadingDialog.dismiss();
                if (!ContextUtil.activityIsAlive(mContext))
                    return;
                // Replacing mPets and calling configView hides the buy button for the pet just
                // claimed.
                mPets = petBeans;
                configView();
            }
        });
    }


    /**
     * Picks the first catalog pet, in PetManager order, that is not in mPets. For example, catalog
     * ids 1001, 1002, 1003 with 1001 owned select 1002 and check mRentougouRb.
     */
    private void setCurrentPetId() {
        // With no owned pets it returns at once and mCurrentPetId stays 1001.
        if (mPets == null || mPets.size() == 0) return;
        // When the player owns at least as many pets as the catalog holds, the scan is skipped and
        // 1001 stays current.
        if (mPets.size() < PetManager.getInstance().getPets().size()) {
            for (int i = 0; i < PetManager.getInstance().getPets().size(); i++) {
                tempPetId = PetManager.getInstance().getPets().get(i).getPet_id();
                for (int j = 0; j < mPets.size(); j++) {
                    if (tempPetId == mPets.get(j).getPet_id()) {
                        // 0 marks this catalog pet as owned so that the scan goes on to the next
                        // one.
                        tempPetId = 0;
                        break;
                    }
                }
                if (tempPetId != 0) {
                    mCurrentPetId = tempPetId;
                    // -1 tells PetCheckedChangeListener that the check below comes from code. The
                    // listener then resets tempPetId to 1001.
                    tempPetId = -1;
                    RadioButton radioButton = null;
                    if (mCurrentPetId == Feizhu) {
                        radioButton = mZhuRb;
                    } else if (mCurrentPetId == Rentougou) {
                        radioButton = mRentougouRb;
                    } else {
                        radioButton = mQipilangRb;
                    }
                    // This fires PetCheckedChangeListener, which sets mCurrentPetId again and
                    // calls configView. init then calls configView once more.
                    radioButton.setChecked(true);
                    return;
                }
            }
        }
    }


    public interface IpetIIIustration {
        void petCallbck(int petNum);
    }
}
