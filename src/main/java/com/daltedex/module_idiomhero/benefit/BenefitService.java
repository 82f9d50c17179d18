/*
 * Declares the benefit centre's HTTP calls for Retrofit: prize list, server time, awards, prize
 * history, available new-user awards, the winner info upload and the upgrade check. Each method
 * returns an rx Observable, so a request is sent only when something subscribes. Replies are
 * wrapped in BaseResponse, with the model named in its type.
 */
package com.daltedex.module_idiomhero.benefit;

import com.daltedex.module_idiomhero.benefit.model.BenefitLotteryResult;
import com.daltedex.module_idiomhero.benefit.model.BenefitNewBeeBoombResult;
import com.daltedex.module_idiomhero.benefit.model.BenefitPrizeHistory;
import com.daltedex.module_idiomhero.benefit.model.BenefitPrizeListWrapper;
import com.daltedex.module_idiomhero.benefit.model.ExchangeInfo;
import com.daltedex.module_idiomhero.crosswords.net.BaseResponse;
import com.daltedex.module_idiomhero.version.VersionBean;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit endpoints of the benefit centre. The award and the user-info upload are signed paths of
 * OkHttpRequestInterceptor: they carry _token and _ts, and the interceptor adds _sign.
 */
public interface BenefitService {

    /**
     * The path starts with a slash, so Retrofit resolves it from the host of the base URL and
     * drops any path that URL carries. The same holds for every endpoint here.
     */
    @GET("/yellowpage_v3/matrix_general/idiom_master/benefit/prize_list")
    Observable<BaseResponse<BenefitPrizeListWrapper>> queryPrizeList(@Query("_token") String token,
                                                                     @Query("prize_channel") String prizeChannel,
                                                                     @Query("page_token") String pageToken);

    /** Only the reply's timestamp is read. */
    @GET("/yellowpage_v3/matrix_general/idiom_master/benefit/server_time")
    Observable<BaseResponse> queryServerTime();

    /**
     * The map becomes the request body through the configured converter, while token and timestamp
     * travel as query parameters.
     */
    @POST("/yellowpage_v3/matrix_general/idiom_master/benefit/award")
    Observable<BaseResponse<BenefitLotteryResult>> reward(@Query("_token") String token, @Query("_ts") long ts,
                                                         @Body Map<String, Object> params);

    @POST("/yellowpage_v3/matrix_general/idiom_master/common/upload_user_info")
    Observable<BaseResponse<ExchangeInfo>> postZeroLotteryExchange(@Query("_token") String token, @Query("_ts") long ts,
                                                                   @Body Map<String, Object> params);

    /**
     * previous carries the token of the last page received, as BenefitPrizeHistoryActivity's
     * paging supplies it.
     */
    @GET("/yellowpage_v3/matrix_general/idiom_master/benefit/history")
    Observable<BaseResponse<BenefitPrizeHistory>> getBenefitPrizeHistory(@Query("_token") String token, @Query("_ts") long ts,
                                                                         @Query("previous") String previous,
                                                                         @Query("type") String type);

    @GET("/yellowpage_v3/matrix_general/idiom_master/benefit/available_award")
    Observable<BaseResponse<BenefitNewBeeBoombResult>> availableAwardList(@Query("_token") String token,
                                                                         @Query("sign_code") String signCode);

    /**
     * versionCode is sent as an integer query parameter.
     */
    @GET("/yellowpage_v3/matrix_general/idiom_master/common/upgrade")
    Observable<BaseResponse<VersionBean>> checkUpgrade(@Query("_token") String token, @Query("version_code") int versionCode);
}
