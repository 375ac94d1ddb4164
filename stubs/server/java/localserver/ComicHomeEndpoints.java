package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The endpoints of the comic tab's other screens: latest updates, categories and the tag filter, rankings,
 * specials, their details and web pages, and search (hot words, suggestions, results). The comic catalogue is
 * comics.json (novels.json for novel search); tags, specials and hot words are in comichome.json.
 */
public class ComicHomeEndpoints {
    static final String V3 = StartEndpoints.V3;
    /** Items a page of the latest, filter, ranking and search lists. */
    static final int PAGE = 4;
    /** Specials a page. */
    static final int SPECIAL_PAGE = 2;

    private final LocalServer s;

    private ComicHomeEndpoints(LocalServer s) {
        this.s = s;
    }

    static void register(LocalServer s) {
        ComicHomeEndpoints e = new ComicHomeEndpoints(s);
        s.on(V3 + "/latest/(\\d+)/(\\d+)\\.json", e::latest);
        s.on(V3 + "/0/category\\.json", req -> e.categories());
        s.on(V3 + "/classify/filter\\.json", req -> e.filters());
        s.on(V3 + "/classify/([0-9-]+)/(\\d+)/(\\d+)\\.json", e::filterResult);
        s.on(V3 + "/rank/type_filter\\.json", req -> e.home().getAsJsonArray("filters").get(0).getAsJsonObject().get("items"));
        s.on(V3 + "/rank/(\\d+)/(\\d+)/(\\d+)/(\\d+)\\.json", e::rank);
        s.on(V3 + "/subject/category\\.json", req -> e.home().get("special_tags"));
        s.on(V3 + "/subject/(\\d+)/(\\d+)\\.json", e::specials);
        s.on(V3 + "/subject/(\\d+)\\.json", e::specialDetail);
        s.on("www\\.[^/]+/subject/(\\d+)\\.html", e::specialPage);
        s.on(V3 + "/search/hot/([01])\\.json", e::hot);
        s.on(V3 + "/search/fuzzy/([01])/([^/]+)\\.json", e::fuzzy);
        s.on(V3 + "/search/show/([01])/([^/]+)/(\\d+)\\.json", e::search);
    }

    private JsonObject home() throws Exception {
        return s.data.object("comichome.json");
    }

    private List<JsonObject> comics() throws Exception {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.data.array("comics.json")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** One page of the works, each as a CommicBrief. */
    private static JsonArray briefs(List<JsonObject> works, int page, int size) {
        JsonArray all = new JsonArray();
        for (JsonObject w : works) {
            all.add(StartEndpoints.brief(w));
        }
        return Data.page(all, page, size);
    }

    /** latest/{kind}/{page}: 100 all, 1 original (国漫), 0 translated (the rest); latest update first. */
    private Object latest(LocalServer.Req req) throws Exception {
        String kind = req.g(1);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : comics()) {
            boolean original = "国漫".equals(c.get("zone").getAsString());
            if (kind.equals("100") || kind.equals("1") == original) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparingLong((JsonObject c) -> c.get("last_updatetime").getAsLong()).reversed());
        return briefs(list, req.gi(2), PAGE);
    }

