/*
 * Pages through the user's reward history into a RecyclerView. loadPage is the only place requests
 * start: it runs once in onCreate and again whenever scrolling shows the last row. The flags
 * mLoading and mHasMore, shared with its callbacks, keep one request in flight and stop paging
 * after the last page or a bad reply. Each page is appended to mList, which the adapter reads
 * directly, and the empty view follows whether mList holds anything.
 */
package com.daltedex.module_idiomhero.benefit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.benefit.model.BenefitPrizeHistory;
import com.daltedex.module_idiomhero.crosswords.net.ApiService;
import com.daltedex.module_idiomhero.crosswords.net.BaseResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.subscriptions.CompositeSubscription;

/**
 * The rewards granted so far, newest first. Scrolling to the end asks the server for the next
 * page, with the previous token of the last one, until a page comes back without a token.
 */
public class BenefitPrizeHistoryActivity extends BaseAppCompatActivity {
    private final CompositeSubscription mSubscription = new CompositeSubscription();
    private final List<BenefitPrizeHistory.HistoryList> mList = new ArrayList<>();
    private final HistoryAdapter mAdapter = new HistoryAdapter();
    private TextView mEmptyTv;
    /**
     * Empty for the first request; afterwards it holds the previous token of the last page
     * received.
     */
    private String mPageToken = "";
    private boolean mHasMore = true;
    private boolean mLoading;

    public static void start(Context context) {
        Intent intent = new Intent(context, BenefitPrizeHistoryActivity.class);
        // A context that is not an activity cannot start an activity without a new task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_benefit_prize_history);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        mEmptyTv = findViewById(R.id.tv_empty);
        RecyclerView recyclerView = findViewById(R.id.recycler);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // With an empty list both sides are -1, so this still fires; loadPage's flags
                // decide whether a request actually goes out.
                if (layoutManager.findLastVisibleItemPosition() >= mList.size() - 1) {
                    loadPage();
                }
            }
        });
        loadPage();
        StatRecorder.recordEvent("path_benefit_center", "prize_history_page_show");
    }

    private void loadPage() {
        // Skips while a request is pending or after paging has stopped.
        if (mLoading || !mHasMore) {
            return;
        }
        mLoading = true;
        mSubscription.add(ApiService.getInstance().getBenefitPrizeHistory(mPageToken,
                new ApiService.ObserverCallBack<BaseResponse<BenefitPrizeHistory>>() {
                    @Override
                    public void onNext(BaseResponse<BenefitPrizeHistory> response) {
                        mLoading = false;
                        // Any resultCode other than 2000, or a missing result, ends paging for
                        // this screen and warns the user.
                        if (response == null || response.resultCode != 2000 || response.result == null) {
                            mHasMore = false;
                            ToastUtil.showMessage(BenefitPrizeHistoryActivity.this, "网络异常，请稍候重试～");
                        } else {
                            List<BenefitPrizeHistory.HistoryList> page = response.result.history_list;
                            if (page != null) {
                                mList.addAll(page);
                                // The adapter reads mList itself, so this redraw is what shows the
                                // appended rows.
                                mAdapter.notifyDataSetChanged();
                            }
                            mPageToken = response.result.previous;
                            // Paging continues only when the page had rows and a non-empty token
                            // came back; an empty page or an empty token ends it.
                            mHasMore = page != null && !page.isEmpty() && !TextUtils.isEmpty(mPageToken);
                        }
                        // Runs on every reply, so the empty view matches the list after each page.
                        mEmptyTv.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // mHasMore is left unchanged, so the next scroll to the end retries with
                        // the same token.
                        mLoading = false;
                        mEmptyTv.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
                        ToastUtil.showMessage(BenefitPrizeHistoryActivity.this, "网络异常，请稍候重试～");
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes any pending page request so its callback does not touch the closed screen.
        mSubscription.clear();
    }

    private class HistoryAdapter extends RecyclerView.Adapter<HistoryHolder> {
        private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

        @NonNull
        @Override
        public HistoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new HistoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_benefit_prize_history, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull HistoryHolder holder, int position) {
            BenefitPrizeHistory.HistoryList item = mList.get(position);
            holder.title.setText(item.title);
            // A count of 5 shows as "+5".
            holder.count.setText(String.format("+%s", item.count));
            // Server times are in seconds.
            holder.time.setText(mFormat.format(new Date(item.time * 1000L)));
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }

    /**
     * Holds the three text views of one history row, so binding does not search the layout again.
     */
    private static class HistoryHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView count;
        final TextView time;

        HistoryHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            count = itemView.findViewById(R.id.count);
            time = itemView.findViewById(R.id.time);
        }
    }
}
