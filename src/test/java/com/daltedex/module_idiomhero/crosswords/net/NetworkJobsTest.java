/*
 * Builds the benefit service through NetHandler and sends one reward request whose timestamp lags
 * an hour behind the clock. The server must still answer with the success code and a first reward
 * of ten. Each test starts the game server before any request is made.
 */
package com.daltedex.module_idiomhero.crosswords.net;

import static org.junit.Assert.assertEquals;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.module_idiomhero.AppTestSupport;
import com.daltedex.module_idiomhero.benefit.BenefitService;
import com.daltedex.module_idiomhero.benefit.model.BenefitLotteryResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** The request-signing interceptor's rules, against the game-server stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {

    /**
     * Runs before each test: the base utilities need the application before NetHandler builds
     * services, and the server must be listening before the request goes out.
     */
    @Before
    public void setUp() {
        BaseUtil.init(RuntimeEnvironment.getApplication());
        AppTestSupport.startServer();
    }

    @Test
    public void staleTimestampIsSignedAgainWithTheServersTime() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", "lucky");
        // The request timestamp is in seconds, so the millisecond clock is divided by 1000 before
        // the 3600 seconds of an hour are taken off.
        long hourAgo = System.currentTimeMillis() / 1000 - 3600;

        // toBlocking().single() waits on the test thread for exactly one emission. It throws if
        // the call fails or emits anything other than one item, so a rejected request fails the
        // test here.
        BaseResponse<BenefitLotteryResult> response = NetHandler.createService(BenefitService.class)
                .reward(AccountUtil.getAuthToken(), hourAgo, params).toBlocking().single();

        // 2000 is the success result code these tests expect. The count is compared with a zero
        // delta, so the reward must be exactly ten.
        assertEquals(2000, response.resultCode);
        assertEquals(10f, response.result.list.get(0).count, 0f);
    }
}
