/*
 * Dialog that loads the current user's lucky codes for one prize and shows them in a three-column
 * grid, or shows an error line instead of the grid. The prize id comes from the arguments that
 * newInstance sets, and onCreate reads it. onViewCreated wires the close button, finds the
 * container, starts the request and records a show event. The request's subscription is held until
 * onDismiss cancels it, so a late reply never reaches a dismissed dialog.
 */
package com.daltedex.module_idiomhero.zerolottery.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.crosswords.net.BaseResponse;
import com.daltedex.module_idiomhero.zerolottery.ZeroLotteryService;
import com.daltedex.module_idiomhero.zerolottery.model.ZeroLotteryMyLuckyCodeResult;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class MyLuckyCodeDialogFragment extends BaseDialogFragment implements View.OnClickListener {


    /**
     * Uses the same key string as the task fragment's extra; onCreate reads the prize id back with
     * it.
     */
    public static final String EXTRA_PRIZE_D = "extra_prize_id";
    private int mPrizeId;
    private FrameLayout mContainer;
    /**
     * The single pending request; onDismiss unsubscribes it and sets the field to null.
     */
    private Subscription mSubscription;

    public static MyLuckyCodeDialogFragment newInstance(int prizeId) {

        MyLuckyCodeDialogFragment fragment = new MyLuckyCodeDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_PRIZE_D, prizeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPrizeId = getArguments().getInt(EXTRA_PRIZE_D);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        super.hideTitle();
        return inflater.inflate(R.layout.dlg_my_lucky_code, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.close).setOnClickListener(this);
        // Both the grid and the error hint are looked up inside this container.
        mContainer = (FrameLayout) view.findViewById(R.id.container);

        fetchData();

        StatRecorder.recordEvent("path_zero_lottery", "my_lucky_code_dialog_show");
    }

    private void fetchData() {
        // Replies are delivered on the main thread, so the callbacks can update views directly.
        mSubscription = NetHandler.createService(ZeroLotteryService.class)
                .queryMyLuckCode(AccountUtil.getAuthToken(), mPrizeId)
                .subscribeOn(BackgroundExecutor.postui())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<ZeroLotteryMyLuckyCodeResult>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        e.printStackTrace();

                        bindError("网络异常，请稍后重试");
                    }

                    @Override
                    public void onNext(BaseResponse<ZeroLotteryMyLuckyCodeResult> response) {
                        // Success needs resultCode 2000 and a non-null result. Any other code is
                        // shown with its number, and a null response gets its own text.
                        if (response != null
                                && response.resultCode == 2000
                                && response.result != null) {

                            onLuckyCodeResult(response.result);

                        }else if(response!=null){
                            bindError(String.format("服务器出错，请稍候重试，错误码:%s", response.resultCode));
                        }else{
                            bindError("请求返回为空，请稍候重试");
                        }
                    }
                });


    }

    /**
     * The unchecked warnings come from CodeAdapter extending the raw RecyclerView.Adapter type.
     */
    @SuppressWarnings("unchecked")
    private void onLuckyCodeResult(ZeroLotteryMyLuckyCodeResult response) {

        RecyclerView recyclerView = (RecyclerView) mContainer.findViewById(R.id.recyclerview);
        // Three codes per row; for example, seven codes fill rows of 3, 3 and 1.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

        // The adapter reads response.codes directly; a null list is shown as an empty grid.
        CodeAdapter adapter = new CodeAdapter(response.codes);
        // Leaves gaps of 20 dp to the right of each cell and 16 dp below it; the decoration's
        // constructor converts them to pixels.
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(20, 16));
        recyclerView.setAdapter(adapter);


    }


    /**
     * Makes the error text visible beside whatever the container already holds; the grid is not
     * cleared.
     */
    private void bindError(String message) {
        TextView errorHint = (TextView) mContainer.findViewById(R.id.error_hint);
        errorHint.setVisibility(View.VISIBLE);

        errorHint.setText(message);
    }


    @Override
    public void onClick(View v) {

        // The close event is recorded after the dismiss is requested. Allowing state loss lets the
        // dialog close even after the host has saved its state.
        if (v.getId() == R.id.close) {
            dismissAllowingStateLoss();

            StatRecorder.recordEvent("path_zero_lottery", "my_lucky_code_dialog_close_click");
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Only a still-active subscription is unsubscribed; setting the field to null makes a
        // second dismiss do nothing.
        if (mSubscription != null) {
            if (!mSubscription.isUnsubscribed()) {
                mSubscription.unsubscribe();
            }
            mSubscription = null;
        }
    }

    /**
     * Binds each code string to one cell; the list is kept as passed in, not copied.
     */
    static class CodeAdapter extends RecyclerView.Adapter {

        List<String> mData;

        CodeAdapter(List<String> data) {
            mData = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.zld_my_lucky_code_item_view, null);
            return new HolderCode(inflate);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof HolderCode) {
                ((HolderCode) holder).bind(mData.get(position));
            }
        }

        @Override
        public int getItemCount() {
            // Returning zero for a null list means onBindViewHolder is never asked to call get on
            // it.
            return mData == null ? 0 : mData.size();
        }
    }

    /**
     * Holds the cell's code TextView, which is found once when the holder is created.
     */
    static class HolderCode extends RecyclerView.ViewHolder {

        final TextView tv;

        public HolderCode(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.code);
        }

        public void bind(String s) {
            tv.setText(s);
        }
    }

}
