/*
 * Declares Retrofit HTTP endpoints for an announcement feed, a goods list, claiming a prize,
 * listing the user's prizes, uploading exchange details and uploading a level result. Each
 * endpoint returns an RxJava Observable of a BaseResponse. Every call sends the user token as the
 * _token query parameter. The writes and the prize list also send a _ts timestamp, and two calls
 * send a precomputed _sign value, so callers must build these before calling. Paths that begin
 * with a slash resolve against the root of the client's base URL, while the announcement endpoint
 * gives a full URL that Retrofit uses in place of the base.
 */
package com.daltedex.module_idiomhero.crosswords.net;

import com.daltedex.module_idiomhero.benefit.model.ExchangeInfo;
import com.daltedex.module_idiomhero.crosswords.model.ZeroBroadcastBean;
import com.daltedex.module_idiomhero.crosswords.model.ZeroLevelUploadInfo;
import com.daltedex.module_idiomhero.crosswords.model.ZeroLotteryCodeBean;
import com.daltedex.module_idiomhero.crosswords.model.ZeroLotteryGoodsBean;
import com.daltedex.module_idiomhero.crosswords.model.ZeroLotteryMyPrize;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface SignService {

    /**
     * Query parameter names shared by the signed calls; some methods spell the same names as
     * literals, so renaming a constant does not rename those.
     */
    String PARAM_TOKEN = "_token";
    String PARAM_TS = "_ts";
    String PARAM_SIGN = "_sign";

    @GET("/yellowpage_v3/matrix_hi_call/lottery/pop")
    Observable<BaseResponse> getTimestamp(@Query("_token") String token);

    /**
     * 获取滚动广播
     */
    @GET("https://service.example/yellowpage_v3/matrix_general/idiom_master/zero/announce")
    Observable<BaseResponse<ZeroBroadcastBean>> getZeroBroadcastList(@Query("_token") String token);


    /**
     * 获取商品列表
     */
    @GET("/yellowpage_v3/matrix_general/idiom_master/zero/home")
    Observable<BaseResponse<ZeroLotteryGoodsBean>> getZeroLotteryList(@Query("_token") String token);

    /**
     * 兑换商品
     *
     * @param prizeId 商品ID
     */
    @POST("/yellowpage_v3/matrix_general/idiom_master/zero/award")
    Observable<BaseResponse<ZeroLotteryCodeBean>> getZeroLotteryAwardList(@Query("_token") String token,
                                                                          @Query("_ts") long ts, @Query("prize_id") int prizeId, @Query("type") String type);


    /**
     * 获取我的商品
     */
    @GET("yellowpage_v3/matrix_general/idiom_master/zero/my_prize")
    Observable<BaseResponse<ZeroLotteryMyPrize>> getZeroLotteryMyPrizeList(
            @Query(PARAM_TOKEN) String token, @Query(PARAM_SIGN) String sign, @Query(PARAM_TS) long ts
    );


    /**
     * 上传用户信息
     */
    @POST("/yellowpage_v3/matrix_general/idiom_master/zero/upload_user_info")
    Observable<BaseResponse<ExchangeInfo>> postZeroLotteryExchange(
            @Query("_token") String token,
            @Query("_ts") long ts,
            @Body Map<String, Object> params);

    /**
     * 上传关卡
     */
    @POST("/yellowpage_v3/matrix_general/idiom_master/zero/upload_fight")
    Observable<BaseResponse<ZeroLevelUploadInfo>> postZeroLevelUpload(
            @Query(PARAM_TOKEN) String token,
            @Query(PARAM_SIGN) String sign,
            @Query("s_fight") String level,
            @Query("fight") int bkLevel,
            @Query(PARAM_TS) long ts
    );


}
