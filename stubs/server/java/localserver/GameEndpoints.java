package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The game center's endpoints, from data/games.json: the game center home, the paged game list, game details,
 * reservations (kept in Store.reservations; a reserved game that went online is announced once), the
 * download and view counts, the gift bags with their codes (Store.giftCodes: each code goes to one user, one
 * code a user) and the games' APKs (small zips, served with Content-Length and Range).
 * A game is online once its push_online_time has passed; before that it can be reserved.
 */
public class GameEndpoints {
    static final String V3 = StartEndpoints.V3;
    /** Games on the game center home; the rest through the paged list. */
    static final int MAIN_GAMES = 2;
    /** Games a page of the game list. */
    static final int LIST_PAGE = 2;
    /** Rows a page of the reservation list, the gift list and "my gifts". */
    static final int PAGE = 10;

    private final LocalServer s;
    /** game id -> the APK's bytes, built once. */
    private final Map<String, byte[]> apks = new ConcurrentHashMap<>();
    /** "gift/uid" -> when the code was handed out (seconds). */
    private final Map<String, Long> claimTimes = new ConcurrentHashMap<>();

    private GameEndpoints(LocalServer s) {
        this.s = s;
    }

    static void register(LocalServer s) {
        GameEndpoints e = new GameEndpoints(s);
        s.on(V3 + "/game_c\\.json", req -> e.home());
        s.on(V3 + "/game_c/game/(\\d+)\\.json", e::gameList);
        s.on(V3 + "/game_c/game/detail/(\\d+)\\.json", e::detail);
        s.on(V3 + "/game_c/game/appoint/list\\.json", e::appointList);
        s.on(V3 + "/game_c/game/appoint_download/list\\.json", e::appointDownload);
        // MyNetClient.doYuyue(comic_id, uid) is called with (uid, game id) by its callers: appoint/{uid}/{game}.
        s.on(V3 + "/game_c/game/appoint/([^/]+)/(\\d+)\\.json", e::appoint);
        s.on(V3 + "/game_c/game/downcount", e::downCount);
        s.on(V3 + "/game_c/gift/(\\d+)\\.json", e::giftList);
        s.on(V3 + "/game_c/gift/hasgift/([^/]+)/(\\d+)\\.json", e::myGifts);
        s.on(V3 + "/game_c/gift/detail/(\\d+)\\.json", e::giftDetail);
        s.on(V3 + "/game_c/gift/hascode/([^/]+)/(\\d+)\\.json", e::giftStatus);
        s.on(V3 + "/game_c/gift/getcode/?", e::getCode);
        s.on("apk/game-(\\d+)\\.apk", req -> e.game(req.g(1)) == null ? StartEndpoints.fail("游戏不存在")
                : new LocalServer.Raw(e.apk(e.game(req.g(1))), "application/vnd.android.package-archive"));
    }

    // ---- catalogue ----

    private JsonArray games() throws Exception {
        return s.data.object("games.json").getAsJsonArray("games");
    }

    private JsonArray gifts() throws Exception {
        return s.data.object("games.json").getAsJsonArray("gifts");
    }

    JsonObject game(String id) throws Exception {
        return Data.find(games(), "id", id);
    }

    static boolean online(JsonObject game) {
        return game.get("push_online_time").getAsLong() <= System.currentTimeMillis() / 1000;
    }

