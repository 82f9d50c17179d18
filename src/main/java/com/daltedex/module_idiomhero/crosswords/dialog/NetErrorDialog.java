/*
 * Builds a non-cancelable dialog offering cancel and reconnect, styled with the game typeface and
 * gradient button text. Each button dismisses the dialog first and then calls the matching method
 * of the optional listener. Every call to show also records a stat event.
 */
package com.daltedex.module_idiomhero.crosswords.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.common.StatConstants;
import com.daltedex.module_idiomhero.crosswords.view.StrokeGradientColorFontTextView;
import com.daltedex.module_idiomhero.utils.TypefaceManager;

public class NetErrorDialog extends Dialog {
    /**
     * Stays null until setOnListener is called. The buttons still dismiss the dialog when it is
     * null.
     */
    NetErrorDialogListener mListener = null;
    private Context mContext;


    public NetErrorDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        // The context is stored before initDialog because inflation and the color lookups there
        // need it.
        this.mContext = context;
        initDialog();
    }

    public void setOnListener(NetErrorDialogListener listener) {
        this.mListener = listener;
    }

    private void initDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_neterror, null);

        Typeface typeface = TypefaceManager.getInstance().getGameTypeface();
        TextView title = (TextView) view.findViewById(R.id.neterr_dialog_title);
        // The title keeps the default font when the game typeface is not available.
        if (typeface != null) {
            title.setTypeface(typeface);
        }

        StrokeGradientColorFontTextView cancelBtn = (StrokeGradientColorFontTextView) view.findViewById(R.id.neterr_dialog_cancelbtn);
        cancelBtn.setFontTextColor(mContext.getResources().getColor(R.color.idiom_level_name_start),
                mContext.getResources().getColor(R.color.idiom_level_name_end));
        cancelBtn.setBorderColor(R.color.idiom_level_name_border);

        StrokeGradientColorFontTextView reconncectBtn = (StrokeGradientColorFontTextView) view.findViewById(R.id.neterr_dialog_reconnectbtn);
        reconncectBtn.setFontTextColor(mContext.getResources().getColor(R.color.idiom_level_name_start),
                mContext.getResources().getColor(R.color.idiom_level_name_end));
        reconncectBtn.setBorderColor(R.color.idiom_level_name_border);

        // Clicks are handled on the container views, not on the styled text views, and dismiss
        // runs before the listener.
        view.findViewById(R.id.neterr_dialog_cancelcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });

        view.findViewById(R.id.neterr_dialog_reconncon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onReconnect();
                }

            }
        });

        setContentView(view);

        // Back press and outside touches are disabled, so only the two buttons close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
        // Recorded after super.show, once for each call to show.
        StatRecorder.record(StatConstants.MATRIX_PATH,
                "key_error_dialog_show", 1);
    }

    /**
     * Implemented by the caller to react after the dialog has closed through one of its two
     * buttons.
     */
    public interface NetErrorDialogListener {
        void onCancel();

        void onReconnect();
    }
}
