/*
 * Full-screen, non-cancellable guide dialog for the zero-price lottery. It shows a prize's image,
 * title, price and total code count, the player's lucky code, and a tip text with highlighted
 * parts. Data come through the arguments bundle built by getInstance and are read in onCreate; the
 * view then fills them in, or dismisses itself if no prize was given. Its one button opens the
 * lottery detail screen for the prize, dismisses the dialog and records a click stat; showing the
 * window records a show stat.
 */
package com.daltedex.module_idiomhero.crosswords.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.crosswords.model.ZeroGoodsModel;
import com.daltedex.module_idiomhero.zerolottery.ZeroLotteryDetailActivity;

/**
 * 零元抽奖引导弹窗
 */
public class ZeroLotteryGuideDialogTwo extends BaseDialogFragment implements View.OnClickListener {

    private Context mContext;
    private String mMyLuckyCode;
    private ZeroGoodsModel mGoodsBean;

    /**
     * Values go into the arguments bundle so they survive the system re-creating the fragment; the
     * model must be Serializable to be stored this way.
     */
    public static ZeroLotteryGuideDialogTwo getInstance(String parentTag, ZeroGoodsModel model, String luckyCode) {
        ZeroLotteryGuideDialogTwo dialog = new ZeroLotteryGuideDialogTwo();
        Bundle bundle = new Bundle();
        bundle.putString("parent_tag", parentTag);
        bundle.putSerializable("bean", model);
        bundle.putString("lucky_code", luckyCode);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        Bundle arguments = getArguments();
        // Without arguments both fields stay null, which makes onViewCreated dismiss the dialog.
        if (arguments != null) {
            mGoodsBean = (ZeroGoodsModel) arguments.getSerializable("bean");
            mMyLuckyCode = arguments.getString("lucky_code");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_zero_lottery_guide_two, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View tvSelectBtn = view.findViewById(R.id.tv_select_btn);
        tvSelectBtn.setVisibility(View.GONE);

        ImageView ivGoods = view.findViewById(R.id.iv_goods);
        TextView tvGoods = view.findViewById(R.id.tv_goods);
        TextView tvPrice = view.findViewById(R.id.tv_price);
        TextView tvLuckyCode = view.findViewById(R.id.tv_lucky_code);
        TextView tvTotalNum = view.findViewById(R.id.tv_total_num);
        TextView tvLuckyTips = view.findViewById(R.id.tv_lucky_tips);

        View btnGoZeroLottery = view.findViewById(R.id.btn_go_zero_lottery);
        btnGoZeroLottery.setOnClickListener(this);

        // With no prize the dialog closes right away and its views are left unfilled.
        if (mGoodsBean == null) {
            dismissAllowingStateLoss();
            return;
        }

        // The same default icon is shown while loading and on failure; dontAnimate skips the
        // fade-in.
        Glide.with(mContext).load(mGoodsBean.imgUrl).placeholder(R.drawable.zl_prize_default_ic)
                .error(R.drawable.zl_prize_default_ic).dontAnimate().into(ivGoods);
        tvGoods.setText(mGoodsBean.title);
        tvPrice.setText("价值:￥" + mGoodsBean.price);
        tvLuckyCode.setText(mMyLuckyCode);
        // Concatenating with an empty string passes text to setText, so a numeric count is shown
        // as digits rather than being taken as a string resource id.
        tvTotalNum.setText(mGoodsBean.totalCodeNum + "");

        // 构造字符串
        SpannableString spannableString = new SpannableString("恭喜！你获得了其中 1 份幸运码！\n" +
                "幸运码越多，中奖率越高！\n" +
                "可通过做任务获得更多幸运码哦~");
        // The offsets are tied to the text above: 10–11 is the digit 1 on the first line and 32–37
        // is 通过做任务 on the third line, so any edit to the text must move them.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 10, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 32, 37, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // 文字颜色
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FED80D")), 10, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FED80D")), 32, 37, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvLuckyTips.setText(spannableString);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The feature is requested before super, because the base call sets the dialog's content
        // view and requestFeature is rejected after that.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }

        super.onActivityCreated(savedInstanceState);

        if (window == null)
            return;
        // A transparent background and a layout of -1 by -1, which is match-parent in both
        // directions, give a full-screen overlay; the translucent status flag lets it draw under
        // the status bar.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(-1, -1);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        StatRecorder.recordEvent("path_zero_lottery", "key_zero_lottery_guide_two_show");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_go_zero_lottery) {
            // Opens the detail screen first, then dismisses the dialog and records the click.
            ZeroLotteryDetailActivity.start(mContext, mGoodsBean.prizeId, mGoodsBean.title);
            dismissAllowingStateLoss();
            StatRecorder.recordEvent("path_zero_lottery", "key_zero_lottery_guide_go_task_clk");
        }
    }
}
