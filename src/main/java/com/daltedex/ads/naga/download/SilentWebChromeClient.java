/*
 * WebChromeClient that answers every JavaScript alert, confirm, prompt and before-unload dialog by
 * confirming it and returning true, so no dialog is shown and the page continues. It also supplies
 * a blank 50x50 video poster.
 */
package com.daltedex.ads.naga.download;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class SilentWebChromeClient extends WebChromeClient {

	@Override
	public final boolean onJsAlert(@NonNull WebView view, @NonNull String url, @NonNull String message, @NonNull JsResult result) {
		// JavaScript dialogs are confirmed without being shown.
		result.confirm();
		return true;
	}

	/**
	 * A new bitmap is created on each call; its pixels start zeroed, which is fully transparent in
	 * ARGB_8888.
	 */
	@Override
	public Bitmap getDefaultVideoPoster() {
		return Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
	}

	@Override
	public final boolean onJsPrompt(@NonNull WebView view, @NonNull String url, @NonNull String message, @NonNull String defaultValue, @NonNull JsPromptResult result) {
		result.confirm();
		return true;
	}

	@Override
	public final boolean onJsConfirm(@NonNull WebView view, @NonNull String url, @NonNull String message, @NonNull JsResult result) {
		result.confirm();
		return true;
	}

	@Override
	public final boolean onJsBeforeUnload(@NonNull WebView view, @NonNull String url, @NonNull String message, @NonNull JsResult result) {
		result.confirm();
		return true;
	}
}
