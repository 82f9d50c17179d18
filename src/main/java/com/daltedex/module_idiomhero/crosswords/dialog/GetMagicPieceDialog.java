/*
 * Shows, as a fragment dialog, how many magic pieces were earned, along with a Lottie animation.
 * The static show() packs the count into the fragment arguments. initView reads the count back,
 * fills the label and binds the get button, which closes the dialog. The layout comes from
 * getLayout().
 */
package com.daltedex.module_idiomhero.crosswords.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.lottie.LottieAnimUtils;

public class GetMagicPieceDialog extends CommonDialog {
    private int mMagicPieceCount;

    /**
     * The count is put in the fragment arguments after construction, before the fragment is shown.
     */
    public static void show(FragmentManager mFragmentManager, int magicPieceCount) {
        GetMagicPieceDialog dialog = new GetMagicPieceDialog();
        Bundle args = new Bundle();
        args.putInt("magicPieceCount", magicPieceCount);
        dialog.setArguments(args);
        // The dialog is shown under the tag "benefitEntranceDialog".
        dialog.show(mFragmentManager, "benefitEntranceDialog");
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_get_magic_piece;
    }

    @Override
    protected void init() {

    }

    @SuppressLint("DefaultLocale")
    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        // dismissAllowingStateLoss lets the button close the dialog even after the host has saved
        // its state.
        root.findViewById(R.id.tv_get).setOnClickListener(v -> dismissAllowingStateLoss());
        if (getArguments() != null) {
            // Without arguments the count stays 0, so the label ends in "x0"; a count of 3 gives a
            // label ending in "x3".
            mMagicPieceCount = getArguments().getInt("magicPieceCount");
        }
        ((TextView)root.findViewById(R.id.tv_piece_count)).setText(String.format("万能碎片x%d",mMagicPieceCount));
        LottieAnimUtils.startLottieAnim(root.findViewById(R.id.lottieAnimationView),"sp2_json",true);
    }

    /**
     * This is left empty; the only click handling is the get-button lambda in initView.
     */
    @Override
    public void onClick(View v) {
    }
}
