/*
 * Turns the server's JSON into an AdResponse.Payload. parse walks the items array, parseItem
 * copies type, size and content into an AdItem, and fill maps the content object onto AdDetail by
 * reflection, recursing into nested objects and lists. A missing items array gives an empty list,
 * while malformed JSON or a value of the wrong type makes the whole parse throw.
 */
package com.daltedex.ads.naga.download;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses the ad server's payload {@code {"items":[{"adType", "size":{width,height}, "content":{...}}]}}.
 * The keys of "content" are AdDetail's field names; nested objects and lists map the same way.
 */
public class PayloadParser {
    public final AdRequest request;

    public PayloadParser(AdRequest request) {
        this.request = request;
    }

    public AdResponse.Payload parse(String json) throws Exception {
        AdResponse.Payload payload = new AdResponse.Payload();
        payload.items = new ArrayList<>();
        JSONArray items = new JSONObject(json).optJSONArray("items");
        // The null check sits in the loop condition, so an absent "items" leaves the list empty
        // instead of failing.
        for (int i = 0; items != null && i < items.length(); i++) {
            payload.items.add(parseItem(items.getJSONObject(i)));
        }
        return payload;
    }

    public AdItem parseItem(JSONObject json) throws Exception {
        AdItem item = new AdItem();
        // optInt gives 0 for a missing adType, and the size keeps its defaults when "size" is
        // absent.
        item.adType = json.optInt("adType");
        JSONObject size = json.optJSONObject("size");
        if (size != null) {
            item.size.width = size.optInt("width");
            item.size.height = size.optInt("height");
        }
        // Every item carries the request's config; without a request it is null.
        item.configData = request != null ? request.config : null;
        JSONObject content = json.optJSONObject("content");
        if (content != null) {
            item.content = content;
            // content, creative and detail.rawJson all come from the same object, and item.detail
            // stays null when there is no content.
            item.creative = content;
            item.detail = fill(new AdDetail(), content);
            item.detail.rawJson = content.toString();
        }
        return item;
    }

    /** Sets each public field of target from the key of the same name, when present. */
    public <T> T fill(T target, JSONObject json) throws Exception {
        // getFields lists only public fields, including inherited ones, so non-public fields are
        // never set.
        for (Field field : target.getClass().getFields()) {
            // Static and final fields are skipped, as are fields whose name is not a key. Those
            // keep whatever value the object already had, and keys without a matching field are
            // ignored.
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())
                    || !json.has(field.getName())) {
                continue;
            }
            Class<?> type = field.getType();
            Object value = json.get(field.getName());
            // Primitive fields use org.json's typed getters, which convert where they can (for
            // example the string "5" becomes 5) and throw otherwise.
            if (type == int.class) {
                field.setInt(target, json.getInt(field.getName()));
            } else if (type == long.class) {
                field.setLong(target, json.getLong(field.getName()));
            } else if (type == float.class) {
                field.setFloat(target, (float) json.getDouble(field.getName()));
            } else if (type == boolean.class) {
                field.setBoolean(target, json.getBoolean(field.getName()));
            } else if (type == String.class) {
                // getString turns a JSON number into its text, for example 12 into "12".
                field.set(target, json.getString(field.getName()));
            } else if (type == JSONObject.class) {
                field.set(target, value);
            } else if (type == List.class) {
                // The element class is the list's declared type argument, so the field must be
                // declared with one, such as List<String>.
                Class<?> element = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                JSONArray array = (JSONArray) value;
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    // String elements are read directly. Any other element must be a JSON object,
                    // and its class needs a public no-argument constructor for newInstance.
                    list.add(element == String.class ? array.getString(i)
                            : fill(element.newInstance(), array.getJSONObject(i)));
                }
                field.set(target, list);
            } else if (value instanceof JSONObject) {
                field.set(target, fill(type.newInstance(), (JSONObject) value));
            }
        }
        return target;
    }
}
