/*
 * Screen that shows rewards in a two-column grid, opened through `start`. `onCreate` applies a
 * translucent status bar, inflates the layout and wires the views. It then records a show event
 * under `path_benefit_center`. The only click handled is the back icon, which finishes the
 * activity.
 */
package com.daltedex.module_idiomhero.benefit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.benefit.adapter.ShowRewardAdapter;
import com.daltedex.module_idiomhero.utils.StatusBarUtil;
import com.daltedex.module_idiomhero.zerolottery.task.SpaceItemDecoration;

public class ShowRewardActivity extends BaseAppCompatActivity implements View.OnClickListener {
    public static void start(Context context) {
        Intent intent = new Intent(context, ShowRewardActivity.class);
        // If `context` is not an Activity, Android requires `FLAG_ACTIVITY_NEW_TASK`, which this
        // intent does not set.
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before `setContentView`, so the layout is inflated with the translucent status
        // bar already in effect.
        StatusBarUtil.setTranslucentStatus(this);
        setContentView(R.layout.benefit_show_reward_activity);
        initView();
        StatRecorder.recordEvent("path_benefit_center", "benefit_show_reward_show");
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);

        NestedScrollView vListBg = (NestedScrollView) findViewById(R.id.v_list_bg);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // With nested scrolling off, the RecyclerView does not pass scroll events to
        // nested-scrolling parents such as a NestedScrollView.
        recyclerView.setNestedScrollingEnabled(false);
        // `setHasFixedSize(true)` tells the RecyclerView that adapter changes do not change its
        // own size, which lets it skip re-measuring.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration();
        itemDecoration.isGrid(true, 1, 15);
        recyclerView.addItemDecoration(itemDecoration);
        // The adapter receives only a context. No item list is passed here, so its items come from
        // within `ShowRewardAdapter`.
        ShowRewardAdapter adapter = new ShowRewardAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
