package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The endpoints of the mine tab and the settings: the user's subscriptions (Store.subscriptions, with the
 * read state from the read records), deleting read records (Store.readRecords, which ComicReadEndpoints
 * fills and serves), the saved news list (Store.savedNews), the feedback and the push rate.
 */
public class MineEndpoints {
    static final String V3 = StartEndpoints.V3;
    static final String INTERFACE = "interface\\.[^/]+";
    /** Subscriptions a page of the mine list. */
    static final int SUBSCRIBE_PAGE = 20;
    /** Saved news a page. */
    static final int NEWS_PAGE = 10;

    private final LocalServer s;
    /** The feedback sent (uid, content, contact, version, device, os), oldest first. */
    public final List<JsonObject> feedback = new CopyOnWriteArrayList<>();
    /** "user_id/channel_id" of a push device -> the frequency it asked for (1 never, 2 daily, 3 every two days). */
    public final Map<String, String> pushRates = new ConcurrentHashMap<>();

    private MineEndpoints(LocalServer s) {
        this.s = s;
    }

    private static final Map<LocalServer, MineEndpoints> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());

    /** This area's state on a running server (for the tests). */
    public static MineEndpoints of(LocalServer s) {
        return INSTANCES.get(s);
    }

    static void register(LocalServer s) {
        MineEndpoints e = new MineEndpoints(s);
        INSTANCES.put(s, e);
        s.on(V3 + "/UCenter/subscribe", e::subscriptions);
        s.on(INTERFACE + "/api/record/delRecords", e::deleteRecords);
        s.on(INTERFACE + "/api/news/getSubscribe", e::savedNews);
        s.on(V3 + "/common/report", e::feedback);
        s.on(V3 + "/device/push", e::pushRate);
    }

    /** True when dmzj_token is a token of the user uid. */
    private boolean owns(LocalServer.Req req, String uid) {
        JsonObject user = s.store.byToken(req.p("dmzj_token"));
        return user != null && uid != null && user.get("uid").getAsString().equals(uid);
    }

    private static long time(JsonObject o, String key) {
        try {
            return Long.parseLong(StartEndpoints.text(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * UCenter/subscribe: type ("0" comics, "1" novels), letter ("all", "number" or a letter of the title's
     * first_letter), sub_type ("1" all, "2" unread, "3" read, "4" finished), page (from 0), uid and its
     * dmzj_token. The user's subscribed works, latest update first. A work counts as read when the user
     * opened it since its last update (subscribe/read) or has a read record no older than that update.
     */
    private Object subscriptions(LocalServer.Req req) throws Exception {
        String uid = req.p("uid");
        if (!owns(req, uid)) {
            return StartEndpoints.fail("登录已失效，请重新登录");
        }
        boolean comic = !"1".equals(req.p("type"));
        String letter = req.p("letter") == null ? "all" : req.p("letter");
        String subType = req.p("sub_type") == null ? "1" : req.p("sub_type");
        List<String> ids = s.store.subscriptions(uid, comic ? "0" : "1");
        Map<String, JsonObject> records = s.store.readRecords.getOrDefault(uid + "/" + (comic ? "comic" : "novel"), Collections.emptyMap());
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.data.array(comic ? "comics.json" : "novels.json")) {
            JsonObject w = e.getAsJsonObject();
            String id = w.get("id").getAsString();
            if (!ids.contains(id)) {
                continue;
            }
            String name = w.get(comic ? "title" : "name").getAsString();
            String first = StartEndpoints.text(w, "first_letter");
            if (letter.equals("number") ? name.isEmpty() || !Character.isDigit(name.charAt(0))
                    : !letter.equals("all") && !first.equalsIgnoreCase(letter)) {
                continue;
            }
            long updated = time(w, comic ? "last_updatetime" : "last_update_time");
            JsonObject record = records.get(id);
            boolean read = s.store.subscriptionsRead.contains(uid + "/" + (comic ? "mh" : "xs") + "/" + id)
                    || record != null && time(record, "viewing_time") >= updated;
            boolean over = comic ? StartEndpoints.matches(w, "status", "已完结") : "已完结".equals(StartEndpoints.text(w, "status"));
            if (subType.equals("2") && read || subType.equals("3") && !read || subType.equals("4") && !over) {
                continue;
            }
            JsonObject b = new JsonObject();
            b.addProperty("id", id);
            b.addProperty("obj_id", id);
            b.addProperty("name", name);
            b.addProperty("cover", w.get("cover").getAsString());
            b.addProperty("sub_img", w.get("cover").getAsString());
            b.addProperty("sub_update", w.get("last_update_chapter_name").getAsString());
            b.addProperty("sub_readed", read ? 1 : 0);
            b.addProperty("last_updatetime", updated);
            list.add(b);
        }
        list.sort(Comparator.comparingLong((JsonObject b) -> b.get("last_updatetime").getAsLong()).reversed());
        JsonArray all = new JsonArray();
        list.forEach(all::add);
        return Data.page(all, Integer.parseInt(req.p("page") == null ? "0" : req.p("page")), SUBSCRIBE_PAGE);
    }

    /** record/delRecords: uid, dmzj_token, type ("comic" / "novel"), ids (comma-joined): the records go. */
    private Object deleteRecords(LocalServer.Req req) {
        String uid = req.p("uid");
        if (!owns(req, uid)) {
            return StartEndpoints.fail("登录已失效，请重新登录");
        }
        Map<String, JsonObject> records = s.store.readRecords.get(uid + "/" + req.p("type"));
        boolean removed = false;
        for (String id : String.valueOf(req.p("ids")).split(",")) {
            removed |= records != null && records.remove(id) != null;
        }
        return removed ? StartEndpoints.ok() : StartEndpoints.fail("没有这条记录");
    }

    /**
     * news/getSubscribe: parm = {"uid": u, "page": p} (from 1) signed with MD5("app_news_sub" + parm). The
     * articles the user saved, latest saved first, as {"result": 1000, "data": [...]}.
     */
    private Object savedNews(LocalServer.Req req) throws Exception {
        String parm = req.p("parm");
        JsonObject answer = new JsonObject();
        if (parm == null || !StartEndpoints.md5("app_news_sub" + parm).equalsIgnoreCase(String.valueOf(req.p("sign")))) {
            answer.addProperty("result", 2);
            answer.addProperty("msg", "签名错误");
            return answer;
        }
        JsonObject p = LocalServer.json(parm).getAsJsonObject();
        String uid = p.get("uid").getAsString();
        int page = p.get("page").getAsInt();
        Map<String, Long> saved = s.store.savedNews.getOrDefault(uid, Collections.emptyMap());
        List<Map.Entry<String, Long>> entries = new ArrayList<>(saved.entrySet());
        entries.sort(Map.Entry.<String, Long>comparingByValue().reversed());
        JsonArray articles = s.data.object("news.json").getAsJsonArray("articles");
        JsonArray all = new JsonArray();
        for (Map.Entry<String, Long> en : entries) {
            JsonObject a = Data.find(articles, "article_id", en.getKey());
            if (a == null) {
                continue;
            }
            JsonObject n = new JsonObject();
            n.addProperty("sub_id", en.getKey());
            n.addProperty("sub_time", String.valueOf(en.getValue()));
            n.addProperty("title", a.get("title").getAsString());
            n.addProperty("author_id", a.get("author_uid").getAsString());
            n.addProperty("row_pic_url", a.get("row_pic_url").getAsString());
            n.addProperty("col_pic_url", a.get("row_pic_url").getAsString());
            n.addProperty("is_foreign", a.get("is_foreign").getAsString());
            n.addProperty("foreign_url", "");
            n.addProperty("user_photo", a.get("cover").getAsString());
            n.addProperty("user_nickname", a.get("nickname").getAsString());
            n.addProperty("page_url", a.get("page_url").getAsString());
            n.addProperty("comment_amount", a.get("comment_amount").getAsString());
            n.addProperty("mood_amount", a.get("mood_amount").getAsInt() + s.store.newsPraises.getOrDefault(en.getKey(), 0));
            all.add(n);
        }
        answer.addProperty("result", 1000);
        answer.addProperty("msg", "OK");
        answer.add("data", Data.page(all, page - 1, NEWS_PAGE));
        return answer;
    }

    /** common/report: the feedback (content required) is kept. */
    private Object feedback(LocalServer.Req req) {
        String content = req.p("content") == null ? "" : req.p("content").trim();
        if (content.isEmpty()) {
            return StartEndpoints.fail("反馈内容不能为空");
        }
        JsonObject f = new JsonObject();
        for (String key : new String[]{"uid", "content", "contact", "version", "device", "os"}) {
            f.addProperty(key, req.p(key));
        }
        feedback.add(f);
        return StartEndpoints.ok();
    }

    /** device/push: user_id, channel_id, frequency ("1", "2" or "3"). */
    private Object pushRate(LocalServer.Req req) {
        String frequency = req.p("frequency");
        if (!"1".equals(frequency) && !"2".equals(frequency) && !"3".equals(frequency)) {
            return StartEndpoints.fail("参数错误");
        }
        pushRates.put(req.p("user_id") + "/" + req.p("channel_id"), frequency);
        return StartEndpoints.ok();
    }
}
