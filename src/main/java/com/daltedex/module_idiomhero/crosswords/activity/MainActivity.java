/*
 * Hosts the home fragment and an entry to the guess game, which first fetches a date from the
 * server and passes it on when opening that game.
 */
package com.daltedex.module_idiomhero.crosswords.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.daltedex.android.http.callback.SimpleCallBack;
import com.daltedex.android.http.exception.CooHttpException;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_idiomhero.R;
import com.daltedex.module_idiomhero.crosswords.fragment.HomeFragment2;
import com.daltedex.module_idiomhero.crosswords.net.ApiService;
import com.daltedex.module_idiomhero.crosswords.net.bean.ResourceData;
import com.daltedex.module_idiomhero.utils.IntentUtils;

/**
 * The launcher and the target of the home deep link: holds the home page and the entry of the
 * guess game, which starts on the server's date.
 */
public class MainActivity extends FullScreenBaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the existing HomeFragment2, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.home_container, new HomeFragment2())
                    .commit();
        }
        findViewById(R.id.guess_entry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap starts a new request, and nothing here blocks repeated taps while one
                // is pending.
                ApiService.getInstance().getCheckInDateFromServer(new SimpleCallBack<ResourceData>() {
                    @Override
                    public void onError(CooHttpException e) {
                        // The application context lets the toast show even if this screen has
                        // already closed.
                        ToastUtil.showMessage(BaseUtil.getAppContext(), "网络异常");
                        TLog.printStackTrace(e);
                    }

                    @Override
                    public void onSuccess(ResourceData t) {
                        // A null result or an empty time is ignored, and no message is shown.
                        if (t != null && !TextUtils.isEmpty(t.time)) {
                            IntentUtils.gotoGuessIdiom(MainActivity.this, t.time);
                        }
                    }
                });
            }
        });
    }
}
