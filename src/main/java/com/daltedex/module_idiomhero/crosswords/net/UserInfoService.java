package com.daltedex.module_idiomhero.crosswords.net;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Uploads the user's encrypted profile data (birth date and sex from the real-name form).
 */
public interface UserInfoService {

    @FormUrlEncoded
    @POST("/yellowpage_v3/matrix_general/idiom_master/user_info")
    Observable<BaseResponse> uploadUserInfo(@Query("_token") String token, @Field("data") String body);
}
