/*
 * Handles taps on the lottery screen's task buttons, reaching onClick_aroundBody0 through
 * AutoTrackTracer.aroundOnClick and LotteryActivity$7$AjcClosure1. A button labeled "领取" is
 * relabeled "已领取" and disabled. haveExchangeCount then rises by one, is saved, is passed to
 * luckPan, and sets a per-button flag. Any other label spends HP through consumeHP, or opens an
 * AddHpDialog whose LotteryActivity$7$1 callback adds 2 HP and calls consumeHP again. In either
 * case, a stat chosen by button id and label is then recorded.
 */
package com.daltedex.module_idiomhero.crosswords.activity;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.cloud.autotrack.tracer.aspect.AutoTrackTracer;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.common.StatConstants;
import com.daltedex.module_idiomhero.crosswords.dialog.AddHpDialog;
import com.daltedex.module_idiomhero.utils.ContextUtil;
import com.daltedex.module_idiomhero.utils.NetworkUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LotteryActivity$7 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final /* synthetic */ LotteryActivity lotteryActivity;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("LotteryActivity.java", LotteryActivity$7.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.daltedex.module_idiomhero.crosswords.activity.LotteryActivity$7",
                        "android.view.View", "v", "", "void"), 589);
    }

    LotteryActivity$7(LotteryActivity activity) {
        this.lotteryActivity = activity;
    }

    static final void onClick_aroundBody0(LotteryActivity$7 listener, View view, JoinPoint joinPoint) {
        // The listener must be attached only to Buttons; any other view type throws
        // ClassCastException here.
        Button button = (Button)view;
        // The branch is picked from the label text alone: "领取" takes the claim path, and any other
        // label takes the HP-and-stats path.
        if (button.getText().equals("领取")) {
            ((Button)view).setText("已领取");
            // A disabled button no longer delivers taps to this listener, so a claim is counted
            // once per button while it stays disabled.
            view.setEnabled(false);
            // The field is incremented first and the new total is stored; for example, 2 becomes 3
            // and 3 is written under "have_exchange_count".
            listener.lotteryActivity.haveExchangeCount = listener.lotteryActivity.haveExchangeCount + 1;
            PrefUtil.setKey("have_exchange_count", listener.lotteryActivity.haveExchangeCount);
            listener.lotteryActivity.luckPan.updateActionButton(listener.lotteryActivity.haveExchangeCount);
            // Each of the six button ids sets its own boolean pref. Any other id still counts and
            // shows the toast but sets no flag.
            int viewId = view.getId();
            if (viewId == R.id.btn_paint1_exchange) {
                PrefUtil.setKey("cj_level5", true);
            } else if (viewId == R.id.btn_paint2_exchange) {
                PrefUtil.setKey("cj_star30", true);
            } else if (viewId == R.id.btn_paint4_exchange) {
                PrefUtil.setKey("cj_level29", true);
            } else if (viewId == R.id.btn_paint7_exchange) {
                PrefUtil.setKey("cj_star45", true);
            } else if (viewId == R.id.btn_paint10_exchange) {
                PrefUtil.setKey("cj_level39", true);
            } else if (viewId == R.id.btn_8_exchange) {
                PrefUtil.setKey("cj_star99", true);
            }

            Toast.makeText(listener.lotteryActivity, "收获1次抽手机机会", 0).show();
        } else {
            // consumeHP runs for level mCurrentLevel + 1 only when currentUserHp is above 0 and
            // the network is connected. With 0 HP or no network, the dialog path is taken.
            if (listener.lotteryActivity.currentUserHp > 0 && NetworkUtil.isConnected(listener.lotteryActivity)) {
                listener.lotteryActivity.consumeHP(listener.lotteryActivity.mCurrentLevel + 1, view);
            } else if (ContextUtil.activityIsAlive(listener.lotteryActivity)) {
                AddHpDialog dialog = new AddHpDialog(listener.lotteryActivity, listener.lotteryActivity.mHpModel);
                // The callback keeps this listener and the clicked view, so the HP spend after the
                // video targets the same button.
                dialog.setCallback(new LotteryActivity$7$1(listener, view));
                dialog.show();
            }

            // Stats are recorded after either HP path, including when no dialog was shown.
            int viewId = view.getId();
            // The label "去完成" selects the _GO events; any other non-claim label falls to the
            // _PROGRESS chain for the same six ids, and other ids record nothing.
            if (button.getText().equals("去完成")) {
                if (viewId == R.id.btn_paint1_exchange) {
                    StatRecorder.record(StatConstants.MATRIX_PATH, "KEY_CLICK_TASK_LEVEL5_GO", 1);
                } else if (viewId == R.id.btn_paint2_exchange) {
                    StatRecorder.record(StatConstants.MATRIX_PATH, "KEY_CLICK_TASK_STAR30_GO", 1);
                } else if (viewId == R.id.btn_paint4_exchange) {
                    StatRecorder.record(StatConstants.MATRIX_PATH, "KEY_CLICK_TASK_LEVEL29_GO", 1);
                } else if (viewId == R.id.btn_paint7_exchange) {
                    StatRecorder.record(StatConstants.MATRIX_PATH, "KEY_CLICK_TASK_STAR45_GO", 1);
                } else if (viewId == R.id.btn_paint10_exchange) {
                    StatRecorder.record(StatConstants.MATRIX_PATH, "KEY_CLICK_TASK_LEVEL39_GO", 1);
                } else if (viewId == R.id.btn_8_exchange) {
                    StatRecorder.record(StatConstants.MATRIX_PATH, "KEY_CLICK_TASK_STAR99_GO", 1);
                }
            } else if (viewId == R.id.btn_paint1_exchange) {
                StatRecorder.record(StatConstants.MATRIX_PATH, "KEY_CLICK_TASK_LEVEL5_PROGRESS", 1);
            } else if (viewId == R.id.btn_paint2_exchange) {
                StatRecorder.record(StatConstants.MATRIX_PATH, "KEY_CLICK_TASK_STAR30_PROGRESS", 1);
            } else if (viewId == R.id.btn_paint4_exchange) {
                StatRecorder.record(StatConstants.MATRIX_PATH, "KEY_CLICK_TASK_LEVEL29_PROGRESS", 1);
            } else if (viewId == R.id.btn_paint7_exchange) {
                StatRecorder.record(StatConstants.MATRIX_PATH, "KEY_CLICK_TASK_STAR45_PROGRESS", 1);
            } else if (viewId == R.id.btn_paint10_exchange) {
                StatRecorder.record(StatConstants.MATRIX_PATH, "KEY_CLICK_TASK_LEVEL39_PROGRESS", 1);
            } else if (viewId == R.id.btn_8_exchange) {
                StatRecorder.record(StatConstants.MATRIX_PATH, "KEY_CLICK_TASK_STAR99_PROGRESS", 1);
            }
        }

    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        // The order in the state array must match LotteryActivity$7$AjcClosure1.run: listener,
        // view, join point.
        AutoTrackTracer tracer = AutoTrackTracer.aspectOf();
        Object[] state = {this, view, joinPoint};
        tracer.aroundOnClick(new LotteryActivity$7$AjcClosure1(state).linkClosureAndJoinPoint(69648));
    }
}
