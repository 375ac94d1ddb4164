package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The endpoints of the app's start and of its home tabs' first screens: click-count sync, version check and
 * the APK download, the ad server's "no ad", the comic and novel recommend pages, the subscription and
 * "guess you like" blocks, news categories, banner and list, the mine tab's user info, and the images.
 */
public class StartEndpoints {
    /** The content host: v3api.animebook.example in URLPathMaker, Api.BASE_URL's host in MyNetClient. */
    static final String V3 = "v3api\\.[^/]+";
    /** News articles a page. */
    static final int NEWS_PAGE = 5;

    private final LocalServer s;
    /** Where the next "guess you like" pick starts in the catalogue, so that each refresh shows others. */
    private int guessFrom;

    private StartEndpoints(LocalServer s) {
        this.s = s;
    }

    static void register(LocalServer s) {
        StartEndpoints e = new StartEndpoints(s);
        s.on("img/([0-9a-fA-F]{6})/[^/]+\\.png", req -> new LocalServer.Raw(LocalServer.png(60, 80, Integer.parseInt(req.g(1), 16)), "image/png"));
        s.on("api\\.[^/]+/dynamic/comichitsv2", e::clickCount);
        s.on("api\\.[^/]+/dynamic/comicversion/android", e::version);
        s.on("apk/book-(.+)\\.apk", e::apk);
        s.on("adsdk\\.[^/]+/SDK/Show", req -> noAd(req.p("adid")));
        s.on("adsdk\\.[^/]+/SDK/Show/play_count", req -> ok());
        s.on(V3 + "/recommend_new_game\\.json", req -> e.blocks("comic", "comics.json"));
        s.on(V3 + "/recommend/batchUpdate", e::batchUpdate);
        s.on(V3 + "/novel/recommend\\.json", req -> e.blocks("novel", "novels.json"));
        s.on(V3 + "/article/category\\.json", req -> s.data.object("news.json").get("tags"));
        s.on(V3 + "/v3/article/recommend/header\\.json", req -> e.newsHeaders());
        s.on(V3 + "/v3/article/list/([0-9_]+)/(\\d+)/(\\d+)\\.json", e::newsList);
        s.on(V3 + "/UCenter/comicsv2/(\\d+)\\.json", e::userCenter);
    }

