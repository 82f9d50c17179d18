/*
 * Builds, entirely in code, a rounded white dialog that asks whether to keep watching a reward
 * video. A message sits on top, reading "Watch the full video to get the reward". Below it are two
 * buttons, "Close ad" and "Continue watching", split by a thin divider. All sizes are given in dp
 * and converted to pixels. The button taps go to CloseAdClickListener and
 * ContinueWatchClickListener, which both receive this dialog. Callback declares the two matching
 * actions. The dialog cannot be cancelled, so one of the two buttons is the only way out.
 */
package com.daltedex.ads.naga.download;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class RewardHintDialog extends Dialog {

    public Context context;
    public Callback callback;

    public RewardHintDialog(@NonNull Context context, Callback cb) {
        super(context);
        this.context = context;
        this.callback = cb;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, because Android throws once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // A transparent window background lets the rounded GradientDrawable show at the
            // corners instead of the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        int radius = AdUtils2.dpToPx(10f, context);
        int width = AdUtils2.dpToPx(277f, context);
        int height = AdUtils2.dpToPx(115f, context);
        // The widths add up to fill the container: 138 + 1 (divider) + 138 = 277 dp. The heights
        // do as well: 81 for the hint plus 34 for the buttons gives the 115 dp container.
        int itemWidth = AdUtils2.dpToPx(138f, context);
        int itemHeight = AdUtils2.dpToPx(34f, context);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        GradientDrawable bgShape = new GradientDrawable();
        bgShape.setCornerRadius(radius);
        bgShape.setColor(Color.WHITE);
        relativeLayout.setBackground(bgShape);
        setContentView(relativeLayout, new ViewGroup.LayoutParams(width, height));

        int hintWidth = AdUtils2.dpToPx(277f, context);
        int hintHeight = AdUtils2.dpToPx(81f, context);
        TextView hint = new TextView(context);
        hint.setTextColor(0xff4d5769);
        hint.setTextSize(16);
        hint.setText("观看完整视频可获得奖励");
        hint.setGravity(Gravity.CENTER);
        GradientDrawable topCorner = new GradientDrawable();
        // setCornerRadii takes four x/y pairs in the order top-left, top-right, bottom-right,
        // bottom-left. Here only the top corners are rounded, to match the container.
        topCorner.setCornerRadii(new float[]{
                radius, radius,
                radius, radius,
                0, 0,
                0, 0
        });
        hint.setBackground(topCorner);
        relativeLayout.addView(hint, new RelativeLayout.LayoutParams(hintWidth, hintHeight));


        TextView closeAd = new TextView(context);
        closeAd.setTextColor(0xff141517);
        closeAd.setTextSize(16);
        closeAd.setText("关闭广告");
        closeAd.setGravity(Gravity.CENTER);
        GradientDrawable leftCorner = new GradientDrawable();
        leftCorner.setColor(0xffced9e0);
        // Only the bottom-left corner is rounded, so the button follows the container's lower-left
        // curve.
        leftCorner.setCornerRadii(new float[]{
                0, 0,
                0, 0,
                0, 0,
                radius, radius
        });
        closeAd.setBackground(leftCorner);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLayout.addView(closeAd, closeParams);

        int dividerWidth = AdUtils2.dpToPx(1f, context);
        TextView divider = new TextView(context);
        divider.setBackgroundColor(0xffa7b6c0);
        RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(dividerWidth, itemHeight);
        // Centering the 1 dp divider puts it exactly in the gap between the two 138 dp buttons.
        dividerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        dividerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLayout.addView(divider, dividerParams);

        TextView goOn = new TextView(context);
        goOn.setTextColor(0xff254785);
        goOn.setTextSize(16);
        goOn.setText("继续观看");
        goOn.setGravity(Gravity.CENTER);
        GradientDrawable rightCorner = new GradientDrawable();
        rightCorner.setColor(0xffced9e0);
        // Only the bottom-right corner is rounded, mirroring the close button.
        rightCorner.setCornerRadii(new float[]{
                0, 0,
                0, 0,
                radius, radius,
                0, 0,
        });
        goOn.setBackground(rightCorner);
        RelativeLayout.LayoutParams goOnParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        goOnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        goOnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLayout.addView(goOn, goOnParams);

        closeAd.setOnClickListener(new CloseAdClickListener(this));
        goOn.setOnClickListener(new ContinueWatchClickListener(this));

        // The back key and touches outside the dialog do nothing, so only the two buttons can
        // close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Declares the two outcomes that the dialog's buttons stand for.
     */
    public interface Callback {
        void onCloseAd();

        void onContinueWatch();
    }

}
