/*
 * Shows a card for collecting pieces: an animated piece, a play button whose text follows
 * MagicPieceHelper's count and claim state, an exchange button and a tip line. Button taps go to
 * an optional OnActionListener and are recorded as stats. bind must be called again to refresh the
 * texts when the helper's state changes.
 */
package com.daltedex.module_idiomhero.benefit.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.crosswords.utils.DimentionUtil;
import com.daltedex.module_idiomhero.lottie.LottieAnimUtils;
import com.daltedex.module_idiomhero.utils.MagicPieceHelper;

public class MagicPiecesView extends FrameLayout {

    private LottieAnimationView mLavPiece;
    private TextView mTvGoPlay;
    private TextView mTvGoChange;
    private TextView mTextViewTip;
    private OnActionListener mOnActionListener;


    public MagicPiecesView(@NonNull Context context) {
        super(context);
        initView();
    }

    public MagicPiecesView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MagicPiecesView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflates into this view itself, so the ids below are found among its own children; the
        // Lottie animation started here is cancelled in onDetachedFromWindow.
        inflate(getContext(), R.layout.layout_benefit_magic_piece, this);
        mLavPiece = findViewById(R.id.lav_piece);
        mTvGoPlay = findViewById(R.id.tv_go_play);
        mTvGoChange = findViewById(R.id.tv_go_change);
        mTextViewTip = findViewById(R.id.tv_tip);
        LottieAnimUtils.startLottieAnim(mLavPiece, "lottie/sp3_json", true);
        mTvGoPlay.setOnClickListener(v -> {
            // Matches the "已领完" state set in bind: when isAllPlay is true and canConsume is false,
            // the tap is ignored with no callback and no stat.
            if (MagicPieceHelper.getInst().isAllPlay() && !MagicPieceHelper.getInst().canConsume()) {
                return;
            }
            if (mOnActionListener != null) {
                mOnActionListener.onPlayClick();
            }
            StatRecorder.recordEvent("path_benefit_center", "play_go");
        });
        mTvGoChange.setOnClickListener(v -> {
            if (mOnActionListener != null) {
                mOnActionListener.onChangeClick();
            }
            StatRecorder.recordEvent("path_benefit_center", "exchange_go");
        });
        // Construction binds as active, and each construction records a magic_show stat;
        // bind(false) later swaps the tip to the ended message.
        bind(true);
        StatRecorder.recordEvent("path_benefit_center", "magic_show");
    }

    public void bind(boolean isActive) {
        // The text is chosen in order. It is "领取" when a piece can be claimed, otherwise progress
        // out of 5, so a count of 3 gives "去闯关3/5". The all-played, nothing-claimable case then
        // overrides both with "已领完", switches the background and records a magic_pass_all stat on
        // each such bind.
        String goPlayText = null;
        if (MagicPieceHelper.getInst().canConsume()) {
            goPlayText = "领取";
        } else {
            goPlayText = String.format("去闯关%d/5", MagicPieceHelper.getInst().getCurrentCount());
        }
        if (MagicPieceHelper.getInst().isAllPlay() && !MagicPieceHelper.getInst().canConsume()) {
            goPlayText = "已领完";
            mTvGoPlay.setBackgroundResource(R.drawable.ic_magic_unreward_bg);
            StatRecorder.recordEvent("path_benefit_center", "magic_pass_all");
        }
        if (mTvGoPlay != null) {
            mTvGoPlay.setText(goPlayText);
            if ("领取".equals(goPlayText)) {
                Drawable rightImg = getResources().getDrawable(R.drawable.icon_triangle);
                // The icon's bounds run from -20dp to -14dp across and 0 to 10dp down, a 6dp by
                // 10dp triangle shifted left of the usual right-drawable slot.
                rightImg.setBounds(DimentionUtil.dp2px(-20), 0, DimentionUtil.dp2px(-14), DimentionUtil.dp2px(10));
                mTvGoPlay.setCompoundDrawables(null, null, rightImg, null);
            } else {
                mTvGoPlay.setCompoundDrawables(null, null, null, null);
            }
        }
        mTextViewTip.setText(String.format("每闯%d关，必得万能碎片（可兑换任意奖品）", 5));
        // The inactive message replaces the every-5-rounds tip that was just set.
        if (!isActive) {
            mTextViewTip.setText("活动已结束，请参与其他任务");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the piece animation once the view leaves the window.
        mLavPiece.cancelAnimation();
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }

    public interface OnActionListener {
        void onPlayClick();

        void onChangeClick();
    }
}
