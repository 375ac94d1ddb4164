package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The news article endpoints (the categories, banner and lists are StartEndpoints'): the article page
 * (page_url, a plain HTML page of its text), its counts (v3/article/total), praise (article/mood) and saving
 * (interface .../api/news/subscribe/add, check, del: parm {"uid":..,"sub_id":..} signed with
 * MD5("app_news_sub" + parm)). Praises live in Store.newsPraises, saved articles in Store.savedNews.
 */
public class NewsEndpoints {
    static final String V3 = StartEndpoints.V3;
    /** Save answers (NewsDetailsActivity): 1000 done, 809 saved, 700 not saved. */
    static final int DONE = 1000, SAVED = 809, NOT_SAVED = 700;

    private final LocalServer s;

    private NewsEndpoints(LocalServer s) {
        this.s = s;
    }

    static void register(LocalServer s) {
        NewsEndpoints e = new NewsEndpoints(s);
        // The page on any host: a pushed news link (TransferActivity) builds it on a fixed host of its own.
        s.on("[^/]+/v3/article/show/(\\d+)\\.html", e::page);
        s.on(V3 + "/v3/article/total/(\\d+)\\.json", e::total);
        s.on(V3 + "/article/mood/(\\d+)", e::praise);
        s.on("interface\\.[^/]+/api/news/subscribe/(add|check|del)", e::save);
    }

    /** The article of the catalogue with that id, or null. */
    private JsonObject article(String id) throws Exception {
        return Data.find(s.data.object("news.json").getAsJsonArray("articles"), "article_id", id);
    }

    /** Sets the article's mood_amount and comment_amount from the praises and the comments (type 6) the server holds. */
    static JsonObject counted(LocalServer s, JsonObject a) {
        String id = a.get("article_id").getAsString();
        int comments = 0;
        for (JsonObject c : s.store.comments) {
            if (StartEndpoints.text(c, "type").equals("6") && StartEndpoints.text(c, "obj_id").equals(id)) {
                comments++;
            }
        }
        a.addProperty("mood_amount", a.get("mood_amount").getAsInt() + s.store.newsPraises.getOrDefault(id, 0));
        a.addProperty("comment_amount", a.get("comment_amount").getAsInt() + comments);
        return a;
    }

    /** The article's page: title, author, date and text. */
    private Object page(LocalServer.Req req) throws Exception {
        JsonObject a = article(req.g(1));
        if (a == null) {
            return new LocalServer.Raw("<html><body>文章不存在</body></html>".getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        }
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(a.get("create_time").getAsLong() * 1000));
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + a.get("title").getAsString()
                + "</title></head><body><h1>" + a.get("title").getAsString() + "</h1><p>"
                + a.get("nickname").getAsString() + " " + date + "</p><img src=\"" + a.get("row_pic_url").getAsString()
                + "\"><p>" + a.get("intro").getAsString() + "</p></body></html>";
        return new LocalServer.Raw(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    /** {"code": 0, "data": {title, row_pic_url, comment_amount, mood_amount}}. */
    private Object total(LocalServer.Req req) throws Exception {
        JsonObject a = article(req.g(1));
        if (a == null) {
            return StartEndpoints.fail("文章不存在");
        }
        counted(s, a);
        JsonObject data = new JsonObject();
        for (String key : new String[]{"title", "row_pic_url", "comment_amount", "mood_amount"}) {
            data.add(key, a.get(key));
        }
        JsonObject o = StartEndpoints.ok();
        o.add("data", data);
        return o;
    }

    /** One more praise of the article. */
    private Object praise(LocalServer.Req req) throws Exception {
        if (article(req.g(1)) == null) {
            return StartEndpoints.fail("文章不存在");
        }
        s.store.newsPraises.merge(req.g(1), 1, Integer::sum);
        return StartEndpoints.ok();
    }

    /** add / check / del of the user's saved article; the sign must be the parm's and the uid a user's. */
    private Object save(LocalServer.Req req) throws Exception {
        String parm = req.p("parm");
        if (parm == null || req.p("sign") == null || !req.p("sign").equals(StartEndpoints.md5("app_news_sub" + parm))) {
            return result(1, "签名错误");
        }
        JsonObject p = LocalServer.json(parm).getAsJsonObject();
        JsonElement uid = p.get("uid");
        JsonElement id = p.get("sub_id");
        if (uid == null || !s.store.users.containsKey(uid.getAsString())) {
            return result(2, "请先登录");
        }
        if (id == null || article(id.getAsString()) == null) {
            return result(3, "文章不存在");
        }
        Map<String, Long> saved = s.store.savedNews.computeIfAbsent(uid.getAsString(), k -> new ConcurrentHashMap<>());
        String sub = id.getAsString();
        switch (req.g(1)) {
            case "add":
                return result(saved.putIfAbsent(sub, System.currentTimeMillis() / 1000) == null ? DONE : SAVED, "OK");
            case "del":
                return result(saved.remove(sub) != null ? DONE : NOT_SAVED, "OK");
            default:
                return result(saved.containsKey(sub) ? SAVED : NOT_SAVED, "OK");
        }
    }

    private static JsonObject result(int result, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("msg", msg);
        return o;
    }
}
