/*
 * Retrofit service for the zero-lottery endpoints, each a GET that sends the auth token as _token
 * and the prize as prize_id and returns the reply wrapped in a BaseResponse as an Rx Observable.
 * The detail fragment uses queryPrizeInfo; the others cover draw calculation details, the user's
 * lucky codes and lucky-code tasks.
 */
package com.daltedex.module_idiomhero.zerolottery;

import com.daltedex.module_idiomhero.crosswords.net.BaseResponse;
import com.daltedex.module_idiomhero.zerolottery.model.ZeroLotteryCalculateInfo;
import com.daltedex.module_idiomhero.zerolottery.model.ZeroLotteryMyLuckyCodeResult;
import com.daltedex.module_idiomhero.zerolottery.model.ZeroLotteryPrizeWrapper;
import com.daltedex.module_idiomhero.zerolottery.model.ZeroLotteryTaskInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface ZeroLotteryService {

    /**
     * Kept as a public constant so queryTask's path and any other code that needs the award path
     * share one value.
     */
    String PATH_SEND_LUCKY_CODE = "/yellowpage_v3/matrix_general/idiom_master/zero/award";

    @GET("/yellowpage_v3/matrix_general/idiom_master/zero/calculate_details")
    Observable<BaseResponse<ZeroLotteryCalculateInfo>> queryCalculateInfo(@Query("_token") String token, @Query("prize_id") int prizeId);


    @GET("/yellowpage_v3/matrix_general/idiom_master/zero/prize_details")
    Observable<BaseResponse<ZeroLotteryPrizeWrapper>> queryPrizeInfo(@Query("_token") String token, @Query("prize_id") int prizeId);

    @GET("/yellowpage_v3/matrix_general/idiom_master/zero/my_lucky_code")
    Observable<BaseResponse<ZeroLotteryMyLuckyCodeResult>> queryMyLuckCode(@Query("_token") String token, @Query("prize_id") int prizeId);


    /**
     * Uses the award path with an extra _ts query parameter taken from the type argument.
     */
    @GET(ZeroLotteryService.PATH_SEND_LUCKY_CODE)
    Observable<BaseResponse<ZeroLotteryTaskInfo>> queryTask(@Query("_token") String token, @Query("prize_id") int prizeId, @Query("_ts") int type);
}
