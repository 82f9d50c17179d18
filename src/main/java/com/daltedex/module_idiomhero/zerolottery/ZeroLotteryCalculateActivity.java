/*
 * Screen that loads the calculation details for one prize id and shows them as four labelled value
 * blocks plus a striped list of time/value records. Callers open it through start, which puts the
 * id in the intent; onCreate reads it, inflates the layout, then bindView wires the clicks and
 * fires the single network request. The response arrives on the main thread and either fills the
 * views or shows a centred toast. The request subscription sits in a composite that onDestroy
 * clears.
 */
package com.daltedex.module_idiomhero.zerolottery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.utils.StatusBarUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.crosswords.net.BaseResponse;
import com.daltedex.module_idiomhero.zerolottery.dialog.CalcualteRuleDialogFragment;
import com.daltedex.module_idiomhero.zerolottery.model.RecordItem;
import com.daltedex.module_idiomhero.zerolottery.model.ZeroLotteryCalculateInfo;
import com.daltedex.module_idiomhero.zerolottery.view.CalculateBlockView;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class ZeroLotteryCalculateActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Intent extra keys that start and parseData must both use to pass the title and prize id.
     */
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_PRIZE_ID = "extra_prize_id";
    private String mPrizeTitle;
    private int mPrizeId;
    private View mMoreContainer;
    /**
     * Holds in-flight request subscriptions; it is created before bindView so fetchData can add to
     * it, and it is cleared and nulled in onDestroy.
     */
    private CompositeSubscription mCompositeSubscription;
    private CalculateBlockView mLuckyCodeView;
    private CalculateBlockView mSumView;
    private CalculateBlockView mTotalLuckyCodeView;
    private CalculateBlockView mStaticNumView;

    /**
     * The NEW_TASK flag lets this be called with a non-activity context without the launch being
     * rejected.
     */
    public static void start(Context context, int prizeId, String prizeTitle) {
        Intent starter = new Intent(context, ZeroLotteryCalculateActivity.class);
        starter.putExtra(ZeroLotteryCalculateActivity.EXTRA_TITLE, prizeTitle);
        starter.putExtra(ZeroLotteryCalculateActivity.EXTRA_PRIZE_ID, prizeId);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    /**
     * parseData must run before bindView, because bindView calls fetchData, which sends mPrizeId;
     * the composite must also exist before that call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.changeStatusBarV1(this, 0, true);
        parseData();
        setContentView(R.layout.zero_lottery_calculate_activity);
        mCompositeSubscription = new CompositeSubscription();
        bindView();
        StatRecorder.recordEvent("path_zero_lottery", "calculate_info_page_show");
    }

    /**
     * Finds the four value blocks and routes back, rule, more_container and more_button clicks to
     * onClick, then starts the request.
     */
    private void bindView() {
        findViewById(R.id.back).setOnClickListener(this);
        mLuckyCodeView = (CalculateBlockView) findViewById(R.id.lucky_code_view);
        mSumView = (CalculateBlockView) findViewById(R.id.sum_view);
        mTotalLuckyCodeView = (CalculateBlockView) findViewById(R.id.total_lucky_code_view);
        mStaticNumView = (CalculateBlockView) findViewById(R.id.static_num_view);
        mMoreContainer = findViewById(R.id.more_container);
        mMoreContainer.setOnClickListener(this);
        mMoreContainer.findViewById(R.id.more_button).setOnClickListener(this);
        findViewById(R.id.rule_button).setOnClickListener(this);
        fetchData();
    }

    /**
     * Requests the calculation info for mPrizeId with the current auth token. Results are observed
     * on the main thread so bindData and bindError can touch views directly, and the subscription
     * goes into the composite so onDestroy can unsubscribe it.
     */
    private void fetchData() {
        Subscription subscription = NetHandler.createService(ZeroLotteryService.class)
                .queryCalculateInfo(AccountUtil.getAuthToken(), mPrizeId)
                .subscribeOn(BackgroundExecutor.postui())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<ZeroLotteryCalculateInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        bindError("网络异常，请稍后重试");
                    }

                    @Override
                    public void onNext(BaseResponse<ZeroLotteryCalculateInfo> response) {
                        // Success needs a non-null response, resultCode 2000 and a non-null
                        // result. A response with, say, resultCode 5001 gives a server-error toast
                        // that contains 5001, and a null response gets its own message.
                        if (response != null && response.resultCode == 2000 && response.result != null) {
                            bindData(response.result);
                        } else if (response != null) {
                            bindError(String.format("服务器出错，请稍候重试，错误码:%s", response.resultCode));
                        } else {
                            bindError("请求返回为空，请稍候重试");
                        }
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Fills each block with a value and its fixed label, then builds a new vertical layout manager
     * and adapter over recordList. The adapter keeps the list as given, so recordList must be
     * non-null or getItemCount throws.
     */
    private void bindData(ZeroLotteryCalculateInfo info) {
        mLuckyCodeView.bind(info.luckyCode, "中奖码");
        mSumView.bind(String.valueOf(info.sum), "时间取值之和");
        mTotalLuckyCodeView.bind(String.valueOf(info.totalLuckyCodeNum), "奖品总需幸运码");
        mStaticNumView.bind(String.valueOf(info.staticNum), "固定值");
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new ItemAdapter(info.recordList));
    }

    /**
     * A missing prize id falls back to -1, which fetchData still sends to the server.
     */
    private void parseData() {
        Intent intent = getIntent();
        mPrizeTitle = intent.getStringExtra(EXTRA_TITLE);
        mPrizeId = intent.getIntExtra(EXTRA_PRIZE_ID, -1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCompositeSubscription != null) {
            // clear unsubscribes every pending request, so no callback reaches this activity's
            // views after it is destroyed.
            mCompositeSubscription.clear();
            mCompositeSubscription = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; a click on more_container itself matches no branch, so it is
        // consumed and nothing happens.
        int i = v.getId();
        if (i == R.id.back) {
            finish();
        } else if (i == R.id.rule_button) {
            CalcualteRuleDialogFragment fragment = CalcualteRuleDialogFragment.newInstance();
            // commitAllowingStateLoss avoids the IllegalStateException a normal commit throws when
            // the click lands after the state is saved; the dialog may then not come back on
            // restore.
            getSupportFragmentManager().beginTransaction().add(fragment, "calculate_rule").commitAllowingStateLoss();
            StatRecorder.recordEvent("path_zero_lottery", "calculate_rule_button_click");
        } else if (i == R.id.more_button) {
            mMoreContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Every failure path reports only through a centred toast and leaves the screen as it was.
     */
    private void bindError(String errorMsg) {
        ToastUtil.showMessageInCenter(getContext(), errorMsg);
    }

    /**
     * Returns the activity itself as the Context for toasts and the layout manager.
     */
    private Context getContext() {
        return this;
    }

    /**
     * Adapter that shows one HolderItem row per record, in list order.
     */
    static class ItemAdapter extends RecyclerView.Adapter {
        List<RecordItem> mData;

        ItemAdapter(List<RecordItem> data) {
            mData = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zld_calculate_item_view, null);
            return new HolderItem(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The check always passes here, since onCreateViewHolder only creates HolderItem.
            if (holder instanceof HolderItem) {
                ((HolderItem) holder).bind(position, mData.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }

    static class HolderItem extends RecyclerView.ViewHolder {

        static final int COLOR_1 = Color.parseColor("#FFF8EF");
        final TextView timeTv;
        final TextView valueTv;

        public HolderItem(View itemView) {
            super(itemView);
            timeTv = (TextView) itemView.findViewById(R.id.time);
            valueTv = (TextView) itemView.findViewById(R.id.value);
        }

        /**
         * Both branches set a colour because recycled rows keep the background of their earlier
         * position: row 0 gets COLOR_1, row 1 white, row 2 COLOR_1 again.
         */
        public void bind(int position, RecordItem recordItem) {
            timeTv.setText(recordItem.time);
            valueTv.setText(recordItem.value);
            // Alternate row backgrounds
            if (position % 2 == 0) {
                itemView.setBackgroundColor(COLOR_1);
            } else {
                itemView.setBackgroundColor(Color.WHITE);
            }
        }
    }

}
