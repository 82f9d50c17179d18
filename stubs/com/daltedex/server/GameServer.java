/*
 * Stand-in for the game's server (not rebuilt): a JDK HttpServer on 127.0.0.1 that answers every
 * path the module calls (ApiService through IdiomHttp; SignService, ZeroLotteryService,
 * BenefitService and UserInfoService through NetHandler) in the JSON shapes of the module's
 * models, computed from the request and a small state per _token. Nothing is kept on disk. It
 * offers and serves as updates the release files of the folder that RELEASES_PROPERTY names.
 */
package com.daltedex.server;

import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Executors;

/**
 * All game state lives in static fields shared by every client, and handle changes it only while
 * holding the GameServer.class lock.
 */
public class GameServer {
    /**
     * These values go out as result_code. Refused also uses 404 for unknown paths, and handle
     * turns that one code into an HTTP 404 status.
     */
    static final int OK = 2000, BAD_PARAM = 4001, NOT_ALLOWED = 4002, NO_TOKEN = 4003, TS_EXPIRED = 4006, BAD_SIGN = 4007;
    private static final String ROOT = "/yellowpage_v3/matrix_general/";
    /**
     * These paths must carry _ts, _token and a _sign matching the full path with its leading
     * slash; answer checks it with checkSign before the user is looked up.
     */
    private static final Set<String> SIGNED = new HashSet<>(Arrays.asList("idiom_master/benefit/award",
            "idiom_master/zero/upload_fight", "idiom_master/common/upload_user_info", "idiom_master/zero/award",
            "idiom_master/zero/upload_user_info"));
    /**
     * A user starts with DEFAULT_HP and gets one hp back per HP_RECOVER_SECONDS, up to that
     * default. The draw and compete limits are per calendar day, kept through count.
     */
    static final int DEFAULT_HP = 5, HP_RECOVER_SECONDS = 600, DRAWS_A_DAY = 10, COMPETE_A_DAY = 5, LATEST_VERSION = 1;
    /**
     * Each row's index matches PRIZE_TITLES. Prize id 10 is handled apart: it can be exchanged
     * again and is left out of available_award.
     */
    static final int[][] PRIZES = {{1, 10, 100}, {2, 10, 60}, {3, 5, 30}, {10, 10, 0}}; // id, pieces needed, luck needed
    static final String[] PRIZE_TITLES = {"手机", "耳机", "话费", "元宝"};
    /**
     * A zero prize is drawn once g[2] lucky codes are out; title() finds its ZERO_TITLES entry by
     * the row's position.
     */
    static final int[][] ZERO_GOODS = {{1, 5499, 1000}, {2, 199, 100}}; // prize id, price, lucky codes
    static final String[] ZERO_TITLES = {"手机", "耳机"};
    /**
     * WHEEL and WHEEL_WEIGHT are parallel arrays and the weights sum to 100. A roll r in 0..9
     * gives 10, r in 10..14 gives 20, and only r = 99 gives 600.
     */
    static final int[] WHEEL = {10, 20, 30, 40, 50, 60, 70, 600}, WHEEL_WEIGHT = {10, 5, 15, 20, 25, 15, 9, 1};

    /** Setting: a folder of release files "idiomhero-<versionCode>.apk" that the server offers as updates and serves. */
    public static final String RELEASES_PROPERTY = "idiomhero.server.releases";

    /**
     * Set once by start; Benefit's upgrade reply reads its port to build the download link.
     */
    private static HttpServer server;
    /**
     * Keyed by the raw _token and held only in memory, so a restart forgets every user.
     */
    private static final Map<String, User> USERS = new HashMap<>();
    /**
     * Each list keeps its codes in issue order, so a code's position equals code minus FIRST_CODE.
     */
    private static final Map<Integer, List<String[]>> ZERO_CODES = new HashMap<>(); // prize -> {code, token, ms}
    private static final Random RANDOM = new Random();
    private static final Gson GSON = new Gson();

    /** Per-_token state. */
    static class User {
        /**
         * hp is not advanced by a timer: hp() applies the recovery that is due each time it is
         * called.
         */
        int hp = DEFAULT_HP;
        /**
         * In seconds, the start of the recovery period now running.
         */
        long hpTs = now();
        long coins;
        Set<Integer> pets = new TreeSet<>();
        /**
         * Because the day string is in the key, counts start again from zero on a new local day;
         * older keys stay in the map.
         */
        Map<String, Integer> daily = new HashMap<>(); // day + ":" + what -> count
        /**
         * One-time markers such as "fight:<level>", "super_chip:<mission>", "new_user",
         * "zero_new_<prize>", "lucky_exchange:<prize>" and "red_packet:<level>"; Set.add returning
         * false is how a repeat is detected.
         */
        Set<String> once = new HashSet<>();
        /**
         * Fractional pieces won on the wheel; claimWheelPrize needs 10 of them.
         */
        float wheelPieces;
        int phoneChances, winCount, winCountPhone, compete, zeroSignDays, fightUploaded, fightToExchange, luck, chips, signDays, looks;
        long winTimePieces, winTimePhone;
        /**
         * Benefit prize id to pieces held, as a float because some awards give half a piece.
         */
        Map<Integer, Float> pieces = new HashMap<>();
        /**
         * Holds benefit prize ids, plus 1000 + prize id for zero-lottery prizes whose winner form
         * was sent.
         */
        Set<Integer> exchanged = new HashSet<>();
        /**
         * Award entries, oldest first; the history endpoint pages them newest first.
         */
        List<Map<String, Object>> history = new ArrayList<>();
        List<Map<String, Object>> records = new ArrayList<>(); // exchange records with their forms
    }

