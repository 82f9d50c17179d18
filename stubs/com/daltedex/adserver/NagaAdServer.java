/*
 * Stand-in for the naga SDK's ad server (not rebuilt): a JDK HttpServer on 127.0.0.1 that answers
 * the ad request, the remote config, the plugin config, the reward check and the stats beacons,
 * and serves the ads' landing page, images, APK and tracker hits. Answers are computed from the
 * request and a small state: the slots registered on it, a request count per device, the request
 * ids it served, the rewards it granted. Point the SDK at it with NagaOptions' serverUrl.
 */
package com.daltedex.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class NagaAdServer {
    /** An ad slot: the ad type it serves (2, 4, 16, 32), the creative (1 html, 3 image, 4 video), and for download ads the app. */
    public static class Slot {
        public final int adType;
        public final int creativeType;
        public final String packageName;

        public Slot(int adType, int creativeType, String packageName) {
            this.adType = adType;
            this.creativeType = creativeType;
            this.packageName = packageName;
        }
    }

    public final HttpServer server;
    public final String baseUrl;
    public final Map<String, Slot> slots = new ConcurrentHashMap<>();
    public final JSONObject config = new JSONObject();
    public final Map<String, byte[]> assets = new ConcurrentHashMap<>();
    public final Map<String, Integer> requestsPerDevice = new ConcurrentHashMap<>();
    public final Map<String, String> servedRequests = new ConcurrentHashMap<>();
    public final Set<String> rewardedRequests = Collections.synchronizedSet(new HashSet<String>());
    public final Map<Integer, List<JSONObject>> beacons = new ConcurrentHashMap<>();
    public final List<String> trackerHits = Collections.synchronizedList(new ArrayList<String>());

    public NagaAdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } catch (JSONException e) {
                    send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public void addSlot(String slotId, Slot slot) {
        slots.put(slotId, slot);
    }

    public int beaconCount(int type) {
        List<JSONObject> list = beacons.get(type);
        return list != null ? list.size() : 0;
    }

    void route(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        if (path.equals("/adx/request")) {
            sendJson(exchange, adResponse(query));
        } else if (path.equals("/adx/config")) {
            sendJson(exchange, new JSONObject().put("code", 200).put("msg", "ok").put("payload", config));
        } else if (path.equals("/plg/config")) {
            sendJson(exchange, new JSONObject().put("code", 200).put("msg", "ok")
                    .put("payload", new JSONObject().put("items", new JSONArray())));
        } else if (path.equals("/adx/reward")) {
            String reqId = query.get("reqid");
            boolean granted = reqId != null && servedRequests.containsKey(reqId) && rewardedRequests.add(reqId);
            sendJson(exchange, new JSONObject().put("code", granted ? 0 : 1)
                    .put("msg", granted ? "ok" : "request not served or already rewarded"));
        } else if (path.equals("/adx/sspstat")) {
            int type = Integer.parseInt(query.get("type"));
            JSONObject beacon = new JSONObject(new String(body, StandardCharsets.UTF_8));
            synchronized (beacons) {
                List<JSONObject> list = beacons.get(type);
                if (list == null) {
                    list = Collections.synchronizedList(new ArrayList<JSONObject>());
                    beacons.put(type, list);
                }
                list.add(beacon);
            }
            sendJson(exchange, new JSONObject().put("code", 0));
        } else if (path.startsWith("/track/")) {
            trackerHits.add(exchange.getRequestURI().toString());
            send(exchange, 200, "text/plain", new byte[0]);
        } else if (path.equals("/landing")) {
            String html = "<html><head><title>" + query.get("slot") + " #" + query.get("n")
                    + "</title></head><body><p>landing page of " + query.get("slot") + "</p></body></html>";
            send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/asset/") && assets.containsKey(path.substring(7))) {
            send(exchange, 200, "application/octet-stream", assets.get(path.substring(7)));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    /** One ad for the slot asked; the n-th request of a device gets the n-th ad of the slot. */
    JSONObject adResponse(Map<String, String> query) throws JSONException {
        String slotId = query.get("pid");
        Slot slot = slotId != null ? slots.get(slotId) : null;
        if (slot == null) {
            return new JSONObject().put("code", 40001).put("msg", "unknown slot " + slotId);
        }
        String device = query.get("aid") + "/" + query.get("oaid");
        int n;
        synchronized (requestsPerDevice) {
            Integer count = requestsPerDevice.get(device);
            n = count == null ? 1 : count + 1;
            requestsPerDevice.put(device, n);
        }
        String reqId = query.get("reqid");
        if (reqId != null) {
            servedRequests.put(reqId, slotId);
        }
        boolean download = slot.packageName != null;
        String landing = baseUrl + "/landing?slot=" + slotId + "&n=" + n;
        JSONObject content = new JSONObject()
                .put("type", download ? 1 : 3)
                .put("creativeType", slot.creativeType)
                .put("interactionType", download ? 1 : 0)
                .put("actionType", download ? 1 : 0)
                .put("nativeEnabled", true)
                .put("title", slotId + " ad " + n)
                .put("description", "ad " + n + " of slot " + slotId + " for " + query.get("aid"))
                .put("callToAction", download ? "立即下载" : "查看详情")
                .put("imageUrl", baseUrl + "/asset/image.png")
                .put("clickUrl", download ? baseUrl + "/asset/" + slot.packageName + ".apk" : landing)
                .put("webUrl", landing)
                .put("landingUrl", landing)
                .put("html", "<html><body><a href=\"naga://clickthrough\">" + slotId + " ad " + n + "</a></body></html>")
                .put("impTrackers", new JSONArray().put(baseUrl + "/track/imp?slot=" + slotId + "&n=" + n + "&t={{IMP_TIME}}"))
                .put("clickTrackers", new JSONArray().put(baseUrl + "/track/click?slot=" + slotId + "&n=" + n + "&x={{DOWN_X}}"))
                .put("video", new JSONObject().put("url", baseUrl + "/asset/video.mp4").put("duration", 15000)
                        .put("coverUrl", baseUrl + "/asset/image.png"))
                .put("rewardExtra", slotId + ":" + n);
        if (download) {
            content.put("packageName", slot.packageName).put("appName", slot.packageName)
                    .put("apkUrl", baseUrl + "/asset/" + slot.packageName + ".apk")
                    .put("url", baseUrl + "/asset/" + slot.packageName + ".apk");
        }
        JSONObject item = new JSONObject().put("adType", slot.adType)
                .put("size", new JSONObject().put("width", 320).put("height", 180)).put("content", content);
        return new JSONObject().put("code", 0).put("msg", "ok")
                .put("payload", new JSONObject().put("items", new JSONArray().put(item)));
    }

    static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    static byte[] readAll(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = input.read(buffer)) != -1; ) {
            output.write(buffer, 0, n);
        }
        return output.toByteArray();
    }

    static void sendJson(HttpExchange exchange, JSONObject json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream output = exchange.getResponseBody();
        output.write(body);
        output.close();
    }
}
