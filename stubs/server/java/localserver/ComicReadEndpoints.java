package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The endpoints of the comic detail page, the chapter list and the reader: the comic's JSON, a chapter's
 * pages, subscribing, the read progress kept on the server, related works, an author's works, the reader's
 * recommendations, viewpoints (reading, posting, praising; comic pages and flash news), the hot viewpoints of
 * a chapter's end page, the source-link report and the jump dot.
 */
public class ComicReadEndpoints {
    static final String V3 = StartEndpoints.V3;
    static final String INTERFACE = "interface\\.[^/]+";

    private final LocalServer s;
    /** Viewpoints, seeded from data/viewpoints.json; posted ones are added at the end. */
    public final List<JsonObject> viewpoints = new CopyOnWriteArrayList<>();
    private final AtomicInteger nextViewpoint = new AtomicInteger(1000);
    /** Source-link reports: comic id -> "uid/btype/link_id" as sent. */
    public final Map<String, List<String>> sourceReports = new ConcurrentHashMap<>();

    private ComicReadEndpoints(LocalServer s) throws java.io.IOException {
        this.s = s;
        for (JsonElement e : s.data.array("viewpoints.json")) {
            viewpoints.add(e.getAsJsonObject());
        }
    }

    private static final Map<LocalServer, ComicReadEndpoints> INSTANCES = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    /** This area's state on a running server (for the tests). */
    public static ComicReadEndpoints of(LocalServer s) {
        return INSTANCES.get(s);
    }

    static void register(LocalServer s) throws java.io.IOException {
        ComicReadEndpoints e = new ComicReadEndpoints(s);
        INSTANCES.put(s, e);
        s.on(V3 + "/comic/comic_(\\d+)\\.json", e::comic);
        s.on(V3 + "/chapter/(\\d+)/(\\d+)\\.json", e::chapter);
        s.on(V3 + "/subscribe/add", e::subscribeAdd);
        s.on(V3 + "/subscribe/cancel", e::subscribeCancel);
        s.on(V3 + "/subscribe/read", e::subscribeRead);
        s.on(V3 + "/subscribe/([01])/(\\d+)", req -> e.whetherSubscribed(req.g(1), req.p("uid"), req.g(2)));
        s.on(V3 + "/subscribe/([01])/(\\d+)/(\\d+)", req -> e.whetherSubscribed(req.g(1), req.g(2), req.g(3)));
        s.on(INTERFACE + "/api/getReInfo/(comic|novel)/(\\d+)", e::readRecords);
        s.on(INTERFACE + "/api/getReInfo/(comic|novel)/(\\d+)/(\\d+)/\\d+", e::readRecord);
        s.on(INTERFACE + "/api/record/getRe", e::submitRecords);
        s.on(V3 + "/v3/comic/related/(\\d+)\\.json", e::related);
        s.on(V3 + "/UCenter/author/(\\d+)\\.json", e::author);
        s.on(V3 + "/v3/2/category\\.json", req -> e.readRecommend());
        s.on(V3 + "/viewPoint/(\\d+)/(\\d+)/(\\d+)\\.json", e::viewpointList);
        s.on(V3 + "/viewPoint/addv2", e::viewpointAdd);
        s.on(V3 + "/viewPoint/praise", e::viewpointPraise);
        s.on(V3 + "/hotView/(\\d+)/(\\d+)\\.json", e::hotViews);
        s.on(V3 + "/comic_links/addCoc", e::sourceReport);
        s.on("dotapi\\.[^/]+/api/dot_data", req -> StartEndpoints.ok());
    }

    private JsonObject comicById(String id) throws java.io.IOException {
        return Data.find(s.data.array("comics.json"), "id", id);
    }

