/*
 * Lists the levels the player has reached, with their stars, and starts a level once the server
 * has taken one HP. onCreate sets up a four-column grid and fetches HP. onResume reloads the stars
 * from the database on a background thread each time the screen shows, so counts update after
 * play. A tap calls consumeHP. If the server reports no HP, AddHpDialog opens, and after its video
 * closes addHpAndPlay asks for HP and retries consumeHP. When the screen was opened with
 * from_lottery, finishing it goes back to the lottery screen.
 */
package com.daltedex.module_idiomhero.crosswords.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltedex.android.http.callback.SimpleCallBack;
import com.daltedex.android.http.exception.CooHttpException;
import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.crosswords.activity.adapter.LevelListAdapter;
import com.daltedex.module_idiomhero.crosswords.db.AppDatabase;
import com.daltedex.module_idiomhero.crosswords.db.LevelStarDao;
import com.daltedex.module_idiomhero.crosswords.db.LevelStartEntity;
import com.daltedex.module_idiomhero.crosswords.dialog.AddHpDialog;
import com.daltedex.module_idiomhero.crosswords.model.UserHpModel;
import com.daltedex.module_idiomhero.crosswords.net.ApiService;
import com.daltedex.module_idiomhero.utils.ContextUtil;
import com.daltedex.module_idiomhero.utils.ExecutorServiceManager;
import com.daltedex.module_idiomhero.utils.IntentUtils;

/**
 * The passed levels and the next one, with the stars each was passed with. Playing a level costs
 * one HP, as from the home map; without HP the add-HP dialog opens.
 */
public class LevelListActivity extends BaseAppCompatActivity {
    private LevelListAdapter mAdapter;
    private boolean mFromLottery;
    /**
     * Holds the last HP state returned by queryUserHP or consumeHP, and is handed to AddHpDialog
     * when HP runs out.
     */
    private UserHpModel mHpModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_list);
        // This is read only once, here; finish() uses it to decide whether to reopen the lottery
        // screen.
        mFromLottery = getIntent().getBooleanExtra("from_lottery", false);
        RecyclerView list = findViewById(R.id.rv_level_list);
        list.setLayoutManager(new GridLayoutManager(this, 4));
        mAdapter = new LevelListAdapter();
        mAdapter.setOnLevelClickListener(new LevelListAdapter.OnLevelClickListener() {
            @Override
            public void onLevelClick(int level, View view) {
                consumeHP(level, view);
            }
        });
        list.setAdapter(mAdapter);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        queryUserHP();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadStars();
    }

    private void loadStars() {
        // The count is finished levels plus one, so the next unplayed level is listed too; for
        // example, 5 finished gives 6 rows, levels 1 to 6.
        final int count = PrefUtil.getKeyInt("KEY_FINISHED_LEVEL", 0) + 1;
        ExecutorServiceManager.getIns().getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                LevelStarDao dao = AppDatabase.getInstance().levelStarDao();
                // The array is filled off the UI thread, and a level with no database row gets 0
                // stars. The adapter receives it only on the UI thread.
                final int[] stars = new int[count];
                for (int i = 0; i < count; i++) {
                    LevelStartEntity entity = dao.findByLevelIndex(i + 1);
                    stars[i] = entity != null ? entity.getStar_count() : 0;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.setStars(stars);
                    }
                });
            }
        });
    }

    /**
     * The result only seeds mHpModel, and a failure just shows a toast; consumeHP still asks the
     * server itself before any level starts.
     */
    private void queryUserHP() {
        ApiService.getInstance().queryUserHp(new SimpleCallBack<UserHpModel>() {
            @Override
            public void onError(CooHttpException e) {
                ToastUtil.showMessage(LevelListActivity.this, "网络异常~");
            }

            @Override
            public void onSuccess(UserHpModel userHpModel) {
                mHpModel = userHpModel;
            }
        });
    }

    private void consumeHP(final int level, final View view) {
        ApiService.getInstance().useUserHp(new SimpleCallBack<UserHpModel>() {
            @Override
            public void onError(CooHttpException e) {
                // Callbacks can arrive after the screen has closed, so a toast is shown only while
                // the activity is alive.
                if (ContextUtil.activityIsAlive(LevelListActivity.this)) {
                    ToastUtil.showMessage(LevelListActivity.this, "操作失败，请重试");
                }
            }

            @Override
            public void onSuccess(UserHpModel userHpModel) {
                // A null answer is dropped without any feedback to the player.
                if (!ContextUtil.activityIsAlive(LevelListActivity.this) || userHpModel == null) {
                    return;
                }
                mHpModel = userHpModel;
                if (userHpModel.is_ok) {
                    IntentUtils.goToPlay(LevelListActivity.this, level, view);
                } else {
                    // The dialog gets the model just returned and stored above, not the one from
                    // queryUserHP.
                    AddHpDialog dialog = new AddHpDialog(LevelListActivity.this, mHpModel);
                    dialog.setCallback(new AddHpDialog.AdCloseCallback() {
                        @Override
                        public void onError() {
                        }

                        @Override
                        public void onVideoClosed() {
                            addHpAndPlay(level, view);
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    private void addHpAndPlay(final int level, final View view) {
        // On success it calls consumeHP again, so the level starts only once the new HP is
        // actually spent. A response without is_ok stops silently.
        ApiService.getInstance().addUserHp(2, new SimpleCallBack<UserHpModel>() {
            @Override
            public void onError(CooHttpException e) {
                ToastUtil.showMessage(LevelListActivity.this, "获取体力失败,请重试");
            }

            @Override
            public void onSuccess(UserHpModel userHpModel) {
                if (userHpModel != null && userHpModel.is_ok) {
                    consumeHP(level, view);
                }
            }
        });
    }

    @Override
    public void finish() {
        // The lottery screen is opened before closing, so the back button and every other finish()
        // call return there.
        if (mFromLottery) {
            IntentUtils.gotoLotteryActivity(this);
        }
        super.finish();
    }
}