    /** Starts the server once, on a free port, and points NetHandler's base-URL setting at it. */
    public static synchronized String start() throws IOException {
        // synchronized with a null check, so repeated or concurrent calls share one server.
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", GameServer::handle);
            // Daemon threads, so the server never keeps the JVM running on its own.
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "game-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // The property is set again on every call, even when the server already runs, so a later
        // start() restores it.
        System.setProperty(NetHandler.BASE_URL_PROPERTY, url);
        return url;
    }

    /** A refused request: its resultCode and message. */
    static class Refused extends Exception {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        // Release downloads skip parameter parsing and the JSON reply wrapper.
        if (path.startsWith("/download/")) {
            serveRelease(ex, path.substring("/download/".length()));
            return;
        }
        Map<String, String> p = new HashMap<>();
        // Query parameters go in first, so a body value with the same key replaces them.
        parseForm(ex.getRequestURI().getRawQuery(), p);
        byte[] raw = readAll(ex);
        String body = new String(raw, StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        // Only top-level primitive values become parameters, as strings; nested objects and arrays
        // are skipped.
        if (type != null && type.contains("json") && !body.isEmpty()) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonPrimitive()) p.put(e.getKey(), e.getValue().getAsString());
            }
        } else if (type != null && type.contains("form")) {
            parseForm(body, p);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        int status = 200;
        // Every reply is computed under one class-wide lock, so threads of the cached pool never
        // interleave on USERS, ZERO_CODES or a User.
        synchronized (GameServer.class) {
            try {
                Object result = answer(ex.getRequestMethod(), path, p);
                reply.put("result_code", OK);
                reply.put("result", result);
            } catch (Refused r) {
                reply.put("result_code", r.code);
                reply.put("err_msg", r.getMessage());
                // Other refusals keep HTTP 200 and report only through result_code and err_msg.
                if (r.code == 404) status = 404;
            }
        }
        // The timestamp is in seconds and is added to refusals too.
        reply.put("timestamp", now());
        byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * Fixed paths that need no token or signature are handled first, then the signature, then the
     * user, then the method plus path.
     */
    static Object answer(String method, String fullPath, Map<String, String> p) throws Refused {
        // This path lies outside ROOT and only needs a _token, which creates the user if it is
        // new.
        if (fullPath.equals("/yellowpage_v3/matrix_hi_call/lottery/pop")) {
            user(p);
            return map("is_ok", true);
        }
        if (!fullPath.startsWith(ROOT)) throw new Refused(404, "no such path");
        String path = fullPath.substring(ROOT.length());
        // These two answer without any _token.
        if (path.equals("pixel_paint/visit_time")) return map("time", day(), "is_ok", true);
        if (path.equals("idiom_master/benefit/server_time")) return null;
        if (SIGNED.contains(path)) {
            checkSign(fullPath, p);
        } else if (path.equals("idiom_master/zero/my_prize")) {
            checkSign(ROOT.substring(1) + path, p); // ApiService signs this one without the leading "/"
        }
        // The first request with a new token creates its User.
        User u = user(p);
        switch (method + " " + path) {
            // The version check is a string compare, so "1.0" counts as different from 1 and gives
            // is_update true.
            case "GET idiom_master/config":
                return map("type", need(p, "type"), "version", LATEST_VERSION,
                        "is_update", !String.valueOf(LATEST_VERSION).equals(need(p, "current_version")));
            case "GET idiom_master/hp/query":
                return hp(u);
            // Without hp one point is added. With hp, s_hp must equal the first 10 hex digits of
            // md5("idiom_master_" + hp); for hp = 3 that is md5("idiom_master_3").
            case "GET idiom_master/hp/get": {
                int add = 1;
                if (p.containsKey("hp")) {
                    add = number(p, "hp");
                    if (add <= 0 || !md5("idiom_master_" + add).substring(0, 10).equals(p.get("s_hp"))) throw new Refused(BAD_PARAM, "bad s_hp");
                }
                // Recovery up to now is applied before adding, and after the add hp() restarts the
                // clock if hp is at or above the default.
                hp(u);
                u.hp += add;
                return hp(u);
            }
            case "GET idiom_master/hp/use": {
                hp(u);
                // put replaces the is_ok of hp's map, so the reply keeps its fields and says
                // false.
                if (u.hp <= 0) return put(hp(u), "is_ok", false);
                u.hp--;
                return hp(u);
            }
            case "GET idiom_master/ingot":
                return map("cnt", u.coins, "is_ok", true);
            // POST adds the coins; GET ingot/use takes them away only when the user holds enough,
            // otherwise the count stays and is_ok is false.
            case "POST idiom_master/ingot":
            case "GET idiom_master/ingot/use": {
                int coins = number(p, "ingot");
                if (coins <= 0 || !md5("idiom_master_ingot_" + coins).substring(0, 10).equals(p.get("s_ingot"))) throw new Refused(BAD_PARAM, "bad s_ingot");
                boolean use = path.endsWith("use"), ok = !use || u.coins >= coins;
                if (ok) u.coins += use ? -coins : coins;
                return map("cnt", u.coins, "is_ok", ok);
            }
            case "GET idiom_master/pet":
                return map("p_id_list", u.pets, "is_ok", true);
            // The pet id must be signed like hp and must appear in the pet data file with a price.
            case "POST idiom_master/pet": {
                String id = need(p, "p_id");
                if (!md5("idiom_master_" + id).substring(0, 10).equals(p.get("s_p_id"))) throw new Refused(BAD_PARAM, "bad s_p_id");
                Integer price = petPrices().get(id);
                if (price == null) throw new Refused(BAD_PARAM, "no such pet");
                // The && means the pet joins the list only when the user holds at least its price
                // in coins; a pet already owned gives false.
                boolean ok = u.coins >= price && u.pets.add(Integer.parseInt(id));
                return map("p_id_list", u.pets, "is_ok", ok);
            }
            case "GET idiom_master/look/title":
                // A type key that is present but empty is passed on as ""; an absent one is
                // refused by need.
                return idioms(u, p.containsKey("type") ? p.get("type") : need(p, "type"));
            case "POST pixel_paint/lottery":
                need(p, "type");
                // type must be present though it is not used; is_vip goes through number, so "1.0"
                // also means vip.
                return draw(u, number(p, "is_vip") == 1);
            case "GET pixel_paint/lottery":
                // need_win_time "1" adds the win_time map to the wheel state.
                return wheel(u, "1".equals(p.get("need_win_time")));
            case "POST pixel_paint/lottery_win_info":
                return claimWheelPrize(u, p);
            case "GET idiom_master/fight_competition":
                return map("left_times", competeLeft(u));
            case "POST idiom_master/fight_competition": {
                // add_chance works at most COMPETE_A_DAY times a day, and each success raises
                // competeLeft by one.
                if ("add_chance".equals(p.get("type"))) {
                    boolean ok = count(u, "compete_add", 0) < COMPETE_A_DAY;
                    if (ok) count(u, "compete_add", 1);
                    return map("res", ok ? 1 : 0);
                }
                // Any other type uses one chance.
                boolean ok = competeLeft(u) > 0;
                if (ok) count(u, "compete", 1);
                return map("res", ok ? 1 : 0);
            }
            case "POST idiom_master/user_info":
                u.records.add(map("type", "user_info", "data", need(p, "data"), "time", now()));
                return map("is_ok", true);
            default:
                // Paths containing "/zero/" go to ZeroLottery; everything else goes to Benefit,
                // which answers 404 for paths it does not know.
                return path.contains("/zero/") ? ZeroLottery.answer(method, path, p, u) : Benefit.answer(method, path, p, u);
        }
    }

    // ---- the lottery wheel ----

    private static Map<String, Object> draw(User u, boolean vip) throws Refused {
        // The day's count is checked before it is raised, so the tenth draw still runs and an
        // eleventh is refused.
        if (count(u, "draw", 0) >= DRAWS_A_DAY) throw new Refused(NOT_ALLOWED, "no draws left today");
        count(u, "draw", 1);
        int total = 0, pick = 0;
        for (int w : WHEEL_WEIGHT) total += w;
        // Subtracts weights until r falls inside one. For r = 12: 12 >= 10, so r = 2 and pick = 1;
        // 2 < 5, so the prize is WHEEL[1] = 20.
        for (int r = RANDOM.nextInt(total); r >= WHEEL_WEIGHT[pick]; pick++) r -= WHEEL_WEIGHT[pick];
        int prize = WHEEL[pick];
        float before = u.wheelPieces;
        // 10 gives 1 piece, 20 gives 2, 30 gives 0.5, 40 gives 0.2, 50 gives 0.1, and 60, 70 and
        // 600 give none.
        u.wheelPieces += prize == 10 ? 1 : prize == 20 ? 2 : prize == 30 ? 0.5f : prize == 40 ? 0.2f : prize == 50 ? 0.1f : 0;
        // The win time is set only when the total first crosses 10 from below.
        if (before < 10 && u.wheelPieces >= 10) u.winTimePieces = now();
        if (prize == 600 && vip) { // the app pays the wheel's coin prizes itself (ingot add)
            u.phoneChances++;
            u.winTimePhone = now();
        }
        // The reply is the wheel state plus the prize and whether the draw was vip; con turns true
        // after the day's tenth draw.
        return put(put(wheel(u, false), "prize", prize), "hi_lucky", vip);
    }

    private static Map<String, Object> wheel(User u, boolean winTime) {
        // con is true once no draws are left today.
        Map<String, Object> m = map("con", count(u, "draw", 0) >= DRAWS_A_DAY, "prize_count", u.wheelPieces,
                "win_chance_iphone11", u.phoneChances, "win_count", u.winCount, "win_count_iphone11", u.winCountPhone);
        return winTime ? put(m, "win_time", map("prize", u.winTimePieces, "iphone11", u.winTimePhone)) : m;
    }

    private static Map<String, Object> claimWheelPrize(User u, Map<String, String> p) throws Refused {
        String form = need(p, "name");
        // The mere presence of type selects a phone claim, which also needs s_ts, the first 10 hex
        // digits of md5("idiom_master_" + _ts).
        boolean phone = p.containsKey("type");
        if (phone && !md5("idiom_master_" + number(p, "_ts")).substring(0, 10).equals(p.get("s_ts"))) throw new Refused(BAD_PARAM, "bad s_ts");
        // A piece claim needs 10 wheel pieces and leaves the rest: 12.5 becomes 2.5.
        if (phone ? u.phoneChances < 1 : u.wheelPieces < 10) throw new Refused(NOT_ALLOWED, "未达到兑换条件");
        if (phone) {
            u.phoneChances--;
            u.winCountPhone++;
        } else {
            u.wheelPieces -= 10;
            u.winCount++;
        }
        // Claims are only recorded together with the submitted form fields; nothing is sent on.
        u.records.add(map("type", phone ? p.get("type") : "mate30", "name", form, "phone", p.get("phone"), "time", now()));
        return map("is_ok", true, "msg", "提交成功");
    }

    private static int competeLeft(User u) {
        // The daily base plus chances added minus chances used: 5 + 2 - 3 gives 4.
        return COMPETE_A_DAY + count(u, "compete_add", 0) - count(u, "compete", 0);
    }

    // ---- the guess-idiom warehouse: the app's own idiom list (assets/guess.json) ----

    private static Object idioms(User u, String type) throws Refused {
        // The path is resolved against the working directory; a missing or unreadable file gives
        // result_code 5000.
        JsonElement all = readJson("src/main/assets/guess.json");
        if (all == null) throw new Refused(5000, "idiom warehouse missing");
        List<JsonElement> list = new ArrayList<>();
        all.getAsJsonObject().getAsJsonArray("data").forEach(list::add);
        // Each call shows a page of up to 8 that moves on by one page, and "change" skips one
        // more. With 20 idioms, looks 0 starts at 0, looks 1 at 8, and "change" at looks 2 starts
        // at (16 + 8) % 20 = 4.
        int size = Math.min(8, list.size()), start = (u.looks++ * size + ("change".equals(type) ? size : 0)) % list.size();
        List<JsonElement> pick = new ArrayList<>();
        // Indexes wrap, so a page near the end continues from the start.
        for (int i = 0; i < size; i++) pick.add(list.get((start + i) % list.size()));
        return map("data", pick);
    }

    /** Pet id -> price (its level_index) from the pet data file, when the app holds one. */
    private static Map<String, Integer> petPrices() {
        // The file is read again on every pet purchase; if it cannot be read the map is empty and
        // every pet id is refused.
        Map<String, Integer> prices = new HashMap<>();
        collectPets(readJson("src/main/assets/pet/lottie_json_data_v2.json"), prices);
        return prices;
    }

    private static void collectPets(JsonElement e, Map<String, Integer> prices) {
        // Walks the whole JSON tree, records every object that has level_index and an id, and
        // keeps walking into its children.
        if (e == null || e.isJsonPrimitive() || e.isJsonNull()) return;
        if (e.isJsonArray()) {
            e.getAsJsonArray().forEach(c -> collectPets(c, prices));
            return;
        }
        JsonObject o = e.getAsJsonObject();
        if (o.has("level_index") && (o.has("id") || o.has("pet_id"))) {
            // id wins over pet_id, and a later object with the same id replaces the earlier price.
            prices.put(o.get(o.has("id") ? "id" : "pet_id").getAsString(), o.get("level_index").getAsInt());
        }
        o.entrySet().forEach(c -> collectPets(c.getValue(), prices));
    }

    // ---- helpers ----

    private static Map<String, Object> hp(User u) {
        // Counts whole recovery periods. With hp 2, hpTs 1000 and now 2300, passed is 2, so hp
        // becomes 4, hpTs 2200 and recover_ts 2800.
        long passed = (now() - u.hpTs) / HP_RECOVER_SECONDS;
        if (u.hp < DEFAULT_HP && passed > 0) {
            u.hp = (int) Math.min(DEFAULT_HP, u.hp + passed);
            // hpTs moves by whole periods only, so time toward the next point is kept.
            u.hpTs += passed * HP_RECOVER_SECONDS;
        }
        // While full the clock follows now, so after hp/use the first point comes back a full
        // period after the use.
        if (u.hp >= DEFAULT_HP) u.hpTs = now();
        // recover_ts is when the next point comes back; it is still sent when hp is full.
        return map("cur_hp", u.hp, "default_hp", DEFAULT_HP, "cur_ts", now(), "recover_ts", u.hpTs + HP_RECOVER_SECONDS,
                "is_ok", true, "hp_recover_time", HP_RECOVER_SECONDS);
    }

    private static void checkSign(String signPath, Map<String, String> p) throws Refused {
        long ts = number(p, "_ts");
        // _ts is in seconds and may differ from the server clock by at most 300 either way.
        if (Math.abs(now() - ts) > 300) throw new Refused(TS_EXPIRED, "timestamp expired");
        // The expected _sign is "v1" plus the first 10 hex digits of md5(signPath + _token + _ts),
        // with _ts as number reads it, so a fraction is dropped.
        String sign = "v1" + md5(signPath + need(p, "_token") + ts).substring(0, 10);
        if (!sign.equals(p.get("_sign"))) throw new Refused(BAD_SIGN, "bad _sign");
    }

    private static User user(Map<String, String> p) throws Refused {
        String token = p.get("_token");
        // An empty token is refused the same way as a missing one.
        if (token == null || token.isEmpty()) throw new Refused(NO_TOKEN, "not signed in");
        return USERS.computeIfAbsent(token, t -> new User());
    }

    /** The count of today's `what`, after adding `add`. */
    static int count(User u, String what, int add) {
        // With add 0 this only reads, storing 0 for a key not yet there; merge returns the new
        // value.
        return u.daily.merge(day() + ":" + what, add, Integer::sum);
    }

    static String need(Map<String, String> p, String key) throws Refused {
        String v = p.get(key);
        // An empty value counts as missing.
        if (v == null || v.isEmpty()) throw new Refused(BAD_PARAM, "missing " + key);
        return v;
    }

    static int number(Map<String, String> p, String key) throws Refused {
        try {
            // Read as a double and cut toward zero: "5.9" gives 5, "1e3" gives 1000, and values
            // past the int range stop at its bounds.
            return (int) Double.parseDouble(need(p, key));
        } catch (NumberFormatException e) {
            throw new Refused(BAD_PARAM, "bad " + key);
        }
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        // Arguments alternate key, value, and the LinkedHashMap keeps their order in the JSON
        // reply.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> put(Map<String, Object> m, String k, Object v) {
        m.put(k, v);
        return m;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String day() {
        // Uses the default time zone, so the daily counters roll over at local midnight.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** Seconds until the end of today. */
    static long leftOfDay() {
        // Next local midnight minus the current time, in whole seconds.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return (c.getTimeInMillis() - System.currentTimeMillis()) / 1000;
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // Gives 32 lowercase hex digits; callers compare only the first 10.
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Every Java platform must provide MD5, so this should not happen in practice.
            throw new IllegalStateException(e);
        }
    }

    static List<String[]> zeroCodes(int prizeId) {
        // A prize's list is created on first use and then kept for the life of the process.
        return ZERO_CODES.computeIfAbsent(prizeId, k -> new ArrayList<>());
    }

    static Map<String, User> users() {
        return USERS;
    }

    /**
     * Any failure, whether the file is missing or the JSON is bad, gives null, which callers treat
     * as no data.
     */
    private static JsonElement readJson(String file) { // an object or, like the pet data, an array
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    /** The newest version among the release files, or LATEST_VERSION when there is none newer. */
    static int latestRelease() {
        int latest = LATEST_VERSION;
        // Without the setting the path is "", which lists no files, so the loop runs over none.
        File[] files = new File(System.getProperty(RELEASES_PROPERTY, "")).listFiles();
        for (File f : files == null ? new File[0] : files) {
            // Only exact names count; "idiomhero-7.apk" gives 7, and the result is never below
            // LATEST_VERSION.
            if (f.getName().matches("idiomhero-\\d+\\.apk")) latest = Math.max(latest, Integer.parseInt(f.getName().replaceAll("\\D", "")));
        }
        return latest;
    }

    private static void serveRelease(HttpExchange ex, String name) throws IOException {
        File file = new File(System.getProperty(RELEASES_PROPERTY, ""), name);
        // Only names matching the release pattern are read; any other name, or a missing file,
        // gives 404.
        byte[] out = name.matches("idiomhero-\\d+\\.apk") && file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        // A length of -1 tells HttpServer there is no body.
        ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (out != null) os.write(out);
        }
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads until read returns 0 or -1.
        for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        // A pair without '=' becomes a key with value "", a repeated key keeps its last value, and
        // URLDecoder turns '+' into a space.
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            into.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    /** The zero lottery: lucky codes handed out per prize; a prize is drawn once all its codes are out. */
    static class ZeroLottery {
        static final int EXCHANGE_BY = 5, VIEWS_A_DAY = 5, FIRST_CODE = 10000001; // the drawn code is FIRST_CODE + sum % codes

        static Object answer(String method, String path, Map<String, String> p, User u) throws Refused {
            // The action is the part of the path after "idiom_master/zero/".
            String what = path.substring("idiom_master/zero/".length());
            // Lists each prize's last five issued codes, naming users by the first four characters
            // of their token, plus each drawn winner.
            if (what.equals("announce")) {
                List<String> codes = new ArrayList<>(), wins = new ArrayList<>();
                for (int[] g : ZERO_GOODS) {
                    List<String[]> issued = zeroCodes(g[0]);
                    for (int i = Math.max(0, issued.size() - 5); i < issued.size(); i++) {
                        codes.add("用户" + issued.get(i)[1].substring(0, 4) + "获得幸运码" + issued.get(i)[0]);
                    }
                    String[] winner = winner(g);
                    if (winner != null) wins.add("恭喜用户" + winner[1].substring(0, 4) + "抽中" + title(g));
                }
                return map("prize_info_list", wins, "lucky_code_info_list", codes);
            }
            if (what.equals("home")) {
                List<Object> ongoing = new ArrayList<>(), finished = new ArrayList<>();
                // A prize stays in the ongoing list until winner() finds all its codes out.
                for (int[] g : ZERO_GOODS) (winner(g) == null ? ongoing : finished).add(goods(g, u));
                return map("activity_left_seconds", leftOfDay(), "ongoing_list", ongoing, "finished_list", finished, "expired_list", new ArrayList<>());
            }
            if (what.equals("upload_fight")) {
                // fight is a running total: only growth adds to what can be exchanged. From 12 to
                // 20 adds 8, while a lower value changes nothing.
                int fight = number(p, "fight");
                if (!md5("idiom_master_fight_" + fight).substring(0, 10).equals(p.get("s_fight"))) throw new Refused(BAD_PARAM, "bad s_fight");
                if (fight > u.fightUploaded) {
                    u.fightToExchange += fight - u.fightUploaded;
                    u.fightUploaded = fight;
                }
                return map("is_ok", true, "can_exchange_fight", u.fightToExchange);
            }
            if (what.equals("my_prize")) {
                List<Object> list = new ArrayList<>();
                for (int[] g : ZERO_GOODS) {
                    String[] w = winner(g);
                    if (w != null && w[1].equals(p.get("_token"))) {
                        // draw_time is the issue time of the last code, the one at index g[2] - 1,
                        // which completed the prize.
                        list.add(map("prize_id", g[0], "img_url", "", "title", title(g), "price", g[1], "phase", 1,
                                "lucky_code", w[0], "total_lucky_code_num", g[2], "draw_time", time(Long.parseLong(zeroCodes(g[0]).get(g[2] - 1)[2]))));
                    }
                }
                return map("prize_list", list);
            }
            // The remaining actions all need a known prize_id.
            int[] g = goods(number(p, "prize_id"));
            switch (method + " " + what) {
                case "POST award":
                    return luckyCode(g, need(p, "type"), u, p.get("_token"));
                case "GET award":
                    // signin counts every zero-lottery sign-in day, while is_today_signin and view
                    // are today's counts.
                    return map("signin", u.zeroSignDays, "is_today_signin", count(u, "zero_signin", 0) > 0, "view", count(u, "zero_view", 0),
                            "exchange_by", EXCHANGE_BY, "can_exchange_fight", u.fightToExchange, "prize_id", g[0]);
                case "GET my_lucky_code": {
                    List<String> mine = new ArrayList<>();
                    for (String[] c : zeroCodes(g[0])) if (c[1].equals(p.get("_token"))) mine.add(c[0]);
                    return map("lucky_code_list", mine);
                }
                case "GET prize_details":
                    // has_filled_in_info reads the 1000 + id marker that upload_user_info sets.
                    return map("prize_info", put(goods(g, u), "has_filled_in_info", u.exchanged.contains(1000 + g[0])));
                case "GET calculate_details": {
                    List<String[]> issued = zeroCodes(g[0]);
                    List<Object> records = new ArrayList<>();
                    long sum = 0;
                    // Each of the last five issue times becomes a number of the form HHmmssSSS,
                    // for example 13:05:07.250 gives 130507250, which is the same sum that
                    // winner() uses.
                    for (int i = Math.max(0, issued.size() - 5); i < issued.size(); i++) {
                        long ms = Long.parseLong(issued.get(i)[2]);
                        long value = Long.parseLong(new SimpleDateFormat("HHmmssSSS").format(new Date(ms)));
                        sum += value;
                        records.add(map("time", time(ms), "value", String.valueOf(value)));
                    }
                    String[] w = winner(g);
                    return map("sum", sum, "static_num", FIRST_CODE, "lucky_code", w == null ? "" : w[0], "record_list", records, "total_lucky_code_num", g[2]);
                }
                case "POST upload_user_info": {
                    need(p, "type");
                    need(p, "name");
                    String[] w = winner(g);
                    // Only the winning token can send the form, and only once, because
                    // exchanged.add fails the second time.
                    boolean ok = w != null && w[1].equals(p.get("_token")) && u.exchanged.add(1000 + g[0]);
                    if (ok) u.records.add(map("type", p.get("type"), "prize_id", g[0], "name", p.get("name"), "phone", p.get("phone"), "time", now()));
                    return map("is_ok", ok, "msg", ok ? "提交成功" : "没有可兑换的奖品");
                }
                default:
                    throw new Refused(404, "no such path");
            }
        }

        private static Object luckyCode(int[] g, String type, User u, String token) throws Refused {
            List<String[]> issued = zeroCodes(g[0]);
            // Status 3 means sold out, 1 means already used today or ever, 2 means too little
            // fight, and 0 means a code was issued.
            if (issued.size() >= g[2]) return map("status", 3);
            switch (type) {
                case "new":
                    // A "new" code can be taken once per prize per user.
                    if (!u.once.add("zero_new_" + g[0])) return map("status", 1);
                    break;
                case "signin":
                    if (count(u, "zero_signin", 0) > 0) return map("status", 1);
                    count(u, "zero_signin", 1);
                    u.zeroSignDays++;
                    break;
                case "view":
                    if (count(u, "zero_view", 0) >= VIEWS_A_DAY) return map("status", 1);
                    count(u, "zero_view", 1);
                    break;
                case "exchange":
                    if (u.fightToExchange < EXCHANGE_BY) return map("status", 2);
                    u.fightToExchange -= EXCHANGE_BY;
                    break;
                default:
                    throw new Refused(BAD_PARAM, "bad type");
            }
            // The code is FIRST_CODE plus the code's position: the first is 10000001 and the
            // 1000th is 10001000.
            String code = String.valueOf(FIRST_CODE + issued.size());
            issued.add(new String[]{code, token, String.valueOf(System.currentTimeMillis())});
            return map("lucky_code_list", new ArrayList<>(Arrays.asList(code)), "status", 0);
        }

        private static Map<String, Object> goods(int[] g, User u) {
            List<String[]> issued = zeroCodes(g[0]);
            String[] w = winner(g);
            int mine = 0;
            // Counts codes whose token leads to this same User object.
            for (String[] c : issued) if (u.equals(users().get(c[1]))) mine++;
            return map("prize_id", g[0], "img_url", "", "title", title(g), "price", g[1], "phase", 1, "total_lucky_code_num", g[2],
                    "my_lucky_code_num", mine, "left_lucky_code_num", g[2] - issued.size(), "issued_lucky_code_num", issued.size(),
                    "left_draw_time", w == null ? leftOfDay() : 0, "lucky_code", w == null ? "" : w[0], "is_win", w != null && u.equals(users().get(w[1])),
                    "draw_time", w == null ? "" : time(Long.parseLong(issued.get(g[2] - 1)[2])), "expired_time", "", "status", w == null ? 1 : 3);
        }

        /** The drawn code {code, token, ms} once every code is out: the last five issue times' sum, modulo the code count. */
        private static String[] winner(int[] g) {
            // Nothing is stored: the winner is recomputed from issue times on every call. With 100
            // codes and a sum of 650000123, index 23 wins, which is code 10000024.
            List<String[]> issued = zeroCodes(g[0]);
            if (issued.size() < g[2]) return null;
            long sum = 0;
            for (int i = issued.size() - Math.min(5, issued.size()); i < issued.size(); i++) {
                sum += Long.parseLong(new SimpleDateFormat("HHmmssSSS").format(new Date(Long.parseLong(issued.get(i)[2]))));
            }
            return issued.get((int) (sum % g[2]));
        }

        private static int[] goods(int prizeId) throws Refused {
            for (int[] g : ZERO_GOODS) if (g[0] == prizeId) return g;
            throw new Refused(BAD_PARAM, "no such prize");
        }

        private static String title(int[] g) {
            // indexOf compares arrays by identity, so g must be one of ZERO_GOODS' own rows, as
            // goods(int) returns.
            return ZERO_TITLES[Arrays.asList(ZERO_GOODS).indexOf(g)];
        }

        private static String time(long ms) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
        }
    }

    /** The benefit centre: prize pieces, luck, super chips, sign-in days, exchanges and the reward history. */
    static class Benefit {
        /**
         * A daily cap per award type; award types not listed here have no cap.
         */
        static final Map<String, Integer> DAILY = new HashMap<>();

        static {
            DAILY.put("signin_v3_mix_phone", 1);
            DAILY.put("view_v2_sigin_mix_phone", 1);
            DAILY.put("view_v2_mix_phone", 5);
            DAILY.put("view", 5);
            DAILY.put("wulin", 1);
            DAILY.put("lucky", 5);
            DAILY.put("new_v11_mix_phone", 3);
        }

        static Object answer(String method, String path, Map<String, String> p, User u) throws Refused {
            switch (method + " " + path) {
                case "GET idiom_master/benefit/prize_list": {
                    need(p, "prize_channel");
                    List<Object> list = new ArrayList<>();
                    for (int i = 0; i < PRIZES.length; i++) {
                        int[] prize = PRIZES[i];
                        float count = u.pieces.getOrDefault(prize[0], 0f);
                        list.add(map("prize_id", prize[0], "title", PRIZE_TITLES[i], "img_url", "", "count", count, "total_count", prize[1],
                                "total_lucky_cnt", prize[2], "status", u.exchanged.contains(prize[0]) ? 2 : count >= prize[1] ? 1 : 0));
                    }
                    List<Integer> claimed = new ArrayList<>(); // the levels this user's level rewards were claimed for
                    // Built from the "fight:" markers that fight_v3_mix_phone leaves.
                    for (String s : u.once) if (s.startsWith("fight:")) claimed.add(Integer.parseInt(s.substring("fight:".length())));
                    return map("list", list, "level_reward_list", claimed, "lucky_controller", 1, "lucky_can_exchange", u.luck,
                            "lucky_today_left", DAILY.get("lucky") - count(u, "lucky", 0), "chip_can_exchange", u.chips * 100, "chip_total", u.once.stream().filter(s -> s.startsWith("super_chip:")).count());
                }
                case "POST idiom_master/benefit/award":
                    return award(u, need(p, "type"), p);
                case "POST idiom_master/common/upload_user_info": {
                    need(p, "type");
                    need(p, "name");
                    int id = number(p, "prize_id"), index = index(id);
                    float count = u.pieces.getOrDefault(id, 0f);
                    // The pieces must cover the price and the prize must not have been exchanged;
                    // since id 10 never enters exchanged, it can be taken again.
                    boolean ok = count >= PRIZES[index][1] && !u.exchanged.contains(id);
                    if (ok) {
                        // Surplus pieces stay: 12 pieces of a prize that needs 10 leaves 2.
                        u.pieces.put(id, count - PRIZES[index][1]);
                        if (id != 10) u.exchanged.add(id); // the coin prize can be taken again
                        u.records.add(map("type", p.get("type"), "prize_id", id, "name", p.get("name"), "phone", p.get("phone"), "time", now()));
                    }
                    return map("is_ok", ok, "msg", ok ? "兑换成功" : "碎片不足");
                }
                case "GET idiom_master/benefit/history": {
                    need(p, "type");
                    number(p, "_ts");
                    String previous = p.get("previous");
                    // previous is how many of the newest entries were already sent. With 45
                    // entries, 0 sends indexes 44 to 25 and returns "20", 20 sends 24 to 5 and
                    // returns "40", and 40 sends 4 to 0 and returns "".
                    int from = previous != null && previous.matches("\\d+") ? Integer.parseInt(previous) : 0;
                    int to = Math.min(u.history.size(), from + 20);
                    List<Object> page = new ArrayList<>();
                    for (int i = u.history.size() - 1 - from; i >= u.history.size() - to; i--) page.add(u.history.get(i));
                    return map("history_list", page, "previous", to < u.history.size() ? String.valueOf(to) : "");
                }
                case "GET idiom_master/benefit/available_award": {
                    need(p, "sign_code");
                    List<Object> list = new ArrayList<>();
                    for (int i = 0; i < PRIZES.length; i++) {
                        // Leaves out the coin prize and prizes already exchanged.
                        if (PRIZES[i][0] != 10 && !u.exchanged.contains(PRIZES[i][0])) list.add(map("prize_id", PRIZES[i][0], "title", PRIZE_TITLES[i], "img_url", ""));
                    }
                    return map("list", list, "left_award_times", DAILY.get("new_v11_mix_phone") - count(u, "new_v11_mix_phone", 0),
                            "is_reward_real_none", list.isEmpty());
                }
                case "GET idiom_master/common/upgrade": {
                    int latest = latestRelease();
                    // res can be true with an empty link when version_code is below LATEST_VERSION
                    // and no newer release file exists.
                    boolean newer = number(p, "version_code") < latest;
                    return map("res", newer, "download_link", newer && latest > LATEST_VERSION
                            ? "http://127.0.0.1:" + server.getAddress().getPort() + "/download/idiomhero-" + latest + ".apk" : "");
                }
                default:
                    throw new Refused(404, "no such path");
            }
        }

        private static Object award(User u, String type, Map<String, String> p) throws Refused {
            // A type at its daily cap gets a status-1 reply instead of a Refused, so its count
            // does not rise.
            Integer daily = DAILY.get(type);
            if (daily != null && count(u, type, 0) >= daily) return refused("今日次数已用完");
            List<Object> list = new ArrayList<>();
            switch (type) {
                case "lucky":
                    u.luck += 10;
                    list.add(map("title", "幸运值", "count", 10));
                    break;
                case "super_chip":
                    // Each mission id pays one chip once.
                    if (!u.once.add("super_chip:" + number(p, "mission_id"))) return refused("已领取");
                    u.chips++;
                    list.add(map("title", "超级碎片", "count", 1));
                    break;
                case "super_chip_exchange": {
                    int id = number(p, "prize_id");
                    if (u.chips < 1) return refused("超级碎片不足");
                    u.chips--; // one super chip is one piece of any prize (the chip dialog counts in hundredths)
                    list.add(piece(u, index(id), 1));
                    break;
                }
                case "lucky_exchange_mix_phone": {
                    int id = number(p, "prize_id"), i = index(id);
                    // Because of the ||, the one-time marker is set only when the luck is enough;
                    // a second exchange of the same prize is refused with the same message.
                    if (u.luck < PRIZES[i][2] || !u.once.add("lucky_exchange:" + id)) return refused("幸运值不足");
                    u.luck -= PRIZES[i][2];
                    list.add(piece(u, i, 1));
                    break;
                }
                case "signin_v3_mix_phone":
                    // At most 14 sign-in days, once a day by DAILY; days 7 and 14 give a second
                    // random piece.
                    if (u.signDays >= 14) return refused("签到已完成");
                    u.signDays++;
                    list.add(piece(u, -1, 1));
                    if (u.signDays == 7 || u.signDays == 14) list.add(piece(u, -1, 1));
                    break;
                case "new_superise_mix_phone":
                case "new_superise_cc_mix_phone":
                    // Both types share the "new_user" marker, so a user gets the two pieces once
                    // in total.
                    if (!u.once.add("new_user")) return refused("该活动仅限新用户参加");
                    list.add(piece(u, -1, 2));
                    break;
                case "fight_v3_mix_phone": {
                    int fight = number(p, "fight");
                    if (!u.once.add("fight:" + fight)) return refused("已领取");
                    list.add(piece(u, -1, fight % 7 == 0 ? 2 : 1)); // each seventh level pays double, as the level grid shows
                    break;
                }
                case "level_red_packet_mix_phone":
                    if (!u.once.add("red_packet:" + number(p, "level"))) return refused("已领取");
                    list.add(piece(u, -1, 1));
                    break;
                case "new_v11_mix_phone":
                    // Capped at 3 a day by DAILY and pays a piece of the prize the client names.
                    list.add(piece(u, index(number(p, "prize_id")), 1));
                    break;
                default:
                    // Types in DAILY with no case of their own, such as "view" or "wulin", pay
                    // half a piece; unknown types are refused.
                    if (daily == null) throw new Refused(BAD_PARAM, "bad type");
                    list.add(piece(u, -1, 0.5f));
            }
            // The count rises only after the award succeeded.
            if (daily != null) count(u, type, 1);
            // Each history entry is a copy, so adding type and time leaves the reply's list
            // entries unchanged.
            for (Object prize : list) u.history.add(put(put(new LinkedHashMap<>((Map<String, Object>) prize), "type", type), "time", now()));
            return map("list", list, "reason", "", "status", 0);
        }

        /** Pieces of the prize at index, or of a prize not yet exchanged (at random) when index is -1. */
        private static Map<String, Object> piece(User u, int index, float count) {
            // A random prize is picked again while the index is -1, or while the prize chosen was
            // exchanged and fewer than three are exchanged. Since id 10 never enters exchanged,
            // once ids 1, 2 and 3 are all exchanged any pick is kept.
            while (index < 0 || u.exchanged.contains(PRIZES[index][0]) && u.exchanged.size() < PRIZES.length - 1) {
                index = RANDOM.nextInt(PRIZES.length);
            }
            u.pieces.merge(PRIZES[index][0], count, Float::sum);
            return map("title", PRIZE_TITLES[index], "count", count);
        }

        private static Map<String, Object> refused(String reason) {
            // The reply shape of a refused award: an empty list, the reason and status 1.
            return map("list", new ArrayList<>(), "reason", reason, "status", 1);
        }

        private static int index(int prizeId) throws Refused {
            for (int i = 0; i < PRIZES.length; i++) if (PRIZES[i][0] == prizeId) return i;
            // Unknown prize ids are refused with BAD_PARAM.
            throw new Refused(BAD_PARAM, "no such prize");
        }
    }
}