    /**
     * comic/comic_{id}.json: the comic as CartoonDescription and XiangqingBean read it. Chapters lose their
     * page lists (chapter/{comic}/{chapter}.json serves those); an official comic (uid "0") has no uid; the
     * subscriber count adds the users who subscribed here.
     */
    private Object comic(LocalServer.Req req) throws Exception {
        JsonObject c = comicById(req.g(1));
        if (c == null) {
            return StartEndpoints.fail("漫画不存在");
        }
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "title", "cover", "description", "islong", "direction", "copyright",
                "first_letter", "hot_num", "hit_num", "last_updatetime", "authors", "types", "status"}) {
            o.add(key, c.get(key));
        }
        o.addProperty("uid", "0".equals(c.get("uid").getAsString()) ? null : c.get("uid").getAsString());
        o.addProperty("is_dmzj", "0".equals(c.get("uid").getAsString()) ? 1 : 0);
        o.addProperty("comic_notice", StartEndpoints.text(c, "comic_notice"));
        o.addProperty("author_notice", StartEndpoints.text(c, "author_notice"));
        int subscribers = 0;
        for (Map.Entry<String, List<String>> en : s.store.subscriptions.entrySet()) {
            if (en.getKey().endsWith("/0") && en.getValue().contains(req.g(1))) {
                subscribers++;
            }
        }
        o.addProperty("subscribe_num", c.get("subscribe_num").getAsLong() + subscribers);
        JsonArray chapters = new JsonArray();
        for (JsonElement sec : c.getAsJsonArray("chapters")) {
            JsonObject section = new JsonObject();
            section.add("title", sec.getAsJsonObject().get("title"));
            JsonArray data = new JsonArray();
            for (JsonElement ch : sec.getAsJsonObject().getAsJsonArray("data")) {
                JsonObject info = ch.getAsJsonObject().deepCopy();
                info.addProperty("filesize", DownloadEndpoints.zipSize(ch.getAsJsonObject()));
                info.remove("page_url");
                data.add(info);
            }
            section.add("data", data);
            chapters.add(section);
        }
        o.add("chapters", chapters);
        JsonObject comment = new JsonObject();
        comment.addProperty("comment_count", CommentEndpoints.count(s, "4", req.g(1)));
        comment.add("latest_comment", new JsonArray());
        o.add("comment", comment);
        o.addProperty("is_lock", c.has("is_lock") ? c.get("is_lock").getAsInt() : 0);
        o.addProperty("isHideChapter", "0");
        o.add("url_links", c.has("url_links") ? c.get("url_links") : new JsonArray());
        o.add("dh_url_links", c.has("dh_url_links") ? c.get("dh_url_links") : new JsonArray());
        return o;
    }

    /** chapter/{comic}/{chapter}.json: the chapter's pages. */
    private Object chapter(LocalServer.Req req) throws Exception {
        JsonObject c = comicById(req.g(1));
        JsonObject ch = c == null ? null : findChapter(c, req.g(2));
        if (ch == null) {
            return StartEndpoints.fail("章节不存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("chapter_id", ch.get("chapter_id").getAsString());
        o.addProperty("comic_id", req.g(1));
        o.addProperty("title", ch.get("chapter_title").getAsString());
        o.addProperty("chapter_order", ch.get("chapter_order").getAsInt());
        o.addProperty("direction", c.get("direction").getAsInt());
        o.add("page_url", ch.get("page_url"));
        o.addProperty("picnum", ch.getAsJsonArray("page_url").size());
        return o;
    }

    static JsonObject findChapter(JsonObject comic, String chapterId) {
        for (JsonElement sec : comic.getAsJsonArray("chapters")) {
            JsonObject ch = Data.find(sec.getAsJsonObject().getAsJsonArray("data"), "chapter_id", chapterId);
            if (ch != null) {
                return ch;
            }
        }
        return null;
    }

    /** SubScribeManager's type "mh" / "xs" as the Store's "0" / "1". */
    private static String kind(String type) {
        return "xs".equals(type) ? "1" : "0";
    }

    /** subscribe/add: obj_ids (comma-joined), uid, type; the new ones go first in the user's list. */
    private Object subscribeAdd(LocalServer.Req req) {
        if (req.p("uid") == null || !s.store.users.containsKey(req.p("uid"))) {
            return StartEndpoints.fail("请先登录");
        }
        List<String> list = s.store.subscriptions(req.p("uid"), kind(req.p("type")));
        boolean added = false;
        for (String id : req.p("obj_ids").split(",")) {
            if (!id.isEmpty() && !list.contains(id)) {
                list.add(0, id);
                added = true;
            }
        }
        if (!added) {
            return StartEndpoints.fail("已经订阅过了");
        }
        JsonObject o = StartEndpoints.ok();
        o.addProperty("msg", "订阅成功");
        return o;
    }

    /** subscribe/cancel: obj_ids, uid, type. */
    private Object subscribeCancel(LocalServer.Req req) {
        if (req.p("uid") == null || req.p("obj_ids") == null) {
            return StartEndpoints.fail("参数错误");
        }
        List<String> list = s.store.subscriptions(req.p("uid"), kind(req.p("type")));
        boolean removed = false;
        for (String id : req.p("obj_ids").split(",")) {
            removed |= list.remove(id);
        }
        if (!removed) {
            return StartEndpoints.fail("没有订阅");
        }
        JsonObject o = StartEndpoints.ok();
        o.addProperty("msg", "取消订阅成功");
        return o;
    }

    /** subscribe/read: the user opened a subscribed work (uid, type, obj_id). */
    private Object subscribeRead(LocalServer.Req req) {
        String type = req.p("type");
        if (req.p("uid") == null || !s.store.subscriptions(req.p("uid"), kind(type)).contains(req.p("obj_id"))) {
            return StartEndpoints.fail("没有订阅");
        }
        s.store.subscriptionsRead.add(req.p("uid") + "/" + type + "/" + req.p("obj_id"));
        return StartEndpoints.ok();
    }

    /** code 0 when the user subscribed to the work, else code 1. */
    private Object whetherSubscribed(String type, String uid, String id) {
        if (uid != null && s.store.subscriptions(uid, type).contains(id)) {
            JsonObject o = StartEndpoints.ok();
            o.addProperty("msg", "已订阅");
            return o;
        }
        return StartEndpoints.fail("未订阅");
    }

    private Map<String, JsonObject> records(String uid, String type) {
        return s.store.readRecords.computeIfAbsent(uid + "/" + type, k -> new ConcurrentHashMap<>());
    }

    /** getReInfo/{type}/{uid}: all the user's records, latest first; needs the user's dmzj_token. */
    private Object readRecords(LocalServer.Req req) {
        JsonObject user = s.store.byToken(req.p("dmzj_token"));
        if (user == null || !user.get("uid").getAsString().equals(req.g(2))) {
            return StartEndpoints.fail("登录已失效，请重新登录");
        }
        List<JsonObject> list = new ArrayList<>(records(req.g(2), req.g(1)).values());
        list.sort(Comparator.comparingLong((JsonObject r) -> parseLong(r.get("viewing_time").getAsString())).reversed());
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    /** getReInfo/{type}/{uid}/{id}/0: the user's record of one work, or an empty object. */
    private Object readRecord(LocalServer.Req req) {
        JsonObject r = records(req.g(2), req.g(1)).get(req.g(3));
        return r == null ? new JsonObject() : r;
    }

    /** record/getRe: uid, dmzj_token, type, json (an array of records); a newer record replaces an older one. */
    private Object submitRecords(LocalServer.Req req) {
        JsonObject user = s.store.byToken(req.p("dmzj_token"));
        if (user == null || !user.get("uid").getAsString().equals(req.p("uid"))) {
            return StartEndpoints.fail("登录已失效，请重新登录");
        }
        String type = req.p("type");
        Map<String, JsonObject> map = records(req.p("uid"), type);
        for (JsonElement e : LocalServer.json(req.p("json")).getAsJsonArray()) {
            JsonObject r = e.getAsJsonObject();
            r.addProperty("uid", req.p("uid"));
            String id = r.get("comic".equals(type) ? "comic_id" : "lnovel_id").getAsString();
            JsonObject old = map.get(id);
            if (old == null || parseLong(StartEndpoints.text(r, "viewing_time")) >= parseLong(StartEndpoints.text(old, "viewing_time"))) {
                map.put(id, r);
            }
        }
        return StartEndpoints.ok();
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject about(String id, String name, String cover) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.addProperty("cover", cover);
        return o;
    }

    /**
     * v3/comic/related/{id}.json: each author's other comics, comics sharing a type, and novels sharing a
     * type name.
     */
    private Object related(LocalServer.Req req) throws Exception {
        JsonObject c = comicById(req.g(1));
        if (c == null) {
            return StartEndpoints.fail("漫画不存在");
        }
        JsonArray comics = s.data.array("comics.json");
        JsonArray authorComics = new JsonArray();
        for (JsonElement a : c.getAsJsonArray("authors")) {
            String name = a.getAsJsonObject().get("tag_name").getAsString();
            JsonArray data = new JsonArray();
            for (JsonElement e : comics) {
                JsonObject w = e.getAsJsonObject();
                if (!w.get("id").equals(c.get("id")) && StartEndpoints.matches(w, "authors", name)) {
                    data.add(about(w.get("id").getAsString(), w.get("title").getAsString(), w.get("cover").getAsString()));
                }
            }
            JsonObject block = new JsonObject();
            block.addProperty("author_id", a.getAsJsonObject().get("tag_id").getAsString());
            block.addProperty("author_name", name);
            block.add("data", data);
            authorComics.add(block);
        }
        Map<String, JsonObject> theme = new LinkedHashMap<>();
        JsonArray novels = new JsonArray();
        for (JsonElement t : c.getAsJsonArray("types")) {
            String name = t.getAsJsonObject().get("tag_name").getAsString();
            for (JsonElement e : comics) {
                JsonObject w = e.getAsJsonObject();
                if (!w.get("id").equals(c.get("id")) && StartEndpoints.matches(w, "types", name)) {
                    theme.put(w.get("id").getAsString(), about(w.get("id").getAsString(), w.get("title").getAsString(), w.get("cover").getAsString()));
                }
            }
            for (JsonElement e : s.data.array("novels.json")) {
                JsonObject n = e.getAsJsonObject();
                if (StartEndpoints.matches(n, "types", name) && !novels.contains(about(n.get("id").getAsString(), n.get("name").getAsString(), n.get("cover").getAsString()))) {
                    novels.add(about(n.get("id").getAsString(), n.get("name").getAsString(), n.get("cover").getAsString()));
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("author_comics", authorComics);
        JsonArray themeComics = new JsonArray();
        theme.values().forEach(themeComics::add);
        o.add("theme_comics", themeComics);
        o.add("novels", novels);
        return o;
    }

    /** UCenter/author/{tag_id}.json: an author of the catalogue (no account) as UserCenterUserInfo, with the comics. */
    private Object author(LocalServer.Req req) throws Exception {
        String name = null;
        String cover = "";
        JsonArray works = new JsonArray();
        for (JsonElement e : s.data.array("comics.json")) {
            JsonObject c = e.getAsJsonObject();
            for (JsonElement a : c.getAsJsonArray("authors")) {
                if (a.getAsJsonObject().get("tag_id").getAsString().equals(req.g(1))) {
                    name = a.getAsJsonObject().get("tag_name").getAsString();
                    cover = c.get("cover").getAsString();
                    works.add(StartEndpoints.brief(c));
                }
            }
        }
        if (name == null) {
            return StartEndpoints.fail("作者不存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("uid", req.g(1));
        o.addProperty("nickname", name);
        o.addProperty("description", "");
        o.addProperty("cover", cover);
        o.addProperty("amount", works.size());
        o.add("data", works);
        return o;
    }

    /** v3/2/category.json: the reader's recommendations, the most popular comics. */
    private Object readRecommend() throws Exception {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.data.array("comics.json")) {
            list.add(e.getAsJsonObject());
        }
        list.sort(Comparator.comparingLong((JsonObject w) -> w.get("hot_num").getAsLong()).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject w : list.subList(0, Math.min(3, list.size()))) {
            out.add(StartEndpoints.item(w));
        }
        return out;
    }

    private static JsonObject viewpointOut(JsonObject v) {
        JsonObject o = new JsonObject();
        o.addProperty("id", v.get("id").getAsString());
        o.addProperty("uid", v.get("uid").getAsString());
        o.addProperty("content", v.get("content").getAsString());
        o.addProperty("page", v.get("page").getAsInt());
        o.addProperty("num", v.get("num").getAsInt());
        return o;
    }

    /** viewPoint/{type}/{sub_type}/{third_type}.json: the viewpoints of a comic chapter (0/comic/chapter) or a flash news item (3/100/id). */
    private Object viewpointList(LocalServer.Req req) {
        JsonArray out = new JsonArray();
        for (JsonObject v : viewpoints) {
            if (v.get("type").getAsString().equals(req.g(1)) && v.get("sub_type").getAsString().equals(req.g(2))
                    && v.get("third_type").getAsString().equals(req.g(3))) {
                out.add(viewpointOut(v));
            }
        }
        return out;
    }

    /** viewPoint/addv2: type, sub_type, third_type, uid, content, page, dmzj_token (the user's). */
    private Object viewpointAdd(LocalServer.Req req) {
        JsonObject user = s.store.byToken(req.p("dmzj_token"));
        if (user == null || !user.get("uid").getAsString().equals(req.p("uid"))) {
            return StartEndpoints.fail("登录已失效，请重新登录");
        }
        String content = req.p("content") == null ? "" : req.p("content").trim();
        if (content.isEmpty()) {
            return StartEndpoints.fail("观点不能为空");
        }
        JsonObject v = new JsonObject();
        v.addProperty("id", String.valueOf(nextViewpoint.getAndIncrement()));
        v.addProperty("type", req.p("type"));
        v.addProperty("sub_type", req.p("sub_type"));
        v.addProperty("third_type", req.p("third_type"));
        v.addProperty("uid", req.p("uid"));
        v.addProperty("content", content);
        v.addProperty("page", (int) parseLong(req.p("page")));
        v.addProperty("num", 0);
        v.addProperty("create_time", System.currentTimeMillis() / 1000);
        viewpoints.add(v);
        JsonObject o = StartEndpoints.ok();
        o.addProperty("data", v.get("id").getAsString());
        return o;
    }

    /** viewPoint/praise: vote_id, sub_type; adds one to the viewpoint's count. */
    private Object viewpointPraise(LocalServer.Req req) {
        for (JsonObject v : viewpoints) {
            if (v.get("id").getAsString().equals(req.p("vote_id")) && v.get("sub_type").getAsString().equals(req.p("sub_type"))) {
                synchronized (v) {
                    v.addProperty("num", v.get("num").getAsInt() + 1);
                }
                return StartEndpoints.ok();
            }
        }
        return StartEndpoints.fail("观点不存在");
    }

    /** hotView/{comic}/{chapter}.json: the chapter's most praised viewpoints, at most size (default 15), as voices. */
    private Object hotViews(LocalServer.Req req) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : viewpoints) {
            if ("0".equals(v.get("type").getAsString()) && v.get("sub_type").getAsString().equals(req.g(1))
                    && v.get("third_type").getAsString().equals(req.g(2))) {
                list.add(v);
            }
        }
        list.sort(Comparator.comparingInt((JsonObject v) -> v.get("num").getAsInt()).reversed());
        int size = req.p("size") == null ? 15 : Integer.parseInt(req.p("size"));
        JsonArray out = new JsonArray();
        for (JsonObject v : list.subList(0, Math.min(size, list.size()))) {
            JsonObject o = new JsonObject();
            o.addProperty("id", v.get("id").getAsString());
            o.addProperty("uid", v.get("uid").getAsString());
            o.addProperty("title", v.get("content").getAsString());
            JsonObject u = s.store.users.get(v.get("uid").getAsString());
            o.addProperty("photo", u == null ? "" : StartEndpoints.text(u, "photo"));
            o.addProperty("num", v.get("num").getAsInt());
            out.add(o);
        }
        return out;
    }

    /** comic_links/addCoc: uid, comic_id, btype, link_id (the wrong links, comma-joined). */
    private Object sourceReport(LocalServer.Req req) throws Exception {
        if (req.p("comic_id") == null || comicById(req.p("comic_id")) == null) {
            return StartEndpoints.fail("漫画不存在");
        }
        if (req.p("link_id") == null || req.p("link_id").isEmpty()) {
            return StartEndpoints.fail("请选择错误的书源");
        }
        sourceReports.computeIfAbsent(req.p("comic_id"), k -> new CopyOnWriteArrayList<>())
                .add(req.p("uid") + "/" + req.p("btype") + "/" + req.p("link_id"));
        JsonObject o = StartEndpoints.ok();
        o.addProperty("msg", "提交成功");
        return o;
    }
}