    /** The comic categories (ClassifyBrief): the theme tags with their covers. */
    private Object categories() throws Exception {
        JsonArray out = new JsonArray();
        for (JsonElement e : home().getAsJsonArray("filters").get(0).getAsJsonObject().getAsJsonArray("items")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("tag_id").getAsInt() != 0) {
                JsonObject b = new JsonObject();
                b.addProperty("tag_id", t.get("tag_id").getAsString());
                b.addProperty("title", t.get("tag_name").getAsString());
                b.addProperty("cover", t.get("cover").getAsString());
                out.add(b);
            }
        }
        return out;
    }

    /** The four filter groups (ClassifyFilterBean: title, items of tag_id and tag_name). */
    private Object filters() throws Exception {
        JsonArray out = new JsonArray();
        for (JsonElement e : home().getAsJsonArray("filters")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("title", g.get("title").getAsString());
            JsonArray items = new JsonArray();
            for (JsonElement i : g.getAsJsonArray("items")) {
                JsonObject t = new JsonObject();
                t.add("tag_id", i.getAsJsonObject().get("tag_id"));
                t.add("tag_name", i.getAsJsonObject().get("tag_name"));
                items.add(t);
            }
            o.add("items", items);
            out.add(o);
        }
        return out;
    }

    /** True if the comic has the tag (a filter or hidden tag id; 0 is "all"). */
    private boolean hasTag(JsonObject home, JsonObject comic, int tagId) {
        if (tagId == 0) {
            return true;
        }
        for (JsonElement e : home.getAsJsonArray("filters")) {
            String key = e.getAsJsonObject().get("key").getAsString();
            for (JsonElement i : e.getAsJsonObject().getAsJsonArray("items")) {
                if (i.getAsJsonObject().get("tag_id").getAsInt() == tagId) {
                    return StartEndpoints.matches(comic, key, i.getAsJsonObject().get("tag_name").getAsString());
                }
            }
        }
        for (JsonElement e : home.getAsJsonArray("hidden_tags")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("tag_id").getAsInt() == tagId) {
                return StartEndpoints.matches(comic, t.get("key").getAsString(), t.get("tag_name").getAsString());
            }
        }
        return false;
    }

    /** classify/{tags joined by '-', or 0}/{order 0 popularity, 1 update}/{page}: comics having every tag. */
    private Object filterResult(LocalServer.Req req) throws Exception {
        JsonObject home = home();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : comics()) {
            boolean pass = true;
            for (String tag : req.g(1).split("-")) {
                pass &= hasTag(home, c, Integer.parseInt(tag));
            }
            if (pass) {
                list.add(c);
            }
        }
        String key = req.g(2).equals("1") ? "last_updatetime" : "hot_num";
        list.sort(Comparator.comparingLong((JsonObject c) -> c.get(key).getAsLong()).reversed());
        return briefs(list, req.gi(3), PAGE);
    }

    /**
     * rank/{theme tag or 0}/{period 0 day, 1 week, 2 month, 3 total}/{kind 0 popularity, 1 comments,
     * 2 subscriptions}/{page}: the comics' rank[kind][period], highest first, as "num".
     */
    private Object rank(LocalServer.Req req) throws Exception {
        JsonObject home = home();
        int tag = req.gi(1);
        int period = req.gi(2);
        int kind = req.gi(3);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : comics()) {
            if (hasTag(home, c, tag)) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparingLong((JsonObject c) -> num(c, kind, period)).reversed());
        JsonArray all = new JsonArray();
        for (JsonObject c : list) {
            JsonObject b = StartEndpoints.brief(c);
            b.addProperty("num", String.valueOf(num(c, kind, period)));
            b.addProperty("chaper_id", c.get("last_update_chapter_id").getAsString());
            b.addProperty("chapter_name", c.get("last_update_chapter_name").getAsString());
            all.add(b);
        }
        return Data.page(all, req.gi(4), PAGE);
    }

    private static long num(JsonObject c, int kind, int period) {
        return c.getAsJsonArray("rank").get(kind).getAsJsonArray().get(period).getAsLong();
    }

    /** subject/{tag or 0}/{page}: the specials (SpecialBrief), newest first. */
    private Object specials(LocalServer.Req req) throws Exception {
        int tag = req.gi(1);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : home().getAsJsonArray("specials")) {
            JsonObject sp = e.getAsJsonObject();
            if (tag == 0 || sp.get("tag").getAsInt() == tag) {
                list.add(sp);
            }
        }
        list.sort(Comparator.comparingLong((JsonObject sp) -> sp.get("create_time").getAsLong()).reversed());
        JsonArray all = new JsonArray();
        for (JsonObject sp : list) {
            JsonObject b = new JsonObject();
            for (String key : new String[]{"id", "title", "small_cover", "page_url", "page_type", "create_time"}) {
                b.addProperty(key, sp.get(key).getAsString());
            }
            all.add(b);
        }
        return Data.page(all, req.gi(2), SPECIAL_PAGE);
    }

    /** subject/{id}: a special's header, its comics with the editor's words, and its comment count. */
    private Object specialDetail(LocalServer.Req req) throws Exception {
        JsonObject sp = Data.find(home().getAsJsonArray("specials"), "id", req.g(1));
        if (sp == null) {
            return StartEndpoints.fail("专题不存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("title", sp.get("title").getAsString());
        o.addProperty("description", sp.get("description").getAsString());
        o.addProperty("mobile_header_pic", sp.get("mobile_header_pic").getAsString());
        int comments = 0;
        for (JsonObject c : s.store.comments) {
            if ("2".equals(StartEndpoints.text(c, "type")) && req.g(1).equals(StartEndpoints.text(c, "obj_id"))) {
                comments++;
            }
        }
        o.addProperty("comment_amount", comments);
        JsonArray list = new JsonArray();
        JsonArray catalogue = s.data.array("comics.json");
        for (JsonElement e : sp.getAsJsonArray("comics")) {
            JsonObject ref = e.getAsJsonObject();
            JsonObject b = StartEndpoints.brief(Data.find(catalogue, "id", ref.get("id").getAsString()));
            b.add("recommend_brief", ref.get("recommend_brief"));
            b.add("recommend_reason", ref.get("recommend_reason"));
            list.add(b);
        }
        o.add("comics", list);
        return o;
    }

    /** subject/{id}.html (a special's page_url, opened in H5Activity when its page_type isn't "3"): a plain page of its data. */
    private Object specialPage(LocalServer.Req req) throws Exception {
        JsonObject sp = Data.find(home().getAsJsonArray("specials"), "id", req.g(1));
        if (sp == null) {
            return new LocalServer.Raw("<html><body>专题不存在</body></html>".getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(sp.get("title").getAsString()).append("</title></head><body><img src=\"")
                .append(sp.get("mobile_header_pic").getAsString()).append("\"><h1>").append(sp.get("title").getAsString())
                .append("</h1><p>").append(sp.get("description").getAsString()).append("</p>");
        JsonArray catalogue = s.data.array("comics.json");
        for (JsonElement e : sp.getAsJsonArray("comics")) {
            JsonObject ref = e.getAsJsonObject();
            html.append("<h2>").append(Data.find(catalogue, "id", ref.get("id").getAsString()).get("title").getAsString())
                    .append("</h2><p>").append(ref.get("recommend_brief").getAsString()).append("</p>");
        }
        html.append("</body></html>");
        return new LocalServer.Raw(html.toString().getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    /** search/hot/{type}: the hot words of comics (0) or novels (1), each with the id of the work it finds first. */
    private Object hot(LocalServer.Req req) throws Exception {
        JsonArray out = new JsonArray();
        for (JsonElement w : home().getAsJsonObject("hot_search").getAsJsonArray(req.g(1))) {
            List<JsonObject> found = find(req.g(1), w.getAsString());
            JsonObject o = new JsonObject();
            o.addProperty("id", found.isEmpty() ? "" : found.get(0).get("id").getAsString());
            o.addProperty("name", w.getAsString());
            out.add(o);
        }
        return out;
    }

    /** Comics (type 0) or novels (1) whose title or authors hold the keyword, most popular first. */
    private List<JsonObject> find(String type, String keyword) throws Exception {
        boolean novel = type.equals("1");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.data.array(novel ? "novels.json" : "comics.json")) {
            JsonObject w = e.getAsJsonObject();
            String title = w.get(novel ? "name" : "title").getAsString();
            String authors = novel ? w.get("authors").getAsString() : StartEndpoints.names(w.getAsJsonArray("authors"));
            if (title.contains(keyword) || authors.contains(keyword)) {
                list.add(w);
            }
        }
        String key = novel ? "hot_hits" : "hot_num";
        list.sort(Comparator.comparingLong((JsonObject w) -> w.get(key).getAsLong()).reversed());
        return list;
    }

    /** search/fuzzy/{type}/{keyword}: suggestions, id and title (comics) or name (novels). */
    private Object fuzzy(LocalServer.Req req) throws Exception {
        boolean novel = req.g(1).equals("1");
        JsonArray out = new JsonArray();
        for (JsonObject w : find(req.g(1), req.g(2).trim())) {
            JsonObject o = new JsonObject();
            o.addProperty("id", w.get("id").getAsString());
            o.addProperty(novel ? "name" : "title", w.get(novel ? "name" : "title").getAsString());
            out.add(o);
        }
        return out;
    }

    /** search/show/{type}/{keyword}/{page}: one page of results, CommicBrief or NovelBrief. */
    private Object search(LocalServer.Req req) throws Exception {
        List<JsonObject> found = find(req.g(1), req.g(2).trim());
        if (req.g(1).equals("0")) {
            return briefs(found, req.gi(3), PAGE);
        }
        JsonArray all = new JsonArray();
        for (JsonObject n : found) {
            JsonObject b = new JsonObject();
            for (String key : new String[]{"id", "name", "authors", "cover", "last_update_volume_id", "last_update_chapter_id", "last_update_chapter_name"}) {
                b.addProperty(key, n.get(key).getAsString());
            }
            b.addProperty("last_update_time", n.get("last_update_time").getAsString());
            b.addProperty("types", typeNames(n.getAsJsonArray("types")));
            b.addProperty("subscribe_amount", n.get("subscribe_num").getAsInt());
            all.add(b);
        }
        return Data.page(all, req.gi(3), PAGE);
    }

    /** "a/b" from a novel's types, given as names or as tags. */
    private static String typeNames(JsonArray types) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement t : types) {
            String name = t.isJsonObject() ? t.getAsJsonObject().get("tag_name").getAsString() : t.getAsString();
            sb.append(sb.length() == 0 ? "" : "/").append(name);
        }
        return sb.toString();
    }
}
