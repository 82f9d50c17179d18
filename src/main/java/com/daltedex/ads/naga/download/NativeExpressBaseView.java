/*
 * Stores a checked ad with its template JSON and converts the ad's template size from dp into
 * pixel layout sizes. setData must run before the size getters, which read adEntry.size. adEntry
 * and adData hold the same item, and destroy only clears ready.
 */
package com.daltedex.ads.naga.download;

import android.content.Context;

import com.daltedex.ads.naga.ExpressColorConfig;

import org.json.JSONObject;

/** Base of the native-express views: the ad and its template size (dp in the ad, px here). */
public class NativeExpressBaseView extends AdViewBase {
    public final Context context;
    public AdItem adEntry;
    public AdItem adData;
    public JSONObject templateData;
    public boolean ready;

    public NativeExpressBaseView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void setData(AdItem data) throws RenderException {
        // Only null data or a null detail is rejected, with NATIVE_EXPRESS_TEMPLATE_DATA_ERROR;
        // content may still be null.
        if (data == null || data.detail == null) {
            throw new RenderException(ErrorCode.NATIVE_EXPRESS_TEMPLATE_DATA_ERROR);
        }
        adEntry = data;
        adData = data;
        templateData = data.content;
    }

    public void setColorConfig(ExpressColorConfig config) {
    }

    public int getTemplateAbsoluteWidth() {
        // A width of zero or less means no fixed width, so the template fills its parent. The
        // height below falls back to wrap content instead.
        return adEntry.size.width > 0 ? AdUtils2.dpToPx(adEntry.size.width, context) : LayoutParams.MATCH_PARENT;
    }

    public int getTemplateAbsoluteHeight() {
        return adEntry.size.height > 0 ? AdUtils2.dpToPx(adEntry.size.height, context) : LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void destroy() {
        ready = false;
    }
}
