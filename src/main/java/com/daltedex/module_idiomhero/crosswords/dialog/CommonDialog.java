/*
 * Base for full-screen, non-cancelable dialog fragments whose subclasses supply a layout id and
 * two setup hooks. The lifecycle calls them in order: onCreateView inflates getLayout() into
 * mRootView and resets the view cache, onViewCreated calls initView, and onActivityCreated styles
 * the window before calling getTu() and init(). View lookups go through a SparseArray cache that
 * is rebuilt on each inflate. show adds the fragment with a commit that tolerates state loss. A
 * listener set through setOnDismissListener is notified after the fragment's own dismiss handling.
 */
package com.daltedex.module_idiomhero.crosswords.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public abstract class CommonDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Id-to-view cache created in onCreateView; any lookup before that point throws a
     * NullPointerException.
     */
    private SparseArray<View> views;
    protected Context mContext;
    private DialogInterface.OnDismissListener mOnClickListener;
    protected View mRootView;

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Override
    public void onAttach( Context context ) {
        super.onAttach(context);
        // Kept for subclasses, but cleared in onDestroyView, so it is null once the view is torn
        // down even while the fragment is still attached.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState ) {
        mRootView = inflater.inflate(getLayout(), container, false);
        views = new SparseArray<>();
        return mRootView;
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState ) {
        super.onViewCreated(view, savedInstanceState);
        initView(view, savedInstanceState);
    }

    /** <p>无标题、透明背景、全屏窗口，然后调用initAd()与init()</p> */
    @Override
    public void onActivityCreated( Bundle savedInstanceState ) {
        Window window = getDialog().getWindow();
        if (null != window) {
            // requestFeature must come before super, which installs the fragment's view as the
            // dialog content; requesting a window feature after content is added throws.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        super.onActivityCreated(savedInstanceState);
        if (null != window) {
            // Transparent background with a 0.79 dim behind it, then the window fills the screen
            // and the status bar becomes translucent. initAd and init run only when a window
            // exists.
            window.setBackgroundDrawable(new ColorDrawable(0x0));
            window.setDimAmount(0.79f);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            initAd();
            init();
        }
    }

    private void initAd() {
        getTu();
    }

    protected void onAdClosed() {
        // 广告关闭
    }

    protected void onAdFailed() {
        // 广告请求失败
    }

    protected void onAdFull() {
        // 广告请求成功
    }


    @Override
    public void show( FragmentManager manager, String tag ) {
        try {
            // The commit allows state loss, so showing after the host has saved its state does not
            // throw. Any exception from the transaction is printed and the dialog is not added.
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mContext = null;
    }

    /*
     *
     * 获取指定视图（带缓存）
     * @param viewId 视图标识
     * @return 视图
     */
    @SuppressWarnings("unchecked")
    public View view( @IdRes int viewId ) {
        // A cached null looks the same as a miss, so an id absent from the layout is searched
        // again on every call. All three lookup methods share this behaviour.
        View view = views.get(viewId);
        if (view == null) {
            view = mRootView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    /**
     * <p>获取指定视图
     * @param id 布局中控件ID
     * @param <T> 视图类型
     * @return 视图
     */
    @SuppressWarnings({"unchecked"})
    @NonNull
    public <T extends View> T getView( @IdRes int id ) {
        View view = views.get(id);
        if (view == null) {
            view = mRootView.findViewById(id);
            views.put(id, view);
        }
        // Unchecked cast: a wrong T shows up as a ClassCastException where the caller assigns the
        // result, not here.
        return (T) view;
    }

    /**
     * <p>获取指定视图
     * @param id view的id
     * @param <T> view子类
     * @return 指定view或{@code null}
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public <T extends View> T getViewNullable( @IdRes int id ) {
        View view = views.get(id);
        if (view == null) {
            view = mRootView.findViewById(id);
            views.put(id, view);
        }
        return view == null ? null : (T) view;
    }

    public void setOnDismissListener( DialogInterface.OnDismissListener onClickListener ) {
        this.mOnClickListener = onClickListener;
    }

    @Override
    public void onDismiss( DialogInterface dialog ) {
        super.onDismiss(dialog);
        if (null != mOnClickListener) {
            // The external listener runs after the fragment's own dismiss handling, and only if
            // one was set.
            mOnClickListener.onDismiss(dialog);
        }
    }

    protected int getTu() {
        // Default is 0; onActivityCreated reaches this through initAd and does not use the result.
        return 0;
    }

    /** <p>获取布局</p> */
    protected abstract int getLayout();

    /**
     * <p>在onViewCreated中调用</p>
     */
    protected abstract void initView( View view, Bundle savedInstanceState );

    /**
     * <p>在onActivityCreated中、initAd之后调用</p>
     */
    protected abstract void init();
}
