/*
 * Shows a full-screen, non-cancelable dialog listing the given permission names, each as a row
 * with a red dot and a text, plus a close button and a go-to-permission button.
 * showPermissionStatementDialog builds it only for a live activity, attaches the callback and
 * shows it. The constructor builds the whole view at once, and a null or empty list sets no
 * content at all. Clicks run through the auto-track tracer into onClick_aroundBody0, which reports
 * close or go-permission to the callback and always dismisses.
 */
package com.daltedex.module_idiomhero.crosswords.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.common.StatConstants;
import com.daltedex.module_idiomhero.crosswords.utils.DimentionUtil;
import com.daltedex.module_idiomhero.utils.ContextUtil;
import com.cloud.autotrack.tracer.aspect.AutoTrackTracer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PermissionStatementDialog extends Dialog implements View.OnClickListener{

    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    /**
     * Names shown one per row; read only while the constructor builds the view.
     */
    private String[] mPermissionList;

    private ClickCallback mListener;

    static {
        ajc$preClinit();
    }

    // Join point metadata used by the auto-track aspect woven around onClick.
    private static void ajc$preClinit() {
        Factory factory = new Factory("PermissionStatementDialog.java", PermissionStatementDialog.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.daltedex.module_idiomhero.crosswords.dialog.PermissionStatementDialog",
                        "android.view.View", "v", "", "void"), 115);
    }

    /**
     * Does nothing when ContextUtil reports the activity is not alive, so no window is shown for a
     * finishing activity.
     */
    public static void showPermissionStatementDialog(Activity activity, String[] permissions, ClickCallback clickCallback) {
        if (ContextUtil.activityIsAlive(activity)){
            PermissionStatementDialog dialog = new PermissionStatementDialog(activity, permissions);
            dialog.setListener(clickCallback);
            dialog.show();
        }
    }

    public PermissionStatementDialog(@NonNull Context context, String[] permissionList) {
        this(context, 0, permissionList);
    }

    /**
     * initDialog runs inside the constructor, so the content view is built before show triggers
     * onCreate.
     */
    public PermissionStatementDialog(@NonNull Context context, int themeResId, String[] permissionList) {
        super(context, R.style.dialog_ad);
        mPermissionList = permissionList;
        initDialog(context);
    }

    public void setListener(ClickCallback listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no window nothing is resized; otherwise the window is centered and stretched to
        // fill the screen in both directions.
        Window dialogWindow = getWindow();
        if (dialogWindow == null) {
            return;
        }

        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }

    private void initDialog(Context context){
        String[] permissions = mPermissionList;
        // With a null or empty list the dialog gets no content view and keeps the default
        // cancelable behavior.
        if (permissions == null || permissions.length < 1) {
            return;
        }

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_permission_statement, null);
        setContentView(view);
        // Back presses and outside touches cannot close it, so the user must press one of the two
        // buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        LinearLayout contentLayout = view.findViewById(R.id.ll_permission_list);
        view.findViewById(R.id.iv_go_permission).setOnClickListener(this);

        // Only rows after the first get 20 dp of left padding; for example, three names get
        // paddings of 0, 20 and 20 dp.
        int index = 0;
        for (String name : permissions) {
            LinearLayout layout  = new LinearLayout(context);
            layout.setGravity(Gravity.CENTER);

            View view1 = new View(context);
            // Each row starts with a 10 x 10 dp dot, converted to pixels by DimentionUtil.dp2px.
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(DimentionUtil.dp2px(10),DimentionUtil.dp2px(10));
            view1.setLayoutParams(params1);
            view1.setBackgroundResource(R.drawable.shape_red_dot_with_stroke);
            layout.addView(view1);

            TextView textView = new TextView(context);
            textView.setTextSize(15);
            textView.setText(name);
            textView.setTextColor(Color.parseColor("#31240A"));
            layout.addView(textView);
            // Puts a 12 dp gap between the dot and the name.
            textView.setPadding(DimentionUtil.dp2px(12),0,0,0);

            contentLayout.addView(layout);

            if (index != 0){
                layout.setPadding(DimentionUtil.dp2px(20),0,0,0);
            }
            index++;
        }
        // Logged once per constructed dialog that has content, not once per show.
        StatRecorder.recordEvent(StatConstants.MATRIX_PATH, "show_permission_statement_dialog");
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Called through the closure when the tracer proceeds. With no callback, any click just
     * dismisses. Otherwise close calls onClosed and go-permission calls onGoPermission, and the
     * dialog dismisses after the callback returns.
     */
    static final void onClick_aroundBody0(PermissionStatementDialog dialog, View v, JoinPoint joinPoint) {
        if (dialog.mListener == null){
            dialog.dismiss();
            return;
        }

        if (v.getId() == R.id.iv_close){
            dialog.mListener.onClosed();
        }else if (v.getId() == R.id.iv_go_permission){
            dialog.mListener.onGoPermission();
        }
        dialog.dismiss();
    }

    // The click body runs through the auto-track aspect's around advice.
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        AutoTrackTracer tracer = AutoTrackTracer.aspectOf();
        Object[] args = {this, v, joinPoint};
        tracer.aroundOnClick(new PermissionStatementDialog$AjcClosure1(args).linkClosureAndJoinPoint(69648));
    }


    public interface ClickCallback {
        void onGoPermission();  // 去设置应用权限
        void onClosed();        // 关闭弹框
    }

}
