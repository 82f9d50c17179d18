/*
 * Shows a full-screen, non-cancelable dialog that fills a progress bar over a short countdown,
 * then opens the benefit center and closes itself. The static helper builds and shows it only when
 * the benefit feature is allowed and the activity is alive, and then logs a show event. The
 * constructor inflates the layout, logs its own show event and queues the timer. dismiss cancels
 * any running timer.
 */
package com.daltedex.module_idiomhero.crosswords.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.benefit.BenefitCenterActivity;
import com.daltedex.module_idiomhero.common.IdiomHeroEntry;
import com.daltedex.module_idiomhero.utils.ContextUtil;

public class BenefitEntranceDialog extends Dialog {
    private CountDownTimer mDownTimer;
    int mRecordValue;

    /**
     * Both guards must pass; otherwise nothing is created, shown or logged.
     */
    public static void showBenefitEntranceDialog(Activity context,int recordValue) {
        if (IdiomHeroEntry.canShowBenefit() && ContextUtil.activityIsAlive(context)) {
            BenefitEntranceDialog dialog = new BenefitEntranceDialog(context);
            dialog.setRecordValuePre(recordValue);
            dialog.show();
            StatRecorder.recordEvent("path_benefit_center","key_benefit_entrance_dialog_show");
        }
    }

    public BenefitEntranceDialog(@NonNull Context context) {
        this(context, 0);
    }

    public BenefitEntranceDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.dialog_ad);
        // Content is built here, before onCreate, so setContentView and the show event run at
        // construction time even if the dialog is never shown.
        initDialogNew(context);

    }

    public void setRecordValuePre(int value) {
        this.mRecordValue = value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        WindowManager manager = getWindow().getWindowManager();
        Display display = manager.getDefaultDisplay();
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attr.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attr);
    }

    private void initDialog(Context context) {
        View content = LayoutInflater.from(context).inflate(R.layout.dialog_benefit_entrance, null);
        setContentView(content);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        ImageView close = content.findViewById(R.id.close);
        ImageView btnAct = content.findViewById(R.id.btn_act);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatRecorder.recordEvent("path_benefit_center", "key_benefit_entrance_dialog_close");
                if (mRecordValue>0) {
                    StatRecorder.recordEvent("path_benefit_center",String.format("benefit_entrance_dialog_close_from"+mRecordValue));
                }

                dismiss();
            }
        });
        btnAct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatRecorder.recordEvent("path_benefit_center", "key_benefit_entrance_dialog_click");
                if (mRecordValue>0) {
                    StatRecorder.recordEvent("path_benefit_center",String.format("benefit_entrance_dialog_click_from"+mRecordValue));
                }
                BenefitCenterActivity.start(getContext());
                dismiss();
            }
        });
    }

    private void initDialogNew(Context context) {
        View content = LayoutInflater.from(context).inflate(R.layout.dialog_benefit_entrance_new, null);
        setContentView(content);
        // Both cancel paths are disabled, so the dialog leaves the screen only through the
        // countdown or an explicit dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        StatRecorder.recordEvent("path_benefit_center","benefit_entrance_new_dialog_show");
        ProgressBar progressBar = content.findViewById(R.id.entrance_progress_bar);
        // The timer is created inside a post on the progress bar, so it starts from the view's
        // message queue rather than inside the constructor.
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                // Ticks every 20 ms for up to 3000 ms, and the first tick fires right away. Each
                // tick adds 5, so from 0 the bar reaches 100 after 20 ticks (about 400 ms). The
                // 21st tick then opens the benefit center and dismisses, which cancels the timer
                // before onFinish.
                mDownTimer = new CountDownTimer(3000,20) {
                    @Override
                    public void onTick(long l) {
                        // While the activity is not alive, ticks change nothing and the dialog
                        // stays up.
                        if (ContextUtil.activityIsAlive(context)) {
                            if (progressBar.getProgress() >= 100) {
                                BenefitCenterActivity.start(context);
                                dismiss();
                            } else {
                                progressBar.setProgress(progressBar.getProgress() + 5);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (ContextUtil.activityIsAlive(context)) {
                            BenefitCenterActivity.start(context);
                            dismiss();
                        }
                    }
                };
                mDownTimer.start();
            }
        });
    }

    @Override
    public void dismiss() {
        // The timer is cancelled and cleared after closing, so a later tick or onFinish does not
        // start the benefit center a second time.
        super.dismiss();
        if (mDownTimer != null) {
            mDownTimer.cancel();
            mDownTimer = null;
        }
    }

}
