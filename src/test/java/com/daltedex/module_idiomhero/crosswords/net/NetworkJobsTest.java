package com.daltedex.module_idiomhero.crosswords.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.daltedex.android.http.callback.SimpleCallBack;
import com.daltedex.android.http.exception.CooHttpException;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.module_idiomhero.benefit.BenefitService;
import com.daltedex.module_idiomhero.benefit.model.BenefitLotteryResult;
import com.daltedex.module_idiomhero.crosswords.model.UserHpModel;
import com.daltedex.server.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's two server paths (IdiomHttp and NetHandler's Retrofit services) against the game-server
 * stand-in on 127.0.0.1, and the request-signing interceptor's rules.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {

    @Before
    public void setUp() throws Exception {
        BaseUtil.init(RuntimeEnvironment.getApplication());
        assertTrue(GameServer.start().startsWith("http://127.0.0.1:"));
    }

    @Test
    public void apiServiceSpendsHpThroughIdiomHttp() {
        HpCallBack query = new HpCallBack();
        ApiService.getInstance().queryUserHp(query);
        await(query);
        HpCallBack use = new HpCallBack();
        ApiService.getInstance().useUserHp(use);
        await(use);

        assertNull(use.error);
        assertTrue(use.result.is_ok);
        assertEquals(query.result.cur_hp - 1, use.result.cur_hp);
    }

    @Test
    public void signedRewardCallThroughNetHandlerIsParsed() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", "view_v2_mix_phone");
        final Object[] answer = new Object[1];
        ApiService.getInstance().getBenefitLotteryReward(params, new ApiService.ObserverCallBack<BaseResponse<BenefitLotteryResult>>() {
            @Override
            public void onNext(BaseResponse<BenefitLotteryResult> response) {
                answer[0] = response;
            }

            @Override
            public void onError(Throwable throwable) {
                answer[0] = throwable;
            }
        });
        for (long end = System.currentTimeMillis() + 10000; answer[0] == null && System.currentTimeMillis() < end; ) {
            idleMain();
        }

        // The award path is signed: the server refuses it unless the interceptor added a good _sign.
        BaseResponse<BenefitLotteryResult> response = (BaseResponse<BenefitLotteryResult>) answer[0];
        assertEquals(response.errMsg, 2000, response.resultCode);
        assertTrue(response.result.hasReward());
        assertNotNull(response.result.list.get(0).title);
    }

    @Test
    public void staleTimestampIsSignedAgainWithTheServersTime() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", "lucky");
        long hourAgo = System.currentTimeMillis() / 1000 - 3600;

        BaseResponse<BenefitLotteryResult> response = NetHandler.createService(BenefitService.class)
                .reward(AccountUtil.getAuthToken(), hourAgo, params).toBlocking().single();

        assertEquals(2000, response.resultCode);
        assertEquals(10f, response.result.list.get(0).count, 0f);
    }

    private static void await(HpCallBack callBack) {
        for (long end = System.currentTimeMillis() + 10000; !callBack.done && System.currentTimeMillis() < end; ) {
            idleMain();
        }
        assertTrue("no answer", callBack.done);
    }

    private static void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static class HpCallBack extends SimpleCallBack<UserHpModel> {
        UserHpModel result;
        CooHttpException error;
        boolean done;

        @Override
        public void onSuccess(UserHpModel model) {
            result = model;
            done = true;
        }

        @Override
        public void onError(CooHttpException e) {
            error = e;
            done = true;
        }
    }
}
