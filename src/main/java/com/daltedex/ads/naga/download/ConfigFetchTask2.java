/*
 * Fetches a list of config items from a remote endpoint. It first makes a random AES key, then
 * gathers app and device fields as query parameters. When a stored config exists, it also packs
 * that key and network details into a JSON object encrypted through AdUtils2.rsaAesEncrypt. If the
 * reply payload carries a ciphertext, the same key decrypts it before the items are parsed. As a
 * Callable it can be submitted to an executor. Request failures and non-200 codes reach the caller
 * as exceptions.
 */
package com.daltedex.ads.naga.download;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.daltedex.ads.naga.NagaAds;
import com.daltedex.ads.naga.NagaOptions;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigFetchTask2 implements Callable<List<ConfigItem>> {

  public Context context;

  public ConfigFetchTask2(Context context) {
    this.context = context;
  }

  @Override
  public List<ConfigItem> call() throws Exception {
    // Sixteen random bytes form an AES-128 key. It is kept as Base64 text so it can travel inside
    // the JSON, and it is decoded back to bytes to decrypt the reply.
    byte[] buffer = new byte[16];
    new SecureRandom().nextBytes(buffer);
    String secretKey = Base64.encodeToString(buffer, Base64.NO_WRAP);
    Context context = this.context;
    HashMap<String, String> data = new HashMap<>();
    // Any failure while gathering fields is swallowed, so the request still goes out with whatever
    // entries were put before the failure.
    try {
      DeviceInfo deviceInfo = DeviceInfo.getInstance();
      NagaOptions options = NagaAds.getOptions();
      if (options != null) {
        data.put("aid", options.getAppId());
        data.put("ch", options.getAppChannel());
        data.put("oaid", options.getOaid());
      }
      if (deviceInfo != null) {
        data.put("sdkv", "0.12.0");
        data.put("bundle", context.getPackageName());
        data.put("appv", deviceInfo.getAppVersion(context));
        data.put("dt", String.valueOf(1));
        data.put("mfr", Build.MANUFACTURER);
        data.put("model", Build.MODEL);
        data.put("sw", String.valueOf(deviceInfo.getScreenWidth(context)));
        data.put("sh", String.valueOf(deviceInfo.getScreenHeight(context)));
        data.put("density", String.valueOf(deviceInfo.getScreenDensity(context)));
        data.put("os", String.valueOf(1));
        data.put("osv", Build.VERSION.RELEASE);
        data.put("lang", deviceInfo.getLocale());
        data.put("prt", String.valueOf(System.currentTimeMillis()));
        // The encrypted block, and with it the secret key, is only sent when a config is already
        // stored; otherwise the request carries plain fields only.
        ConfigData configData = ConfigManager.getInstance().getConfig();
        if (configData != null) {
          JSONObject info = new JSONObject();
          info.put("secretkey", secretKey);
          info.put("nt", String.valueOf(deviceInfo.getNetworkType(context)));
          info.put("ip", AdUtils2.getIpAddress(context));
          if (options != null) {
            info.put("token", options.getToken());
          }
          // the "cipher" setting holds the cipher name and its key, separated by a comma
          String cipher = configData.getString("cipher");
          // The pattern allows one optional whitespace after the comma, so "name, key" splits into
          // ["name", "key"]. With no comma, sections[1] throws, the outer catch absorbs it, and
          // the cipher fields are left out.
          String[] sections = cipher.split(",\\s?");
          String ciphertext = AdUtils2.rsaAesEncrypt(String.valueOf(sections[1]), info.toString());
          data.put("cipher", sections[0]);
          data.put("ciphertext", ciphertext);
        }
      }
    } catch (Throwable ignored) {
    }
    String body = WebUtils.appendQueryParams("https://adapi.convergemob.com/plg/config", data);
    JSONObject json;
    // Unlike the gathering step, network and JSON errors from here on propagate out of call().
    String response = AdUtils2.httpGet(body);
    json = new JSONObject(response);
    // optInt yields 0 when the code is missing, so such a reply falls through to the IOException
    // below.
    int statusCode = json.optInt("code");
    if (statusCode == 200) {
      JSONObject payload = json.getJSONObject("payload");
      String ciphertext1 = payload.optString("ciphertext");
      if (ciphertext1 != null && ciphertext1.length() > 0) {
        // the first 16 bytes are the IV, the rest is encrypted with the key sent in the request
        byte[] keyBytes = Base64.decode(secretKey, Base64.DEFAULT);
        byte[] ivByteArray = Base64.decode(ciphertext1, Base64.DEFAULT);
        byte[] ivBytes = Arrays.copyOfRange(ivByteArray, 0, 16);
        byte[] newDataBytes = Arrays.copyOfRange(ivByteArray, 16, ivByteArray.length);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(ivBytes));

        // The decrypted text replaces the payload object, so items are then read from the
        // decrypted JSON.
        String plainText = new String(cipher.doFinal(newDataBytes));
        payload = new JSONObject(plainText);
      }

      ArrayList<ConfigItem> configItems = new ArrayList<>();

      // A missing items array yields an empty list rather than an error.
      JSONArray array = payload.optJSONArray("items");
      if (array != null) {
        for (int i = 0; i < array.length(); ++i) {
          try {
            // Each element is parsed on its own, so one malformed entry is skipped without
            // dropping the others.
            ConfigItem configItem = ConfigItem.parse(array.getString(i));
            configItems.add(configItem);
          } catch (Throwable ignored) {
          }
        }
      }
      return configItems;
    }
    // The code is read as text here, e.g. "500", and joined with the server's msg field.
    throw new IOException("get config error: " + json.optString("code") + " " + json.optString("msg"));
  }
}
