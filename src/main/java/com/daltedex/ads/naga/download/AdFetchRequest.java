/*
 * Fetches ads on whatever thread runs FetchTask and reports the outcome. The task builds the URL
 * with the inherited buildRequestUrl, performs an HTTP GET, and keeps the raw body in the shared
 * response field. It parses the body into an AdResponse and records trace points around both the
 * request and the parse. filterAds then prunes the items in place. A usable result is posted to
 * the main handler, and every failure goes through deliverResult with one error code.
 */
package com.daltedex.ads.naga.download;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.util.Iterator;

import org.json.JSONObject;

public class AdFetchRequest extends BaseAdRequest {



    public AdFetchRequest(Context context) {
        super(context);
    }

    /**
     * Each stage signals failure by throwing AdException with its own code. An empty body gives
     * SERVER_ERROR, malformed JSON gives PARSE_ERROR, a non-zero server code gives
     * NO_USABLE_RESPONSE and an empty filtered list gives NO_USABLE_AD. Any other exception, such
     * as one thrown by the HTTP call, becomes NETWORK_ERROR.
     */
    public class FetchTask implements Runnable {
        @Override
        public void run() {
            try {
                //request
                long start = SystemClock.elapsedRealtime();
                requestContext.trace("request_start", String.valueOf(start));
                // The body is stored in the inherited field, not a local, because deliverResult
                // later copies it into the AdItem it attaches on error.
                response = AdUtils2.httpGet(buildRequestUrl());
                long end = SystemClock.elapsedRealtime();
                requestContext.trace("request_end", String.valueOf(end));
                if (TextUtils.isEmpty(response)) {
                    throw new AdException(ErrorCode.SERVER_ERROR);
                }
                //parse
                long parseStart = SystemClock.elapsedRealtime();
                requestContext.trace("parse_start", String.valueOf(parseStart));
                AdResponse adResponse;
                try {
                    adResponse = new AdResponse();
                    JSONObject json = new JSONObject(response);
                    // A body without "code" yields -1, so it is rejected below like any other
                    // non-zero server code.
                    adResponse.code = json.optInt("code", -1);
                    adResponse.message = json.optString("msg");
                    if (adResponse.code == 0) {
                        // The payload is only parsed on success, so on failure adResponse.payload
                        // stays unset.
                        JSONObject payload = json.optJSONObject("payload");
                        if (payload != null) {
                            adResponse.payload = new PayloadParser(requestContext).parse(payload.toString());
                        }
                    }
                } catch (Exception e) {
                    // This replaces any JSON or payload parser exception, so the outer catch
                    // reports PARSE_ERROR rather than NETWORK_ERROR.
                    throw new AdException(ErrorCode.PARSE_ERROR);
                }
                long parseEnd = SystemClock.elapsedRealtime();
                requestContext.trace("parse_end", String.valueOf(parseEnd));
                if (adResponse.code != 0) {
                    ErrorCode errorCode = ErrorCode.NO_USABLE_RESPONSE;
                    // The server's own code and message travel with the error. For example, a body
                    // with code 1003 reaches the listener with 1003, not -1.
                    errorCode.code = adResponse.code;
                    errorCode.message = adResponse.message;
                    throw new AdException(errorCode);
                }
                // filterAds removes unusable items from adResponse before it is posted, so the
                // posted runnable only sees the survivors.
                if (filterAds(AdFetchRequest.this, adResponse)) {
                    mainHandler.post(new ResponseRunnable(AdFetchRequest.this, adResponse));
                } else {
                    throw new AdException(ErrorCode.NO_USABLE_AD);
                }
            } catch (AdException e) {
                deliverResult(e.errorCode);
            } catch (Exception x) {
                deliverResult(ErrorCode.NETWORK_ERROR);
            }
        }
    }

    /**
     * Works in place on response.payload.items and returns true only if at least one item
     * survives. A null response, payload or list, or an empty list, returns false without touching
     * anything. Items are dropped if they are null, have a different adType than the request, or
     * lack detail or content. For example, items of detail types 1 (with apkUrl), 2 and 4 (no
     * extraInfo) leave only the first, and the method returns true.
     */
    public static boolean filterAds(AdFetchRequest requestContext, AdResponse response) {
        if (response == null || response.payload == null
                || response.payload.items == null || response.payload.items.isEmpty()) {
            return false;
        }
        // The explicit iterator is needed because removing through the for-each form would throw
        // ConcurrentModificationException.
        Iterator<AdItem> iterator = response.payload.items.iterator();
        while (iterator.hasNext()) {
            AdItem item = iterator.next();
            if (item == null || item.adType != requestContext.adType
                    || item.detail == null || item.content == null) {
                iterator.remove();
                continue;
            }
            AdDetail detail = item.detail;
            switch (detail.type) {
                // Type 1 is kept only when it has an apkUrl.
                case 1:
                    if (TextUtils.isEmpty(detail.apkUrl)) {
                        iterator.remove();
                        continue;
                    }
                    break;
                case 3:
                    // Type 3 is dropped only when all five sources are missing: title,
                    // description, a network webUrl, a network pageUrl and any fallbackUrls. A
                    // type 3 item with only a title survives.
                    if ((TextUtils.isEmpty(detail.title) && TextUtils.isEmpty(detail.description) && !WebUtils.isNetworkUrl(detail.webUrl) && !URLUtil.isNetworkUrl(detail.pageUrl))
                        && (detail.fallbackUrls == null || detail.fallbackUrls.isEmpty())) {
                        iterator.remove();
                        continue;
                    }
                    break;
                case 4:
                    // Type 4 requires extraInfo whose url passes the network URL check.
                    if (detail.extraInfo == null || !WebUtils.isNetworkUrl(detail.extraInfo.url)) {
                        iterator.remove();
                        continue;
                    }
                    break;
                // Any detail type other than 1, 3 or 4 is always removed.
                default:
                    iterator.remove();
                    continue;
            }
        }
        return !response.payload.items.isEmpty();
    }
}