    /** The games online, or the ones still to come, highest sort first. */
    private List<JsonObject> games(boolean online) throws Exception {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : games()) {
            if (online(e.getAsJsonObject()) == online) {
                list.add(e.getAsJsonObject());
            }
        }
        list.sort(Comparator.comparingInt((JsonObject g) -> g.get("sort").getAsInt()).reversed());
        return list;
    }

    /** A zip of apk_kb kilobytes of the game's own bytes, the same on every call. */
    byte[] apk(JsonObject game) {
        // The package served here is a stored zip holding a single entry of random bytes seeded by
        // the game id. Unlike a real Android package, it has no AndroidManifest.xml or code, so it
        // cannot be installed.
        return apks.computeIfAbsent(game.get("id").getAsString(), id -> {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(out)) {
                    zip.setLevel(0);
                    zip.putNextEntry(new ZipEntry("assets/" + game.get("apk_name").getAsString() + ".bin"));
                    byte[] body = new byte[game.get("apk_kb").getAsInt() * 1024];
                    new Random(Long.parseLong(id)).nextBytes(body);
                    zip.write(body);
                    zip.closeEntry();
                }
                return out.toByteArray();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
    }

    private String apkUrl(JsonObject game) {
        return s.url() + "/apk/game-" + game.get("id").getAsString() + ".apk";
    }

    /** A game as GameDowmBean reads it. */
    private JsonObject dowm(JsonObject g) {
        JsonObject o = new JsonObject();
        o.addProperty("id", g.get("id").getAsString());
        o.addProperty("appName", g.get("name").getAsString());
        o.addProperty("appIcon", g.get("ico").getAsString());
        o.addProperty("appPackage", g.get("apk_name").getAsString());
        o.addProperty("content", g.get("game_abstract").getAsString());
        o.addProperty("url", apkUrl(g));
        o.addProperty("apk_size", apk(g).length);
        return o;
    }

    // ---- gifts ----

    /** The codes handed out of a gift: uid -> code; a live map. */
    private Map<String, String> claims(String giftId) {
        return s.store.giftCodes.computeIfAbsent(giftId, k -> new ConcurrentHashMap<>());
    }

    /** A gift as GameBagDetailsBean reads it. */
    private JsonObject giftBean(JsonObject gift) {
        JsonObject o = new JsonObject();
        o.addProperty("id", gift.get("id").getAsString());
        o.addProperty("game_id", gift.get("game_id").getAsString());
        o.addProperty("pkg_name", gift.get("pkg_name").getAsString());
        o.addProperty("content", gift.get("content").getAsString());
        o.addProperty("code_num", gift.getAsJsonArray("codes").size());
        o.addProperty("get_num", claims(gift.get("id").getAsString()).size());
        return o;
    }

    /** The gifts of a game that are on the shelves and not past their end time. */
    private JsonArray giftsOf(String gameId) throws Exception {
        JsonArray out = new JsonArray();
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement e : gifts()) {
            JsonObject gift = e.getAsJsonObject();
            if (gift.get("game_id").getAsString().equals(gameId) && gift.get("shelves").getAsInt() == 1
                    && gift.get("get_end_time").getAsLong() > now) {
                out.add(giftBean(gift));
            }
        }
        return out;
    }

    /** Claim state of a gift for a user: shelves, get_end_time, pkg_code (the user's, or ""), get_num, code_num. */
    private JsonObject giftState(JsonObject gift, String uid) {
        JsonObject o = giftBean(gift);
        o.addProperty("shelves", gift.get("shelves").getAsInt());
        o.addProperty("get_end_time", gift.get("get_end_time").getAsLong());
        String code = uid == null ? null : claims(gift.get("id").getAsString()).get(uid);
        o.addProperty("pkg_code", code == null ? "" : code);
        return o;
    }

    // ---- handlers ----

    /** game_c.json: carousel, gifts with codes left, activities, games to reserve and the first games. */
    private Object home() throws Exception {
        JsonObject all = s.data.object("games.json");
        JsonObject data = new JsonObject();
        data.add("recommends_roll", all.get("roll"));
        JsonArray gifts = new JsonArray();
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement e : all.getAsJsonArray("gifts")) {
            JsonObject gift = e.getAsJsonObject();
            if (gift.get("shelves").getAsInt() == 1 && gift.get("get_end_time").getAsLong() > now) {
                JsonObject b = giftBean(gift);
                JsonObject r = new JsonObject();
                r.addProperty("obj_id", b.get("id").getAsString());
                r.addProperty("game_id", b.get("game_id").getAsString());
                r.addProperty("title", b.get("pkg_name").getAsString());
                r.addProperty("content", b.get("content").getAsString());
                r.add("code_num", b.get("code_num"));
                r.add("get_num", b.get("get_num"));
                gifts.add(r);
            }
        }
        data.add("recommends_gift", gifts);
        data.add("recommends_activity", all.get("activities"));
        JsonArray appoint = new JsonArray();
        for (JsonObject g : games(false)) {
            JsonObject a = new JsonObject();
            a.addProperty("game_id", g.get("id").getAsString());
            a.addProperty("title", g.get("name").getAsString());
            a.addProperty("subtitle", g.get("game_abstract").getAsString());
            a.addProperty("cover", g.get("background").getAsString());
            appoint.add(a);
        }
        data.add("recommends_game_appoint", appoint);
        JsonArray list = new JsonArray();
        List<JsonObject> online = games(true);
        for (JsonObject g : online.subList(0, Math.min(MAIN_GAMES, online.size()))) {
            list.add(dowm(g));
        }
        data.add("games", list);
        JsonObject o = StartEndpoints.ok();
        o.add("data", data);
        return o;
    }

    /** game_c/game/{page}.json (from 1): the games online; code 2 past the last page. */
    private Object gameList(LocalServer.Req req) throws Exception {
        JsonArray all = new JsonArray();
        for (JsonObject g : games(true)) {
            all.add(dowm(g));
        }
        JsonArray page = Data.page(all, req.gi(1) - 1, LIST_PAGE);
        if (page.size() == 0) {
            return noMore();
        }
        JsonObject o = StartEndpoints.ok();
        o.add("data", page);
        return o;
    }

    private static JsonObject noMore() {
        JsonObject o = new JsonObject();
        o.addProperty("code", 2);
        o.addProperty("msg", "没有更多了");
        return o;
    }

    /** game_c/game/detail/{id}.json?uid: the game, its gifts and whether the user reserved it. */
    private Object detail(LocalServer.Req req) throws Exception {
        JsonObject g = game(req.g(1));
        if (g == null) {
            return StartEndpoints.fail("游戏不存在");
        }
        JsonObject d = new JsonObject();
        d.addProperty("id", g.get("id").getAsInt());
        d.addProperty("name", g.get("name").getAsString());
        d.addProperty("ico", g.get("ico").getAsString());
        d.addProperty("game_abstract", g.get("game_abstract").getAsString());
        d.addProperty("description", g.get("description").getAsString());
        d.addProperty("background", g.get("background").getAsString());
        d.add("screenshot", g.get("screenshot"));
        d.addProperty("apk_size", apk(g).length);
        d.addProperty("apk_down", online(g) ? apkUrl(g) : "");
        d.addProperty("apk_name", g.get("apk_name").getAsString());
        d.addProperty("is_appoint", reserved(req.p("uid")).contains(g.get("id").getAsString()) ? 1 : 0);
        d.add("gifts", giftsOf(g.get("id").getAsString()));
        JsonObject o = StartEndpoints.ok();
        o.add("data", d);
        return o;
    }

    private List<String> reserved(String uid) {
        return s.store.reservations.computeIfAbsent(uid == null ? "" : uid, k -> new CopyOnWriteArrayList<>());
    }

    /** game_c/game/appoint/list.json?uid&page: the games still to come, soonest first, with the user's reservations. */
    private Object appointList(LocalServer.Req req) throws Exception {
        List<JsonObject> upcoming = games(false);
        upcoming.sort(Comparator.comparingLong((JsonObject g) -> g.get("push_online_time").getAsLong()));
        List<String> mine = reserved(req.p("uid"));
        JsonArray all = new JsonArray();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        for (JsonObject g : upcoming) {
            String id = g.get("id").getAsString();
            int count = 0;
            for (List<String> r : s.store.reservations.values()) {
                count += r.contains(id) ? 1 : 0;
            }
            JsonObject y = new JsonObject();
            y.addProperty("id", g.get("id").getAsInt());
            y.addProperty("name", g.get("name").getAsString());
            y.addProperty("ico", g.get("ico").getAsString());
            y.addProperty("background", g.get("background").getAsString());
            y.addProperty("apk_size", apk(g).length);
            y.addProperty("game_abstract", g.get("game_abstract").getAsString());
            y.addProperty("apk_down", "");
            y.addProperty("apk_name", g.get("apk_name").getAsString());
            y.addProperty("push_online_time", day.format(new Date(g.get("push_online_time").getAsLong() * 1000)));
            y.addProperty("cate", g.get("cate").getAsInt());
            y.addProperty("appoint_num", (g.has("appoint_num") ? g.get("appoint_num").getAsInt() : 0) + count);
            y.addProperty("apk_version", g.get("apk_version").getAsString());
            y.addProperty("is_appoint", mine.contains(id) ? 1 : 0);
            all.add(y);
        }
        int page = req.p("page") == null ? 1 : Integer.parseInt(req.p("page"));
        JsonObject o = StartEndpoints.ok();
        o.add("data", Data.page(all, page - 1, PAGE));
        return o;
    }

    /** game_c/game/appoint_download/list.json?uid: the user's reserved games now online, each announced once. */
    private Object appointDownload(LocalServer.Req req) throws Exception {
        String uid = req.p("uid");
        JsonArray data = new JsonArray();
        if (uid != null && !uid.isEmpty()) {
            List<String> told = s.store.reservedDelivered.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>());
            for (String id : reserved(uid)) {
                JsonObject g = game(id);
                if (g != null && online(g) && !told.contains(id)) {
                    JsonObject d = new JsonObject();
                    d.addProperty("id", g.get("id").getAsInt());
                    d.addProperty("name", g.get("name").getAsString());
                    d.addProperty("apk_down", apkUrl(g));
                    d.addProperty("apk_name", g.get("apk_name").getAsString());
                    d.addProperty("apk_size", apk(g).length);
                    data.add(d);
                    told.add(id);
                }
            }
        }
        JsonObject o = StartEndpoints.ok();
        o.add("data", data);
        return o;
    }

    /** game_c/game/appoint/{uid}/{game}.json: a known user reserves a game still to come. */
    private Object appoint(LocalServer.Req req) throws Exception {
        String uid = req.g(1);
        if (!s.store.users.containsKey(uid)) {
            return StartEndpoints.fail("请先登录");
        }
        JsonObject g = game(req.g(2));
        if (g == null || online(g)) {
            return StartEndpoints.fail("该游戏不能预约");
        }
        List<String> mine = reserved(uid);
        synchronized (mine) {
            if (!mine.contains(req.g(2))) {
                mine.add(req.g(2));
            }
        }
        JsonObject o = StartEndpoints.ok();
        o.addProperty("msg", "预约成功");
        return o;
    }

    /** game_c/game/downcount (POST id, type 1 download start, 2 detail view): summed per game. */
    private Object downCount(LocalServer.Req req) throws Exception {
        String id = req.p("id");
        String type = req.p("type");
        if (id == null || game(id) == null || !("1".equals(type) || "2".equals(type))) {
            return StartEndpoints.fail("参数错误");
        }
        String key = "1".equals(type) ? "down" : "view";
        s.store.gameCounts.compute(id, (k, old) -> {
            JsonObject c = old == null ? new JsonObject() : old;
            c.addProperty(key, (c.has(key) ? c.get(key).getAsInt() : 0) + 1);
            return c;
        });
        return StartEndpoints.ok();
    }

    /** game_c/gift/{page}.json: the games with gifts on the shelves ("games"), their gifts by game id ("gifts"). */
    private Object giftList(LocalServer.Req req) throws Exception {
        JsonArray withGifts = new JsonArray();
        for (JsonObject g : games(true)) {
            if (giftsOf(g.get("id").getAsString()).size() > 0) {
                withGifts.add(g);
            }
        }
        JsonArray page = Data.page(withGifts, req.gi(1) - 1, PAGE);
        if (page.size() == 0) {
            return noMore();
        }
        JsonArray games = new JsonArray();
        JsonObject gifts = new JsonObject();
        for (JsonElement e : page) {
            JsonObject g = e.getAsJsonObject();
            JsonObject a = new JsonObject();
            a.addProperty("id", g.get("id").getAsString());
            a.addProperty("name", g.get("name").getAsString());
            a.addProperty("photo", g.get("ico").getAsString());
            a.addProperty("content", g.get("game_abstract").getAsString());
            games.add(a);
            gifts.add(g.get("id").getAsString(), giftsOf(g.get("id").getAsString()));
        }
        JsonObject o = StartEndpoints.ok();
        o.add("games", games);
        o.add("gifts", gifts);
        return o;
    }

    /** game_c/gift/hasgift/{uid}/{page}.json: the codes the user got, latest first; code 2 past the last page. */
    private Object myGifts(LocalServer.Req req) throws Exception {
        String uid = req.g(1);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : gifts()) {
            JsonObject gift = e.getAsJsonObject();
            String code = claims(gift.get("id").getAsString()).get(uid);
            if (code != null) {
                JsonObject g = game(gift.get("game_id").getAsString());
                JsonObject m = new JsonObject();
                m.addProperty("pkg_id", gift.get("id").getAsString());
                m.addProperty("game_id", gift.get("game_id").getAsString());
                m.addProperty("name", gift.get("pkg_name").getAsString());
                m.addProperty("photo", g.get("ico").getAsString());
                m.addProperty("pkg_code", code);
                m.addProperty("time", claimTimes.getOrDefault(gift.get("id").getAsString() + "/" + uid, 0L));
                list.add(m);
            }
        }
        list.sort(Comparator.comparingLong((JsonObject m) -> m.get("time").getAsLong()).reversed());
        JsonArray all = new JsonArray();
        list.forEach(all::add);
        JsonArray page = Data.page(all, req.gi(2) - 1, PAGE);
        if (page.size() == 0) {
            return noMore();
        }
        JsonObject o = StartEndpoints.ok();
        o.add("data", page);
        return o;
    }

    /** game_c/gift/detail/{id}.json: the gift, its state and its game (as GameDowmBean). */
    private Object giftDetail(LocalServer.Req req) throws Exception {
        JsonObject gift = Data.find(gifts(), "id", req.g(1));
        if (gift == null) {
            return StartEndpoints.fail("礼包不存在");
        }
        JsonObject g = game(gift.get("game_id").getAsString());
        JsonObject d = giftState(gift, null);
        d.addProperty("use_method", gift.get("use_method").getAsString());
        d.addProperty("ico", g.get("ico").getAsString());
        d.addProperty("background", g.get("background").getAsString());
        d.addProperty("convert_start_time", gift.get("convert_start_time").getAsLong());
        d.addProperty("convert_end_time", gift.get("convert_end_time").getAsLong());
        d.add("game", dowm(g));
        JsonObject o = StartEndpoints.ok();
        o.add("data", d);
        return o;
    }

    /** game_c/gift/hascode/{uid}/{id}.json: the gift's state for the user, with the user's code if any. */
    private Object giftStatus(LocalServer.Req req) throws Exception {
        JsonObject gift = Data.find(gifts(), "id", req.g(2));
        if (gift == null) {
            return StartEndpoints.fail("礼包不存在");
        }
        JsonObject o = StartEndpoints.ok();
        o.add("data", giftState(gift, req.g(1)));
        return o;
    }

    /**
     * game_c/gift/getcode/ (POST id, uid): hands the user the next free code of the gift. Refused for an unknown
     * user, a gift off the shelves or past its end, and a user who already got one; code 2 when none is left.
     */
    private Object getCode(LocalServer.Req req) throws Exception {
        String uid = req.p("uid");
        if (uid == null || !s.store.users.containsKey(uid)) {
            return StartEndpoints.fail("请先登录");
        }
        JsonObject gift = req.p("id") == null ? null : Data.find(gifts(), "id", req.p("id"));
        if (gift == null || gift.get("shelves").getAsInt() != 1) {
            return StartEndpoints.fail("礼包已下架");
        }
        if (gift.get("get_end_time").getAsLong() * 1000 < System.currentTimeMillis()) {
            return StartEndpoints.fail("礼包已过期");
        }
        Map<String, String> claims = claims(gift.get("id").getAsString());
        synchronized (claims) {
            if (claims.containsKey(uid)) {
                return StartEndpoints.fail("您已经领取过该礼包");
            }
            for (JsonElement c : gift.getAsJsonArray("codes")) {
                if (!claims.containsValue(c.getAsString())) {
                    claims.put(uid, c.getAsString());
                    claimTimes.put(gift.get("id").getAsString() + "/" + uid, System.currentTimeMillis() / 1000);
                    JsonObject o = StartEndpoints.ok();
                    o.addProperty("data", c.getAsString());
                    return o;
                }
            }
        }
        JsonObject o = noMore();
        o.addProperty("msg", "礼包已领完");
        return o;
    }
}
