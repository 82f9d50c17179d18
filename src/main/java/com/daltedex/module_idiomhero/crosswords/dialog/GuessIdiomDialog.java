/*
 * Shows a full-screen, slightly transparent dialog with the number of guess-idiom chances left for
 * a given server date, and starts a round when the start button is tapped. The count is read from
 * and written back to preferences under a key built from that date, so each date keeps its own
 * count, starting at 3.
 */
package com.daltedex.module_idiomhero.crosswords.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.manager.SoundManager;

public class GuessIdiomDialog extends Dialog {

    private Context mContext;
    private TextView mStartTv;
    private TextView mChanceTv;
    private int mChance;
    private String mServerDate;

    public GuessIdiomDialog(Context context, String serverDate) {
        super(context, R.style.dialog_guess);
        mContext = context;
        mServerDate = serverDate;
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        params.height = dm.heightPixels;
        params.width = dm.widthPixels;
        // Window alpha 0.85 makes the whole dialog slightly see-through over the screen behind it.
        params.alpha = 0.85f;
        getWindow().setAttributes(params);
    }

    private void init() {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_guess_idiom, null);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        mStartTv = view.findViewById(R.id.guess_start_btn);
        mChanceTv = view.findViewById(R.id.guess_chance);

        // The key is the fixed prefix plus the server date; a date with no stored value starts
        // with 3 chances.
        mChance = PrefUtil.getKeyInt("GUESS_IDIOM_CHANCE" + mServerDate, 3);
        // Negative stored counts are treated as 0, and a count of 0 is then displayed as 1, so the
        // label never shows 0.
        if (mChance <= 0) mChance = 0;
        mChanceTv.setText(" " + (mChance == 0 ? 1 : mChance) + " ");
        mStartTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                doStartClick();
            }
        });
    }

    final void doStartClick() {
        SoundManager.getSoundManager().playClickEnter();
        // The count is lowered and saved only when a listener is set, after onStart runs: a stored
        // 3 becomes 2, and a stored 0 becomes -1, which the next read clamps back to 0. Without a
        // listener the tap only closes the dialog.
        dismiss();
        if (mListener != null) {
            mListener.onStart();
            mChance--;
            PrefUtil.setKey("GUESS_IDIOM_CHANCE" + mServerDate, mChance);
        }
    }

    final void showNetErrorDialog() {
        NetErrorDialog netErrorDialog = new NetErrorDialog(getContext());
        netErrorDialog.setOnListener(new NetErrorDialog.NetErrorDialogListener() {
            @Override
            public void onReconnect() {

            }

            @Override
            public void onCancel() {

            }
        });

        netErrorDialog.show();
    }

    private OnClickListener mListener;

    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    public interface OnClickListener {
        void onStart();
    }

}
