/*
 * Shows a non-cancelable reward dialog with a top image, a title and an optional subtitle, sized
 * to nearly the full screen width. Either factory method packs a drawable id or an image URL, plus
 * the texts, into the arguments. onCreate copies them into fields, onViewCreated applies them to
 * the layout and shrinks text for long content, and onClick closes the dialog from either button.
 * Statistics events are recorded only when the title exactly equals one of two fixed strings.
 */
package com.daltedex.module_idiomhero.benefit.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.zerolottery.dialog.BaseDialogFragment;
import com.daltedex.module_idiomhero.R;
import com.daltedex.permission.utils.DimentionUtil;
import com.daltedex.permission.utils.ScreenSizeUtil;

public class BenefitDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private static final String EXTRA_IMG_RES = "extra_img_res";
    private static final String EXTRA_IMG_URL = "extra_img_url";
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_SUB_TITLE = "extra_sub_title";

    /**
     * Stays 0 when the dialog is built from a URL, because getInt returns 0 for a missing key;
     * onViewCreated relies on that 0 to fall back to mImgUrl.
     */
    private int mImgRes;
    private String mImgUrl;
    private String mTitle;
    private String mSubTitle;


    /**
     * The URL variant leaves EXTRA_IMG_RES unset, which is how onViewCreated knows to load the
     * URL.
     */
    public static BenefitDialogFragment newInstance(String imgUrl, String title, String subTitle) {
        BenefitDialogFragment fragment = new BenefitDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_IMG_URL, imgUrl);
        bundle.putString(EXTRA_TITLE, title);
        bundle.putString(EXTRA_SUB_TITLE, subTitle);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static BenefitDialogFragment newInstance(int imgRes, String title, String subTitle) {
        BenefitDialogFragment fragment = new BenefitDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_IMG_RES, imgRes);
        bundle.putString(EXTRA_TITLE, title);
        bundle.putString(EXTRA_SUB_TITLE, subTitle);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, all four fields keep their defaults, so the view shows only what the
        // layout itself provides.
        if (bundle != null) {
            mImgRes = bundle.getInt(EXTRA_IMG_RES);
            mImgUrl = bundle.getString(EXTRA_IMG_URL);
            mTitle = bundle.getString(EXTRA_TITLE);
            mSubTitle = bundle.getString(EXTRA_SUB_TITLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        super.onActivityCreated(savedInstanceState);
        // Width is the screen width minus dimen_16; for example, 1080 px minus 48 px gives 1032
        // px. Height is a fixed dimension, whatever the content.
        window.setLayout(ScreenSizeUtil.getScreenSize().widthPixels - DimentionUtil.getDimen(R.dimen.dimen_16), DimentionUtil.getDimen(R.dimen.benefit_signin_dialog_height));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        hideTitle();
        // Inflated without a parent, so the root's XML layout params are not applied and the
        // window size set in onActivityCreated governs the dialog.
        View view = inflater.inflate(R.layout.dlg_benefit_reward, null);
        // Back presses and outside taps do not dismiss the dialog; only the two buttons handled in
        // onClick close it.
        setCancelable(false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.close).setOnClickListener(this);
        view.findViewById(R.id.bottom_btn).setOnClickListener(this);
        ImageView imgView = view.findViewById(R.id.top_img);
        // A drawable id takes priority over a URL. If neither is set, the image view keeps
        // whatever the layout gives it.
        if (mImgRes != 0) {
            imgView.setImageResource(mImgRes);
        } else if (!TextUtils.isEmpty(mImgUrl)) {
            Glide.with(getContext()).load(mImgUrl).dontAnimate().into(imgView);
        }
        TextView titleView = view.findViewById(R.id.title);
        if (!TextUtils.isEmpty(mTitle)) {
            titleView.setText(mTitle);
            // An 11-character title drops to 17sp, while a 10-character title keeps the layout's
            // size.
            if (mTitle.length() > 10) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) titleView.getLayoutParams();
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            }
        }
        if (!TextUtils.isEmpty(mSubTitle)) {
            TextView subTitleView = view.findViewById(R.id.sub_title);
            subTitleView.setText(mSubTitle);
            // a subtitle with three or more lines gets smaller text and tighter margins
            if (mSubTitle.indexOf("\n") > 0 && mSubTitle.indexOf("\n") < mSubTitle.lastIndexOf("\n")) {
                // For "a\nb\nc" the first newline is at index 1 and the last at 3, so this branch
                // runs. With a single newline the first and last indexes are equal, and a newline
                // at index 0 fails the first test.
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) titleView.getLayoutParams();
                params.topMargin = DimentionUtil.getDimen(R.dimen.dimen_1);
                // Setting the params back on the view applies the new margin and makes the view
                // request a new layout.
                titleView.setLayoutParams(params);

                params = (ConstraintLayout.LayoutParams) subTitleView.getLayoutParams();
                params.topMargin = DimentionUtil.getDimen(R.dimen.dimen_4);
                subTitleView.setLayoutParams(params);

            }
        }
        // The show event is recorded only for one fixed title, matched exactly.
        if (TextUtils.equals(mTitle, "明天签到可继续领取碎片哦～")) {
            StatRecorder.recordEvent("path_benefit_center", "sign_next_day_dialog_show");
        }
    }


    @Override
    public void onClick(View v) {
        // Taps that ClickUtils reports as fast clicks are ignored, so a rapid double tap neither
        // records an event twice nor dismisses twice.
        if (ClickUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.close) {
            if (TextUtils.equals(mTitle, "签到成功")) {
                StatRecorder.recordEvent("path_benefit_center", "sign_suc_dialog_close_click");
            }
            // dismissAllowingStateLoss lets the dialog close even after the host has saved its
            // state, where a plain dismiss would throw.
            dismissAllowingStateLoss();
        } else if (id == R.id.bottom_btn) {
            if (TextUtils.equals(mTitle, "签到成功")) {
                StatRecorder.recordEvent("path_benefit_center", "sign_suc_dialog_bottom_click");
            }
            dismissAllowingStateLoss();
        }
    }
}