    /** {"code": 0, "msg": "OK"}, the plain answer of an accepted report. */
    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "OK");
        return o;
    }

    static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("msg", msg);
        o.addProperty("data", "");
        return o;
    }

    /** The ad server's answer when it has no ad: code other than 1, with empty params for the failure report. */
    static JsonObject noAd(String adid) {
        JsonObject params = new JsonObject();
        for (String key : new String[]{"adtype", "channeladid", "appid", "appkey", "posid", "ext", "href"}) {
            params.addProperty(key, "");
        }
        params.addProperty("adid", adid == null ? "" : adid);
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "没有可以播放的广告");
        o.addProperty("ad", "0");
        o.add("params", params);
        return o;
    }

    /** comic={"id": {"num": n, "hit": h}, ...} signed with MD5("SIGNATURE_SALT" + comic): the counts are added up. */
    private Object clickCount(LocalServer.Req req) throws Exception {
        String comic = req.p("comic");
        if (comic == null || !md5("SIGNATURE_SALT" + comic).equalsIgnoreCase(String.valueOf(req.p("signature")))) {
            return fail("签名错误");
        }
        for (Map.Entry<String, JsonElement> en : LocalServer.json(comic).getAsJsonObject().entrySet()) {
            JsonObject sent = en.getValue().getAsJsonObject();
            s.store.clickCounts.merge(en.getKey(), sent, (old, add) -> {
                JsonObject sum = new JsonObject();
                sum.addProperty("num", old.get("num").getAsInt() + add.get("num").getAsInt());
                sum.addProperty("hit", old.get("hit").getAsInt() + add.get("hit").getAsInt());
                return sum;
            });
        }
        return ok();
    }

    /** The newest version (Store.appVersion, else data/version.json) with its APK's address. */
    private Object version(LocalServer.Req req) throws Exception {
        JsonObject v = s.data.object("version.json");
        if (s.store.appVersion != null) {
            v.addProperty("version", s.store.appVersion);
        }
        v.addProperty("download", s.url() + "/apk/book-" + v.get("version").getAsString() + ".apk");
        return v;
    }

    /** A small APK (a zip) of the asked version. */
    private Object apk(LocalServer.Req req) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.setLevel(0);
            zip.putNextEntry(new ZipEntry("assets/version.txt"));
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < 200; i++) {
                text.append("version ").append(req.g(1)).append('\n');
            }
            zip.write(text.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return new LocalServer.Raw(out.toByteArray(), "application/vnd.android.package-archive");
    }

    /**
     * A recommend page: the blocks of recommend.json's list "comic" or "novel", each filled from the catalogue,
     * either with its listed items or by its rule (where / order / size).
     */
    private JsonArray blocks(String page, String catalogue) throws Exception {
        JsonArray works = s.data.array(catalogue);
        JsonArray out = new JsonArray();
        for (JsonElement e : s.data.object("recommend.json").getAsJsonArray(page)) {
            JsonObject def = e.getAsJsonObject();
            JsonArray data = def.has("items") ? items(def.getAsJsonArray("items")) : pick(def, works);
            out.add(block(def, data));
        }
        return out;
    }

    private static JsonObject block(JsonObject def, JsonArray data) {
        JsonObject b = new JsonObject();
        b.addProperty("category_id", def.get("category_id").getAsInt());
        b.addProperty("title", def.get("title").getAsString());
        b.addProperty("sort", def.get("sort").getAsInt());
        b.add("data", data);
        return b;
    }

    /** Listed items: type and obj_id name a comic (1), novel (2) or article (7); the rest is filled from it. */
    private JsonArray items(JsonArray list) throws Exception {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            JsonObject ref = e.getAsJsonObject();
            int type = ref.get("type").getAsInt();
            String id = ref.get("obj_id").getAsString();
            JsonObject item;
            if (type == 1) {
                item = item(Data.find(s.data.array("comics.json"), "id", id));
            } else if (type == 2) {
                item = item(Data.find(s.data.array("novels.json"), "id", id));
            } else {
                JsonObject a = Data.find(s.data.object("news.json").getAsJsonArray("articles"), "article_id", id);
                item = new JsonObject();
                item.addProperty("id", id);
                item.addProperty("obj_id", id);
                item.addProperty("type", type);
                item.addProperty("title", a.get("title").getAsString());
                item.addProperty("cover", a.get("row_pic_url").getAsString());
                item.addProperty("url", a.get("page_url").getAsString());
            }
            for (String key : ref.keySet()) {
                item.add(key, ref.get(key));
            }
            out.add(item);
        }
        return out;
    }

    /** A recommend item for a comic (type 1) or a novel (type 2) of the catalogue. */
    static JsonObject item(JsonObject work) {
        boolean comic = work.has("title");
        JsonObject item = new JsonObject();
        item.addProperty("id", work.get("id").getAsString());
        item.addProperty("obj_id", work.get("id").getAsString());
        item.addProperty("type", comic ? 1 : 2);
        item.addProperty("title", work.get(comic ? "title" : "name").getAsString());
        item.addProperty("cover", work.get("cover").getAsString());
        item.addProperty("authors", comic ? names(work.getAsJsonArray("authors")) : work.get("authors").getAsString());
        item.addProperty("status", comic ? names(work.getAsJsonArray("status")) : work.get("status").getAsString());
        return item;
    }

    /** "a/b" from [{"tag_name": "a"}, {"tag_name": "b"}]. */
    static String names(JsonArray tags) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement t : tags) {
            sb.append(sb.length() == 0 ? "" : "/").append(t.getAsJsonObject().get("tag_name").getAsString());
        }
        return sb.toString();
    }

    /** True if the work's field is the value, or is a list holding it (as text or as a tag's name). */
    static boolean matches(JsonObject work, String key, String value) {
        JsonElement v = work.get(key);
        if (v == null || v.isJsonNull()) {
            return false;
        }
        if (!v.isJsonArray()) {
            return v.getAsString().equals(value);
        }
        for (JsonElement x : v.getAsJsonArray()) {
            String s = x.isJsonObject() ? x.getAsJsonObject().get("tag_name").getAsString() : x.getAsString();
            if (s.equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** The works that pass the block's "where", highest "order" first, at most "size" (fitted for comics). */
    private static JsonArray pick(JsonObject def, JsonArray works) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : works) {
            JsonObject w = e.getAsJsonObject();
            boolean pass = true;
            if (def.has("where")) {
                for (String key : def.getAsJsonObject("where").keySet()) {
                    pass &= matches(w, key, def.getAsJsonObject("where").get(key).getAsString());
                }
            }
            if (pass) {
                list.add(w);
            }
        }
        String order = def.get("order").getAsString();
        list.sort(Comparator.comparingLong((JsonObject w) -> w.get(order).getAsLong()).reversed());
        int n = Math.min(def.get("size").getAsInt(), list.size());
        if (works.size() > 0 && works.get(0).getAsJsonObject().has("title")) {
            n = fit(n);
        }
        JsonArray out = new JsonArray();
        for (JsonObject w : list.subList(0, n)) {
            out.add(item(w));
        }
        return out;
    }

    /** The comic blocks show 1 to 3, 4 or 6 items (CartoonRecommendFragment.insertCartoonView). */
    static int fit(int n) {
        return n >= 6 ? 6 : n >= 4 ? 4 : n;
    }

    /**
     * category_id 49: the comics the user (uid) subscribed to, latest update first; 50: "guess you like",
     * the next comics of the catalogue the user has not subscribed to, a few each call.
     */
    private Object batchUpdate(LocalServer.Req req) throws Exception {
        String category = req.p("category_id");
        String uid = req.p("uid");
        JsonObject def = null;
        for (JsonElement e : s.data.object("recommend.json").getAsJsonArray("batch")) {
            if (e.getAsJsonObject().get("category_id").getAsString().equals(category)) {
                def = e.getAsJsonObject();
            }
        }
        if (def == null) {
            return fail("参数错误");
        }
        List<String> subscribed = uid == null ? new ArrayList<>() : s.store.subscriptions(uid, "0");
        JsonArray comics = s.data.array("comics.json");
        List<JsonObject> list = new ArrayList<>();
        JsonArray data = new JsonArray();
        if (category.equals("49")) {
            for (JsonElement e : comics) {
                if (subscribed.contains(e.getAsJsonObject().get("id").getAsString())) {
                    list.add(e.getAsJsonObject());
                }
            }
            list.sort(Comparator.comparingLong((JsonObject w) -> w.get("last_updatetime").getAsLong()).reversed());
            for (JsonObject w : list.subList(0, fit(Math.min(def.get("size").getAsInt(), list.size())))) {
                JsonObject item = item(w);
                item.addProperty("sub_title", "更新至" + w.get("last_update_chapter_name").getAsString());
                data.add(item);
            }
        } else {
            for (JsonElement e : comics) {
                if (!subscribed.contains(e.getAsJsonObject().get("id").getAsString())) {
                    list.add(e.getAsJsonObject());
                }
            }
            int n = fit(Math.min(def.get("size").getAsInt(), list.size()));
            synchronized (this) {
                for (int i = 0; i < n; i++) {
                    data.add(item(list.get((guessFrom + i) % list.size())));
                }
                guessFrom = list.isEmpty() ? 0 : (guessFrom + n) % list.size();
            }
        }
        JsonObject o = ok();
        o.add("data", block(def, data));
        return o;
    }

    /** The banner of the news tab: the articles marked "header". */
    private Object newsHeaders() throws Exception {
        JsonArray data = new JsonArray();
        for (JsonElement e : s.data.object("news.json").getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("header").getAsInt() == 1) {
                JsonObject h = new JsonObject();
                h.addProperty("object_id", a.get("article_id").getAsString());
                h.addProperty("object_url", a.get("page_url").getAsString());
                h.addProperty("pic_url", a.get("row_pic_url").getAsString());
                h.addProperty("title", a.get("title").getAsString());
                data.add(h);
            }
        }
        JsonObject o = ok();
        o.add("data", data);
        return o;
    }

    /**
     * /v3/article/list/{tags}/{position}/{page}.json: tags "0" for all, else tag ids joined by "_" (an article
     * must have each); position (2 the recommend tab, 3 the category tabs and the filter) does not change the
     * list. Newest first, NEWS_PAGE a page.
     */
    private Object newsList(LocalServer.Req req) throws Exception {
        String tags = req.g(1);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.data.object("news.json").getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            boolean pass = true;
            if (!tags.equals("0")) {
                for (String tag : tags.split("_")) {
                    pass &= a.getAsJsonArray("tags").contains(new JsonPrimitive(Integer.parseInt(tag)));
                }
            }
            if (pass) {
                list.add(a);
            }
        }
        list.sort(Comparator.comparingLong((JsonObject a) -> a.get("create_time").getAsLong()).reversed());
        JsonArray all = new JsonArray();
        list.forEach(a -> all.add(NewsEndpoints.counted(s, a)));
        return Data.page(all, req.gi(3), NEWS_PAGE);
    }

    /** The profile's user info: in full for the token's own user, else the user's public info. */
    private Object userCenter(LocalServer.Req req) throws IOException {
        JsonObject user = s.store.byToken(req.p("dmzj_token"));
        if (user == null || !user.get("uid").getAsString().equals(req.g(1))) {
            return AccountEndpoints.publicInfo(s, req.g(1));
        }
        return userInfo(s, user);
    }

    /**
     * A user's info as UserCenterUserInfo reads it: profile, bindings, and in "data" the comics the user
     * made (the catalogue's comics whose uid is the user's).
     */
    public static JsonObject userInfo(LocalServer s, JsonObject user) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("uid", user.get("uid").getAsString());
        o.addProperty("nickname", text(user, "nickname"));
        o.addProperty("description", text(user, "description"));
        o.addProperty("birthday", text(user, "birthday"));
        o.addProperty("sex", text(user, "sex"));
        o.addProperty("cover", text(user, "photo"));
        o.addProperty("blood", text(user, "blood"));
        o.addProperty("constellation", text(user, "constellation"));
        JsonArray works = new JsonArray();
        for (JsonElement e : s.data.array("comics.json")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("uid").getAsString().equals(user.get("uid").getAsString())) {
                works.add(brief(c));
            }
        }
        o.addProperty("amount", works.size());
        o.add("data", works);
        JsonArray bind = new JsonArray();
        for (String type : new String[]{"tel", "email"}) {
            if (!text(user, type).isEmpty()) {
                JsonObject b = new JsonObject();
                b.addProperty("type", type);
                b.addProperty("name", text(user, type));
                bind.add(b);
            }
        }
        if (user.has("bind")) {
            bind.addAll(user.getAsJsonArray("bind"));
        }
        o.add("bind", bind);
        o.addProperty("is_set_pwd", text(user, "passwd").isEmpty() ? 0 : 1);
        o.addProperty("is_verify", user.has("is_verify") ? user.get("is_verify").getAsInt() : 0);
        o.addProperty("bind_phone", text(user, "tel"));
        o.addProperty("email", text(user, "email"));
        o.addProperty("is_modify_name", user.has("is_modify_name") ? user.get("is_modify_name").getAsInt() : 0);
        return o;
    }

    /** A comic of the catalogue as a CommicBrief. */
    public static JsonObject brief(JsonObject c) {
        JsonObject b = new JsonObject();
        b.addProperty("id", c.get("id").getAsString());
        b.addProperty("comic_id", c.get("id").getAsString());
        b.addProperty("title", c.get("title").getAsString());
        b.addProperty("name", c.get("title").getAsString());
        b.addProperty("cover", c.get("cover").getAsString());
        b.addProperty("authors", names(c.getAsJsonArray("authors")));
        b.addProperty("types", names(c.getAsJsonArray("types")));
        b.addProperty("last_updatetime", c.get("last_updatetime").getAsString());
        b.addProperty("last_update_chapter_id", c.get("last_update_chapter_id").getAsString());
        b.addProperty("last_update_chapter_name", c.get("last_update_chapter_name").getAsString());
        return b;
    }

    static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}
