/*
 * Groups the module's network calls behind one lazily created shared instance and offers them in
 * two styles. IdiomHttp builder calls return a Disposable and hand results to a BaseCallBack.
 * NetHandler service calls run on the io scheduler and deliver on the Android main thread through
 * HttpsObserver to an ObserverCallBack. Most requests carry the auth token that getAuthToken
 * parses from a stored cookie. Several also send a 10-character MD5 prefix built from a fixed
 * prefix plus the value, and createSign adds a "v1" sign over path, token and time.
 * getZeroLotteryList and getZeroBroadcastList reshape the server response before it reaches the
 * callback.
 */
package com.daltedex.module_idiomhero.crosswords.net;

import android.text.TextUtils;

import com.daltedex.android.http.callback.BaseCallBack;
import com.daltedex.android.http.request.GetRequest;
import com.daltedex.android.http.request.PostRequest;
import com.daltedex.dialer.base.advertisement.util.MD5Util;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.module_idiomhero.benefit.BenefitService;
import com.daltedex.module_idiomhero.benefit.model.BenefitLotteryResult;
import com.daltedex.module_idiomhero.benefit.model.BenefitNewBeeBoombResult;
import com.daltedex.module_idiomhero.benefit.model.BenefitPrizeHistory;
import com.daltedex.module_idiomhero.benefit.model.BenefitPrizeListWrapper;
import com.daltedex.module_idiomhero.benefit.model.ExchangeInfo;
import com.daltedex.module_idiomhero.crosswords.model.BaseZeroModel;
import com.daltedex.module_idiomhero.crosswords.model.ZeroBroadcastBean;
import com.daltedex.module_idiomhero.crosswords.model.ZeroGoodsModel;
import com.daltedex.module_idiomhero.crosswords.model.ZeroHeadModel;
import com.daltedex.module_idiomhero.crosswords.model.ZeroLevelUploadInfo;
import com.daltedex.module_idiomhero.crosswords.model.ZeroLotteryCodeBean;
import com.daltedex.module_idiomhero.crosswords.model.ZeroLotteryGoodsBean;
import com.daltedex.module_idiomhero.crosswords.model.ZeroLotteryMyPrize;
import com.daltedex.module_idiomhero.version.VersionBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ApiService {

    /**
     * volatile is required for the double-checked locking below, so a thread reading a non-null
     * instance never sees a partly constructed object.
     */
    private static volatile ApiService instance = null;

    /**
     * The first null check skips the lock once the instance exists. The second check inside the
     * lock stops two threads that both saw null from each creating an instance.
     */
    public static ApiService getInstance() {
        if (instance == null) {
            synchronized (ApiService.class) {
                if (instance == null) {
                    instance = new ApiService();
                }
            }
        }
        return instance;
    }

    /**
     * 获取配置信息
     */
    public Disposable getInitConfig(String type,String lastVersion, BaseCallBack callBack) {
        // Sends current_version, the auth token and type as query parameters, and the server reply
        // goes to callBack. The returned Disposable lets the caller drop the request, for example
        // when a screen closes.
        return IdiomHttp.get("yellowpage_v3/matrix_general/idiom_master/config")
                .urlParams("current_version", lastVersion)
                .urlParams("_token", getAuthToken())
                .urlParams("type", type)
                .execute(callBack);
    }

    /**
     * 获取用户收集的HP数量
     */
    public Disposable queryUserHp(BaseCallBack callBack) {
        // Reads the HP count; version is fixed to "ingot_pet", like most HP and pet calls here.
        return IdiomHttp.get("yellowpage_v3/matrix_general/idiom_master/hp/query")
                .urlParams("_token", getAuthToken())
                .urlParams("version", "ingot_pet")
                .execute(callBack);
    }

    /**
     * 增加用户可用HP数量
     */
    public Disposable addUserHp(BaseCallBack callBack) {
        // Hits the same path as the counted overload below, but sends no hp or s_hp, so the amount
        // is left to the server.
        return IdiomHttp.get("yellowpage_v3/matrix_general/idiom_master/hp/get")
                .urlParams("_token", getAuthToken())
                .urlParams("version", "ingot_pet")
                .execute(callBack);
    }

    /**
     * s_hp is the first 10 hex characters of MD5("idiom_master_" + count). For count 5 the hashed
     * key is "idiom_master_5". hp and s_hp must come from the same count, and changing the prefix
     * or the 10-character cut changes the value sent.
     */
    public Disposable addUserHp(int count, BaseCallBack callBack) {
        String key = "idiom_master_" + count;
        String sHp = MD5Util.getMD5(key).substring(0, 10);
        return IdiomHttp.get("yellowpage_v3/matrix_general/idiom_master/hp/get")
                .urlParams("hp", String.valueOf(count))
                .urlParams("s_hp", sHp)
                .urlParams("_token", getAuthToken())
                .urlParams("version", "ingot_pet")
                .execute(callBack);
    }


    /**
     * 使用一个用户HP数量
     */
    public Disposable useUserHp(BaseCallBack callBack) {
        return IdiomHttp.get("yellowpage_v3/matrix_general/idiom_master/hp/use")
                .urlParams("_token", getAuthToken())
                .urlParams("version", "ingot_pet")
                .execute(callBack);
    }


    /**
     * Unlike the HP calls, the pet id and its check value travel in a JSON POST body as p_id and
     * s_p_id, while token and version stay in the query string. The check value uses the same
     * "idiom_master_" prefix and 10-character MD5 cut as addUserHp.
     */
    public Disposable getPet(String petId, BaseCallBack callBack) {
        String sPetId = MD5Util.getMD5("idiom_master_" + petId).substring(0,10);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("p_id", petId);
        jsonObject.addProperty("s_p_id", sPetId);
        // Gson serialises the JsonObject into a plain JSON string, which then becomes the UTF-8
        // JSON request body.
        String json = new Gson().toJson(jsonObject);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        return IdiomHttp.post("yellowpage_v3/matrix_general/idiom_master/pet")
                .urlParams("_token", getAuthToken())
                .urlParams("version", "ingot_pet")
                .requestBody(requestBody).
                execute(callBack);
    }

    /**
     * 获取已经解锁的宠物列表
     */
    public Disposable queryMyPet(BaseCallBack callBack) {
        // Same path as getPet; a GET here reads the list, whereas getPet sends a POST with a body.
        return IdiomHttp.get("yellowpage_v3/matrix_general/idiom_master/pet")
                .urlParams("_token", getAuthToken())
                .urlParams("version", "ingot_pet")
                .execute(callBack);
    }


    /**
     * 获取抽中的奖品
     */
    public Disposable getLotteryProbability(int isVip,BaseCallBack callBack) {
        // isVip is sent as its decimal string, and type is a fixed value; the GET on this same
        // path is getLotteryPrize.
        return IdiomHttp.post("yellowpage_v3/matrix_general/pixel_paint/lottery")
                .urlParams("_token", getAuthToken())
                .urlParams("is_vip",String.valueOf(isVip))
                .urlParams("type","p10_v18")
                .execute(callBack);
    }

    /**
     * 获取明细：成语仓库，宠物仓库,纸币仓库
     */
    public Disposable getIdiomWareHouse(String type,BaseCallBack callBack) {
        // type is forwarded unchanged and chooses which warehouse's details the server returns.
        return IdiomHttp.get("yellowpage_v3/matrix_general/idiom_master/look/title")
                .urlParams("_token", getAuthToken())
                .urlParams("type", type)
                .execute(callBack);
    }


    /**
     * GET on the lottery path that getLotteryProbability POSTs to; it sends version instead of
     * is_vip and type.
     */
    public Disposable getLotteryPrize(BaseCallBack callBack) {
        return IdiomHttp.get("yellowpage_v3/matrix_general/pixel_paint/lottery")
                .urlParams("_token", getAuthToken())
                .urlParams("version", "ingot_pet")
                .execute(callBack);
    }

    /**
     * The int argument named type is sent as the need_win_time query parameter, not as a type
     * parameter.
     */
    public Disposable getLotteryPrizeLimit(int type, BaseCallBack callBack) {
        return IdiomHttp.get("yellowpage_v3/matrix_general/pixel_paint/lottery")
                .urlParams("_token", getAuthToken())
                .urlParams("version", "ingot_pet")
                .urlParams("need_win_time",String.valueOf(type))
                .execute(callBack);
    }


    /**
     * 获取今日对战剩余次数
     */
    public Disposable getCompeteCount(BaseCallBack callBack) {
        // GET reads the count; the two POST methods below use the same path and differ only in the
        // extra type parameter.
        return IdiomHttp.get("yellowpage_v3/matrix_general/idiom_master/fight_competition")
                .urlParams("_token", getAuthToken())
                .execute(callBack);
    }

    public Disposable addCompeteCount(BaseCallBack callBack) {
        // type=add_chance is the only difference from uploadCompeteGameRecord, which POSTs to the
        // same path with just the token.
        return IdiomHttp.post("yellowpage_v3/matrix_general/idiom_master/fight_competition")
                .urlParams("_token", getAuthToken())
                .urlParams("type","add_chance")
                .execute(callBack);
    }

    public Disposable uploadCompeteGameRecord(BaseCallBack callBack) {
        return IdiomHttp.post("yellowpage_v3/matrix_general/idiom_master/fight_competition")
                .urlParams("_token", getAuthToken())
                .execute(callBack);
    }

    public Disposable postPrizeInfo(String body, BaseCallBack callBack) {
        // body is sent exactly as given with a JSON content type, so the caller must pass a
        // well-formed JSON string.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        return IdiomHttp.post("yellowpage_v3/matrix_general/pixel_paint/lottery_win_info")
                .urlParams("_token", getAuthToken())
                .requestBody(requestBody).
                execute(callBack);
    }


    /**
     * Same endpoint and body handling as postPrizeInfo, plus type, _ts and s_ts query parameters.
     * sTimStamp is computed by the caller and must match timeStamp; this method does no hashing of
     * its own.
     */
    public Disposable postIPhone11Info(String type , int timeStamp, String sTimStamp,String body, BaseCallBack callBack) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        return IdiomHttp.post("yellowpage_v3/matrix_general/pixel_paint/lottery_win_info")
                .urlParams("_token", getAuthToken())
                .urlParams("type",type)
                .urlParams("_ts",String.valueOf(timeStamp))
                .urlParams("s_ts",sTimStamp)
                .requestBody(requestBody).
                execute(callBack);
    }

    public Disposable getCheckInDateFromServer(BaseCallBack callBack) {
        // The only call in this class that sends no _token, so its reply does not depend on the
        // logged-in user.
        return IdiomHttp.get("yellowpage_v3/matrix_general/pixel_paint/visit_time")
                .execute(callBack);
    }


    public Disposable queryUserCoin(BaseCallBack callBack) {
        // GET reads the coin balance; addUserCoin POSTs to this same path to add coins.
        return IdiomHttp.get("yellowpage_v3/matrix_general/idiom_master/ingot")

                .urlParams("_token", getAuthToken())
                .execute(callBack);
    }

    /**
     * s_ingot is the first 10 hex characters of MD5("idiom_master_ingot_" + coin). For coin 100
     * the hashed key is "idiom_master_ingot_100". Both values go in the query string even though
     * this is a POST.
     */
    public Disposable addUserCoin(long coin, BaseCallBack callBack) {
        String key = "idiom_master_ingot_" + coin;
        String sIngot = MD5Util.getMD5(key).substring(0, 10);
        return IdiomHttp.post("yellowpage_v3/matrix_general/idiom_master/ingot")
                .urlParams("s_ingot", sIngot)
                .urlParams("ingot" , String.valueOf(coin))
                .urlParams("_token", getAuthToken())
                .execute(callBack);
    }

    /**
     * Builds the same s_ingot/ingot pair as addUserCoin but sends a GET to the /ingot/use path. A
     * given amount therefore yields an identical check value for adding and spending.
     */
    public Disposable useUserCoin(long coin, BaseCallBack callBack) {
        String key = "idiom_master_ingot_" + coin;
        String sIngot = MD5Util.getMD5(key).substring(0, 10);
        return IdiomHttp.get("yellowpage_v3/matrix_general/idiom_master/ingot/use")
                .urlParams("s_ingot", sIngot)
                .urlParams("ingot", String.valueOf(coin))
                .urlParams("_token", getAuthToken())
                .execute(callBack);
    }
    /**
     * Reads the saved cookie string and returns the text between the first "auth_token=" and the
     * next ";", or the end of the string. For "a=1; auth_token=xyz; b=2" it returns "xyz". It
     * returns "" when no cookie is stored or the key is absent, so callers always get a non-null
     * string.
     */
    public static String getAuthToken() {

        final String cookie = PrefEssentialUtil.getKeyString("seattle_tp_cookie", "");
        // Guards against a null from the preference store so the indexOf calls below cannot throw.
        if (cookie == null) {
            return "";
        }

        int start = cookie.indexOf("auth_token=");
        if (start < 0) {
            return "";
        }

        // Moves start past the 11-character "auth_token=" marker so the substring holds only the
        // value.
        start += "auth_token=".length();

        int end = cookie.indexOf(";", start);
        // With no ";" after the token, it is the last cookie entry and runs to the end of the
        // string.
        if (end < 0) {
            end = cookie.length();
        }
        return cookie.substring(start, end);
    }

    /**
     * 发红包请求
     */
    public Subscription getBenefitLotteryReward(Map<String, Object> params, ObserverCallBack<BaseResponse<BenefitLotteryResult>> callBack) {
        // Whole seconds since the epoch; the integer division drops the milliseconds.
        long timestamp = System.currentTimeMillis() / 1000;
        // subscribeOn puts the network work on the io scheduler and observeOn moves delivery to
        // the main thread. HttpsObserver then forwards the whole BaseResponse, so the caller must
        // check success itself.
        return NetHandler.createService(BenefitService.class)
                .reward(getAuthToken(), timestamp, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpsObserver(callBack));
    }

    /**
     * 兑换
     */
    public Subscription postBenefitLotteryExchange(Map<String, Object> params, ObserverCallBack<BaseResponse<ExchangeInfo>> callBack) {
        long timestamp = System.currentTimeMillis() / 1000;
        return NetHandler.createService(BenefitService.class)
                .postZeroLotteryExchange(getAuthToken(), timestamp, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpsObserver(callBack));
    }

    /**
     * 获取奖励发放记录
     */
    public Subscription getBenefitPrizeHistory(String pageToken, ObserverCallBack<BaseResponse<BenefitPrizeHistory>> callBack) {
        // A null or empty pageToken becomes "", so the service always receives a non-null previous
        // value. The prize channel is fixed to "super_chip".
        long timestamp = System.currentTimeMillis() / 1000;
        String previous = "";
        if (!TextUtils.isEmpty(pageToken)) {
            previous = pageToken;
        }
        return NetHandler.createService(BenefitService.class)
                .getBenefitPrizeHistory(getAuthToken(), timestamp, previous, "super_chip")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpsObserver(callBack));
    }

    /**
     * 获取进度奖励内容
     */
    public Subscription availableAwardList(String signCode, ObserverCallBack<BaseResponse<BenefitNewBeeBoombResult>> callBack) {
        // Unlike the other benefit calls, no timestamp is sent; only the token and signCode are
        // passed.
        return NetHandler.createService(BenefitService.class)
                .availableAwardList(getAuthToken(), signCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpsObserver(callBack));
    }

    /**
     * Receives results on the main thread when used through HttpsObserver; there is no completion
     * callback, so onNext or onError is the last signal a caller sees.
     */
    public interface ObserverCallBack<T> {
        void onNext(T response);

        void onError(Throwable throwable);
    }

    /**
     * Hashes url + token + time and returns "v1" followed by the first 10 MD5 hex characters, 12
     * characters in all. With url "/p", token "abc" and time 1000 the key is "/pabc1000". The
     * request must carry the same time value, as postZeroLevelUpload and getZeroMyPriceList do.
     */
    public static String createSign(String url, long time) {
        String key = url + getAuthToken() + time;
        return "v1" + MD5Util.getMD5(key).substring(0, 10);
    }

    /**
     * Adapts an rx Observer to ObserverCallBack. The raw ObserverCallBack field lets any T pass
     * through unchecked, so the callback's type argument must match what the stream emits.
     * onCompleted is ignored.
     */
    static class HttpsObserver<T> implements Observer<T> {
        ObserverCallBack callBack;

        public HttpsObserver(ObserverCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            // Logs the stack trace, then passes the same throwable on; this is where the
            // Observable.error values built in the flatMap steps surface.
            e.printStackTrace();
            callBack.onError(e);
        }

        @Override
        public void onNext(T t) {
            callBack.onNext(t);
        }
    }


    /**
     * 获取零钱抽奖品列表
     */
    public Subscription getZeroLotteryList(ObserverCallBack<List<BaseZeroModel>> callBack) {
        // After subscribeOn, the flatMap runs off the main thread and flattens the response for a
        // multi-type list. It yields a head item (type 0), then, for each non-empty section, a
        // header plus its items: ongoing 1/2, finished 3/4, expired 5/6. With 2 ongoing, 0
        // finished and 1 expired the types are 0,1,2,2,5,6.
        return NetHandler.createService(SignService.class)
                .getZeroLotteryList(getAuthToken())
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<BaseResponse<ZeroLotteryGoodsBean>, Observable<List<BaseZeroModel>>>() {
                    @Override
                    public Observable<List<BaseZeroModel>> call(BaseResponse<ZeroLotteryGoodsBean> response) {
                        // Failures become Observable.error so they arrive at callBack.onError
                        // instead of onNext, and the list is never built from a failed response.
                        if (!response.isSuccess()) {
                            return Observable.error(new Throwable("api access failed, error message:" + response.errMsg));
                        }
                        ZeroLotteryGoodsBean zeroLotteryGoodsBean = response.result;
                        if (zeroLotteryGoodsBean == null) {
                            return Observable.error(new Throwable("api access failed, error message: result must not be null"));
                        }

                        List<BaseZeroModel> zeroModelList = new ArrayList<>();

                        // 添加头部倒计时
                        ZeroHeadModel zeroHeadModel = new ZeroHeadModel();
                        // Headers use negative item ids (-3 here, -2 and -1 below), while goods
                        // items use their prizeId.
                        zeroHeadModel.setItemId(-3);
                        zeroHeadModel.setItemType(0);
                        zeroHeadModel.setLeftSeconds(zeroLotteryGoodsBean.leftSeconds);
                        zeroModelList.add(zeroHeadModel);

                        //添加进行中分组标题
                        if (zeroLotteryGoodsBean.ongoingList != null && zeroLotteryGoodsBean.ongoingList.size() > 0) {
                            BaseZeroModel ongoingHeader = new BaseZeroModel();
                            ongoingHeader.setItemId(-2);
                            ongoingHeader.setItemType(1);
                            zeroModelList.add(ongoingHeader);
                            zeroModelList.addAll(getOnGoingList(zeroLotteryGoodsBean.ongoingList, 2));
                        }

                        //添加已开奖分组标题
                        if (zeroLotteryGoodsBean.finishedList != null && zeroLotteryGoodsBean.finishedList.size() > 0) {
                            BaseZeroModel finishHeader = new BaseZeroModel();
                            finishHeader.setItemId(-1);
                            finishHeader.setItemType(3);
                            zeroModelList.add(finishHeader);
                            zeroModelList.addAll(getOnGoingList(zeroLotteryGoodsBean.finishedList, 4));
                        }

                        //添加已过期分组标题
                        if (zeroLotteryGoodsBean.expiredList != null && zeroLotteryGoodsBean.expiredList.size() > 0) {
                            BaseZeroModel expiredHeader = new BaseZeroModel();
                            expiredHeader.setItemId(-1);
                            expiredHeader.setItemType(5);
                            zeroModelList.add(expiredHeader);
                            zeroModelList.addAll(getOnGoingList(zeroLotteryGoodsBean.expiredList, 6));
                        }

                        // The head item is always first, so even a response with all three lists
                        // empty or null delivers a one-element list.
                        return Observable.just(zeroModelList);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpsObserver(callBack));
    }

    /**
     * Despite its name, this serves all three sections. It copies each GoodsBean field one-to-one
     * into a ZeroGoodsModel, sets itemId to prizeId and keeps the input order. An empty input
     * gives an empty list, and a null input would throw, which is why callers check for null
     * first.
     */
    private List<BaseZeroModel> getOnGoingList(List<ZeroLotteryGoodsBean.GoodsBean> goodsBeans, int itemType) {
        List<BaseZeroModel> zeroList = new ArrayList<>();
        for (ZeroLotteryGoodsBean.GoodsBean goodsBean : goodsBeans) {
            ZeroGoodsModel zeroModel = new ZeroGoodsModel();
            zeroModel.setItemType(itemType);
            zeroModel.setItemId(goodsBean.prizeId);
            zeroModel.setPrizeId(goodsBean.prizeId);
            zeroModel.setDrawTime(goodsBean.drawTime);
            zeroModel.setImgUrl(goodsBean.imgUrl);
            zeroModel.setIssuedCodeNum(goodsBean.issuedCodeNum);
            zeroModel.setLeftCodeNum(goodsBean.leftCodeNum);
            zeroModel.setLeftDrawTime(goodsBean.leftDrawTime);
            zeroModel.setLuckCode(goodsBean.luckCode);
            zeroModel.setMyCodeNum(goodsBean.myCodeNum);
            zeroModel.setPhase(goodsBean.phase);
            zeroModel.setPrice(goodsBean.price);
            zeroModel.setTitle(goodsBean.title);
            zeroModel.setTotalCodeNum(goodsBean.totalCodeNum);
            zeroModel.setWin(goodsBean.isWin);
            zeroModel.setStatus(goodsBean.status);
            zeroModel.setExpiredTime(goodsBean.expiredTime);
            zeroList.add(zeroModel);
        }
        return zeroList;
    }

    /**
     * Builds a derived item from goodsBean rather than copying it. Its id is prizeId + 5, phase is
     * phase + 1, issued equals totalCodeNum, the left code count is 0, myCodeNum is 200 and status
     * is 2. leftDrawTime is 8 * 3600 = 28800.
     */
    private BaseZeroModel hardcodeOpen(ZeroLotteryGoodsBean.GoodsBean goodsBean, int itemType) {
        ZeroGoodsModel zeroModel = new ZeroGoodsModel();
        zeroModel.setItemType(itemType);
        zeroModel.setItemId(goodsBean.prizeId + 5);
        zeroModel.setPrizeId(goodsBean.prizeId + 5);
        zeroModel.setDrawTime(goodsBean.drawTime);
        zeroModel.setImgUrl(goodsBean.imgUrl);
        zeroModel.setIssuedCodeNum(goodsBean.totalCodeNum);
        zeroModel.setLeftCodeNum(0L);
        zeroModel.setLeftDrawTime(8 * 3600L);
        zeroModel.setLuckCode(goodsBean.luckCode);
        zeroModel.setMyCodeNum(200L);
        zeroModel.setPhase(goodsBean.phase + 1);
        zeroModel.setPrice(goodsBean.price);
        zeroModel.setTitle(goodsBean.title);
        zeroModel.setTotalCodeNum(goodsBean.totalCodeNum);
        zeroModel.setWin(goodsBean.isWin);
        zeroModel.setStatus(2);
        zeroModel.setExpiredTime(goodsBean.expiredTime);
        return zeroModel;
    }

    /**
     * Builds a derived item with id prizeId + 30, a fixed draw-time string and a fixed luck code,
     * win forced to true and status 3. The other fields are copied from goodsBean.
     */
    private BaseZeroModel hardcodeFinish(ZeroLotteryGoodsBean.GoodsBean goodsBean, int itemType) {
        ZeroGoodsModel zeroModel = new ZeroGoodsModel();
        zeroModel.setItemType(itemType);
        zeroModel.setItemId(goodsBean.prizeId + 30);
        zeroModel.setPrizeId(goodsBean.prizeId + 30);
        zeroModel.setDrawTime("2020-05-31 22:12:23");
        zeroModel.setImgUrl(goodsBean.imgUrl);
        zeroModel.setIssuedCodeNum(goodsBean.issuedCodeNum);
        zeroModel.setLeftCodeNum(goodsBean.leftCodeNum);
        zeroModel.setLeftDrawTime(goodsBean.leftDrawTime);
        zeroModel.setLuckCode("1111111");
        zeroModel.setMyCodeNum(goodsBean.myCodeNum);
        zeroModel.setPhase(goodsBean.phase);
        zeroModel.setPrice(goodsBean.price);
        zeroModel.setTitle(goodsBean.title);
        zeroModel.setTotalCodeNum(goodsBean.totalCodeNum);
        zeroModel.setWin(true);
        zeroModel.setStatus(3);
        zeroModel.setExpiredTime(goodsBean.expiredTime);
        return zeroModel;
    }

    /**
     * Builds a derived item with id prizeId + 100, status 4, and fixed draw-time and expired-time
     * strings. The other fields are copied from goodsBean.
     */
    private BaseZeroModel hardcodeExpired(ZeroLotteryGoodsBean.GoodsBean goodsBean, int itemType) {
        ZeroGoodsModel zeroModel = new ZeroGoodsModel();
        zeroModel.setItemType(itemType);
        zeroModel.setItemId(goodsBean.prizeId + 100);
        zeroModel.setPrizeId(goodsBean.prizeId + 100);
        zeroModel.setDrawTime("2020-05-31 22:12:23");
        zeroModel.setImgUrl(goodsBean.imgUrl);
        zeroModel.setIssuedCodeNum(goodsBean.issuedCodeNum);
        zeroModel.setLeftCodeNum(goodsBean.leftCodeNum);
        zeroModel.setLeftDrawTime(goodsBean.leftDrawTime);
        zeroModel.setLuckCode(goodsBean.luckCode);
        zeroModel.setMyCodeNum(goodsBean.myCodeNum);
        zeroModel.setPhase(goodsBean.phase);
        zeroModel.setPrice(goodsBean.price);
        zeroModel.setTitle(goodsBean.title);
        zeroModel.setTotalCodeNum(goodsBean.totalCodeNum);
        zeroModel.setWin(goodsBean.isWin);
        zeroModel.setStatus(4);
        zeroModel.setExpiredTime("2020-05-31 22:12:23");
        return zeroModel;
    }


    /**
     * 获取猜零钱播报列表
     */
    public Subscription getZeroBroadcastList(ObserverCallBack<ZeroHeadModel> callBack) {
        // Merges the prize entries into the luck-code list and wraps the result as the broadcast
        // list of a new ZeroHeadModel. The response's own list is modified in place.
        return NetHandler.createService(SignService.class)
                .getZeroBroadcastList(getAuthToken())
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<BaseResponse<ZeroBroadcastBean>, Observable<ZeroHeadModel>>() {
                    @Override
                    public Observable<ZeroHeadModel> call(BaseResponse<ZeroBroadcastBean> response) {
                        if (!response.isSuccess()) {
                            return Observable.error(new Throwable("api access failed, error message:" + response.errMsg));
                        }
                        ZeroBroadcastBean zeroBroadcastBean = response.result;
                        if (zeroBroadcastBean == null) {
                            return Observable.error(new Throwable("api access failed, error message: result must not be null"));
                        }
                        // Replacing null with an empty list keeps the size() and addAll calls
                        // below from throwing and gives the head model a non-null list.
                        if (zeroBroadcastBean.luckCodeList == null) {
                            zeroBroadcastBean.luckCodeList = new ArrayList<>();
                        }
                        if (zeroBroadcastBean.prizeList != null && zeroBroadcastBean.prizeList.size() > 0) {
                            // With more than three luck codes, the prizes are inserted after the
                            // first three: [a,b,c,d] plus [p] gives [a,b,c,p,d]. With three or
                            // fewer they are appended: [a,b] plus [p] gives [a,b,p]. At exactly
                            // three, both branches put the prizes at index 3.
                            if (zeroBroadcastBean.luckCodeList.size() > 3) {
                                zeroBroadcastBean.luckCodeList.addAll(3, zeroBroadcastBean.prizeList);
                            } else {
                                zeroBroadcastBean.luckCodeList.addAll(zeroBroadcastBean.prizeList);
                            }
                        }
                        ZeroHeadModel zeroHeadModel = new ZeroHeadModel();
                        zeroHeadModel.setBroadcastList(zeroBroadcastBean.luckCodeList);
                        return Observable.just(zeroHeadModel);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpsObserver(callBack));
    }

    /**
     * 获取中奖名单
     */
    public Subscription getZeroLotteryRewardList(int contestId, String phase, ObserverCallBack<BaseResponse<ZeroLotteryCodeBean>> callBack) {
        // contestId and phase are passed through with the token and a seconds timestamp; no sign
        // is computed for this call.
        long timestamp = System.currentTimeMillis() / 1000;
        return NetHandler.createService(SignService.class)
                .getZeroLotteryAwardList(getAuthToken(), timestamp, contestId, phase)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpsObserver(callBack));
    }

    /**
     * 上传关卡信息
     */
    public Subscription postZeroLevelUpload(int fightCount, ObserverCallBack<BaseResponse<ZeroLevelUploadInfo>> callBack) {
        // Computes two values: encryptData is the first 10 MD5 hex characters of
        // "idiom_master_fight_" + fightCount ("idiom_master_fight_12" for 12). The sign is created
        // over the upload path, token and timestamp. The same timestamp variable goes to both the
        // sign and the request so they match.
        long timestamp = System.currentTimeMillis() / 1000;
        String encryptData = "idiom_master_fight_" + fightCount;
        encryptData = MD5Util.getMD5(encryptData).substring(0, 10);
        return NetHandler.createService(SignService.class)
                .postZeroLevelUpload(getAuthToken(), createSign(ApiConfig.URL_ZERO_LEVEL_UPLOAD, timestamp), encryptData, fightCount, timestamp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpsObserver(callBack));
    }

    /**
     * 获取我的奖品列表
     */
    public Subscription getZeroMyPriceList(ObserverCallBack<BaseResponse<ZeroLotteryMyPrize>> callBack) {
        // The sign is built from URL_ZERO_MY_AWARD_LIST and the same timestamp that is sent with
        // the request.
        long timestamp = System.currentTimeMillis() / 1000;
        return NetHandler.createService(SignService.class)
                .getZeroLotteryMyPrizeList(getAuthToken(), createSign(ApiConfig.URL_ZERO_MY_AWARD_LIST, timestamp), timestamp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpsObserver(callBack));
    }

    /**
     * 兑换
     */
    public Subscription postZeroLotteryExchange(Map<String, Object> params, ObserverCallBack<BaseResponse<ExchangeInfo>> callBack) {
        // Same flow as postBenefitLotteryExchange, but sent through SignService instead of
        // BenefitService.
        long timestamp = System.currentTimeMillis() / 1000;
        return NetHandler.createService(SignService.class)
                .postZeroLotteryExchange(getAuthToken(), timestamp, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpsObserver(callBack));
    }


    public Subscription queryPrizeList(String prizeChannel,
                                       String pageToken,
                                       ObserverCallBack<BaseResponse<BenefitPrizeListWrapper>> callBack) {
        // prizeChannel and pageToken are passed exactly as given, with no empty-token normalising
        // as in getBenefitPrizeHistory.
        return NetHandler.createService(BenefitService.class)
                .queryPrizeList(getAuthToken(), prizeChannel, pageToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpsObserver(callBack));
    }

    /**
     * 检查是否有新版本
     *
     * @param callBack 回调
     * @return Subscription
     */
    public Subscription checkUpgrade(ObserverCallBack<VersionBean> callBack, int versionCode) {
        // The flatMap unwraps the response, so callBack receives a VersionBean directly rather
        // than a BaseResponse.
        return NetHandler.createService(BenefitService.class)
                .checkUpgrade(getAuthToken(), versionCode)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<BaseResponse<VersionBean>, Observable<VersionBean>>() {
                    @Override
                    public Observable<VersionBean> call(BaseResponse<VersionBean> response) {
                        // Success here means resultCode equals 2000 and a non-null result, checked
                        // directly instead of through isSuccess(). Anything else, including a 2000
                        // with no result, is delivered to onError.
                        if (response.resultCode == 2000 && response.result != null) {
                            return Observable.just(response.result);
                        } else {
                            return Observable.error(new Throwable("api access failed, because " + response.errMsg));
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpsObserver(callBack));
    }

}
