/*
 * Serves novels read from novels.json and book lists read from novel_lists.json, adding counts
 * held in the server's store: a novel's hits add the reports that hit stored, a book list's
 * comment count comes from the stored comments, and author and subscriber names and photos come
 * from the stored users. The paged listings sort novels or book lists, after filtering them by
 * category and progress ids that tagName turns into names where the route asks for it, and cut a
 * page of three with Data.page. The detail, chapter and text handlers look up a novel, volume and
 * chapter by id, and answer a failure or empty text when one is missing.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The novel endpoints (the recommend page is StartEndpoints'): recent updates, categories and their filter,
 * rankings, a novel's detail, its volumes and chapters, the chapter text, the reader's hit count, and the
 * book lists (novel lists, a list's detail and subscribers, a user's created and stored lists).
 * Novels come from novels.json; categories, progress states and book lists from novel_lists.json.
 */
public class NovelEndpoints {
    static final String V3 = StartEndpoints.V3;
    /** Items a page of every paged novel or book-list list. */
    static final int PAGE = 3;

    private final LocalServer s;

    private NovelEndpoints(LocalServer s) {
        this.s = s;
    }

    static void register(LocalServer s) {
        NovelEndpoints e = new NovelEndpoints(s);
        s.on(V3 + "/novel/recentUpdate/(\\d+)\\.json", e::recentUpdate);
        s.on(V3 + "/1/category\\.json", req -> e.categories());
        s.on(V3 + "/novel/filter\\.json", req -> e.filters());
        s.on(V3 + "/novel/(\\d+)/(\\d+)/(\\d+)/(\\d+)\\.json", e::classifySearch);
        s.on(V3 + "/novel/tag\\.json", req -> e.rankTags());
        s.on(V3 + "/novel/rank/(\\d+)/(\\d+)/(\\d+)\\.json", e::rank);
        s.on(V3 + "/novel/chapter/(\\d+)\\.json", e::chapters);
        s.on(V3 + "/novel/download/(\\d+)_(\\d+)_(\\d+)\\.txt", e::chapterText);
        s.on(V3 + "/novel/collection/(\\d+)/(\\d+)\\.json", e::bookLists);
        s.on(V3 + "/novel/collection/(\\d+)\\.json", e::bookListDetail);
        s.on(V3 + "/novel/(\\d+)\\.json", e::detail);
        s.on(V3 + "/bookList/collection/([01])/(\\d+)\\.json", e::bookListUsers);
        s.on(V3 + "/bookList/([01])/([01])/(\\d+)\\.json", e::userBookLists);
        s.on("sacg\\.[^/]+/lnovelsum/hit\\.php", e::hit);
    }

    private JsonArray novels() throws Exception {
        return s.data.array("novels.json");
    }

    private JsonObject lists() throws Exception {
        return s.data.object("novel_lists.json");
    }

    /** The hits a novel has: its catalogue count and the reader's reports the server took. */
    private long hits(JsonObject n) {
        return n.get("hot_hits").getAsLong() + s.store.novelHits.getOrDefault(n.get("id").getAsString(), 0);
    }

    /** A novel as a NovelBrief of the lists. */
    private static JsonObject brief(JsonObject n) {
        JsonObject b = new JsonObject();
        for (String key : new String[]{"id", "name", "authors", "cover", "last_update_time", "last_update_volume_id",
                "last_update_chapter_id", "last_update_chapter_name"}) {
            b.addProperty(key, n.get(key).getAsString());
        }
        b.addProperty("types", String.join("/", strings(n.getAsJsonArray("types"))));
        b.addProperty("subscribe_amount", n.get("subscribe_num").getAsInt());
        return b;
    }

    private static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        a.forEach(x -> out.add(x.getAsString()));
        return out;
    }

    /** One page of the given novels as briefs. */
    private static JsonArray page(List<JsonObject> list, int page) {
        JsonArray all = new JsonArray();
        list.forEach(n -> all.add(brief(n)));
        return Data.page(all, page, PAGE);
    }

    private List<JsonObject> all() throws Exception {
        List<JsonObject> list = new ArrayList<>();
        novels().forEach(x -> list.add(x.getAsJsonObject()));
        return list;
    }

    /** novel/recentUpdate/{page}: latest update first. */
    private Object recentUpdate(LocalServer.Req req) throws Exception {
        List<JsonObject> list = all();
        list.sort(Comparator.comparingLong((JsonObject n) -> n.get("last_update_time").getAsLong()).reversed());
        return page(list, req.gi(1));
    }

    /** 1/category.json: the category grid (tag_id, title, cover). */
    private Object categories() throws Exception {
        JsonArray out = new JsonArray();
        for (JsonElement e : lists().getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("tag_id", c.get("tag_id").getAsString());
            o.addProperty("title", c.get("tag_name").getAsString());
            o.addProperty("cover", c.get("cover").getAsString());
            out.add(o);
        }
        return out;
    }

    /** Tag items (tag_id, tag_name) headed by "全部" with id 0. */
    private static JsonArray tags(JsonArray from) {
        JsonArray items = new JsonArray();
        JsonObject all = new JsonObject();
        all.addProperty("tag_id", 0);
        all.addProperty("tag_name", "全部");
        items.add(all);
        for (JsonElement e : from) {
            JsonObject t = new JsonObject();
            t.addProperty("tag_id", e.getAsJsonObject().get("tag_id").getAsInt());
            t.addProperty("tag_name", e.getAsJsonObject().get("tag_name").getAsString());
            items.add(t);
        }
        return items;
    }

    private static JsonObject group(String title, JsonArray items) {
        JsonObject g = new JsonObject();
        g.addProperty("title", title);
        g.add("items", items);
        return g;
    }

    /** novel/filter.json: the two groups of the category filter, category and progress. */
    private Object filters() throws Exception {
        JsonArray out = new JsonArray();
        out.add(group("题材", tags(lists().getAsJsonArray("categories"))));
        out.add(group("进度", tags(lists().getAsJsonArray("progress"))));
        return out;
    }

    /** novel/tag.json: the ranking's categories. */
    private Object rankTags() throws Exception {
        return tags(lists().getAsJsonArray("categories"));
    }

    /** The name of a tag id in a list of tags, null for 0 (all); "" (matching nothing) for an unknown id. */
    private static String tagName(JsonArray tags, String id) {
        if (id.equals("0")) {
            return null;
        }
        JsonObject t = Data.find(tags, "tag_id", id);
        return t == null ? "" : t.get("tag_name").getAsString();
    }

    /** The novels of a category (its name among the types) and a progress (its name as the status). */
    private List<JsonObject> filter(String category, String progress) throws Exception {
        String type = tagName(lists().getAsJsonArray("categories"), category);
        String status = tagName(lists().getAsJsonArray("progress"), progress);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : all()) {
            if ((type == null || StartEndpoints.matches(n, "types", type))
                    && (status == null || n.get("status").getAsString().equals(status))) {
                list.add(n);
            }
        }
        return list;
    }

    /** novel/{category}/{progress}/{order 0 popularity, 1 update}/{page}. */
    private Object classifySearch(LocalServer.Req req) throws Exception {
        List<JsonObject> list = filter(req.g(1), req.g(2));
        if (req.g(3).equals("1")) {
            list.sort(Comparator.comparingLong((JsonObject n) -> n.get("last_update_time").getAsLong()).reversed());
        } else {
            list.sort(Comparator.comparingLong(this::hits).reversed());
        }
        return page(list, req.gi(4));
    }

    /** novel/rank/{order 0 popularity, 1 subscriptions}/{category}/{page}. */
    private Object rank(LocalServer.Req req) throws Exception {
        List<JsonObject> list = filter(req.g(2), "0");
        if (req.g(1).equals("1")) {
            list.sort(Comparator.comparingLong((JsonObject n) -> n.get("subscribe_num").getAsLong()).reversed());
        } else {
            list.sort(Comparator.comparingLong(this::hits).reversed());
        }
        return page(list, req.gi(3));
    }

    /** novel/{id}: the detail, its volumes without their chapters. */
    private Object detail(LocalServer.Req req) throws Exception {
        JsonObject n = Data.find(novels(), "id", req.g(1));
        if (n == null) {
            return StartEndpoints.fail("小说不存在");
        }
        JsonArray volumes = new JsonArray();
        for (JsonElement e : n.getAsJsonArray("volume")) {
            JsonObject v = new JsonObject();
            v.addProperty("id", e.getAsJsonObject().get("id").getAsString());
            v.addProperty("volume_name", e.getAsJsonObject().get("volume_name").getAsString());
            volumes.add(v);
        }
        n.add("volume", volumes);
        n.addProperty("hot_hits", hits(n));
        return n;
    }

    /** novel/chapter/{id}: the volumes in order, each with its chapters in order. */
    private Object chapters(LocalServer.Req req) throws Exception {
        JsonObject n = Data.find(novels(), "id", req.g(1));
        if (n == null) {
            return StartEndpoints.fail("小说不存在");
        }
        List<JsonObject> volumes = new ArrayList<>();
        n.getAsJsonArray("volume").forEach(v -> volumes.add(v.getAsJsonObject()));
        volumes.sort(Comparator.comparingInt(v -> v.get("volume_order").getAsInt()));
        JsonArray out = new JsonArray();
        for (JsonObject v : volumes) {
            List<JsonObject> chapters = new ArrayList<>();
            v.getAsJsonArray("chapters").forEach(c -> chapters.add(c.getAsJsonObject()));
            chapters.sort(Comparator.comparingInt(c -> c.get("chapter_order").getAsInt()));
            JsonArray cs = new JsonArray();
            for (JsonObject c : chapters) {
                JsonObject o = new JsonObject();
                o.addProperty("chapter_id", c.get("chapter_id").getAsString());
                o.addProperty("chapter_name", c.get("chapter_name").getAsString());
                o.addProperty("chapter_order", c.get("chapter_order").getAsInt());
                cs.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("volume_id", v.get("id").getAsString());
            o.addProperty("volume_name", v.get("volume_name").getAsString());
            o.addProperty("volume_order", v.get("volume_order").getAsInt());
            o.add("chapters", cs);
            out.add(o);
        }
        return out;
    }

    /** The chapter of a novel's volume, or null. */
    JsonObject chapter(String nid, String vid, String cid) throws Exception {
        JsonObject n = Data.find(novels(), "id", nid);
        JsonObject v = n == null ? null : Data.find(n.getAsJsonArray("volume"), "id", vid);
        return v == null ? null : Data.find(v.getAsJsonArray("chapters"), "chapter_id", cid);
    }

    /** novel/download/{nid}_{vid}_{cid}.txt: the chapter's text, plain UTF-8. */
    private Object chapterText(LocalServer.Req req) throws Exception {
        JsonObject c = chapter(req.g(1), req.g(2), req.g(3));
        if (c == null) {
            return new LocalServer.Raw(new byte[0], "text/plain; charset=utf-8");
        }
        return new LocalServer.Raw(c.get("text").getAsString().getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
    }

    /** lnovelsum/hit.php?i={id}&c=md5(id + "magicd")&_={time}: one more hit for the novel. */
    private Object hit(LocalServer.Req req) throws Exception {
        String id = req.p("i");
        if (id == null || Data.find(novels(), "id", id) == null
                || !StartEndpoints.md5(id + "magicd").equals(req.p("c"))) {
            return StartEndpoints.fail("参数错误");
        }
        s.store.novelHits.merge(id, 1, Integer::sum);
        return StartEndpoints.ok();
    }

    private List<JsonObject> bookLists(String type) throws Exception {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : lists().getAsJsonArray("booklists")) {
            if (e.getAsJsonObject().get("type").getAsString().equals(type)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private JsonObject user(String uid) {
        JsonObject u = s.store.users.get(uid);
        return u == null ? new JsonObject() : u;
    }

    /** A book list as a BookList2. */
    private JsonObject bookList2(JsonObject l) {
        JsonObject author = user(l.get("author_uid").getAsString());
        JsonObject o = new JsonObject();
        o.addProperty("id", l.get("id").getAsString());
        o.addProperty("title", l.get("title").getAsString());
        o.addProperty("cover", l.get("cover").getAsString());
        o.addProperty("description", l.get("description").getAsString());
        o.addProperty("author_name", StartEndpoints.text(author, "nickname"));
        o.addProperty("author_cover", StartEndpoints.text(author, "photo"));
        o.addProperty("amount", l.getAsJsonArray("works").size());
        o.addProperty("novel_amount", l.getAsJsonArray("works").size());
        o.addProperty("subscribe_amount", l.getAsJsonArray("subscribers").size());
        return o;
    }

    /** novel/collection/{order 0 subscriptions, 1 creation time}/{page}: the novel book lists. */
    private Object bookLists(LocalServer.Req req) throws Exception {
        List<JsonObject> list = bookLists("1");
        if (req.g(1).equals("1")) {
            list.sort(Comparator.comparingLong((JsonObject l) -> l.get("create_time").getAsLong()).reversed());
        } else {
            list.sort(Comparator.comparingInt((JsonObject l) -> l.getAsJsonArray("subscribers").size()).reversed());
        }
        JsonArray all = new JsonArray();
        list.forEach(l -> all.add(bookList2(l)));
        return Data.page(all, req.gi(2), PAGE);
    }

    /** novel/collection/{id}: a book list (novel or comic) with its works, subscribers and comment count. */
    private Object bookListDetail(LocalServer.Req req) throws Exception {
        JsonObject l = Data.find(lists().getAsJsonArray("booklists"), "id", req.g(1));
        if (l == null) {
            return StartEndpoints.fail("书单不存在");
        }
        boolean comic = l.get("type").getAsString().equals("0");
        JsonObject author = user(l.get("author_uid").getAsString());
        JsonObject o = new JsonObject();
        o.addProperty("id", l.get("id").getAsString());
        o.addProperty("title", l.get("title").getAsString());
        o.addProperty("cover", l.get("cover").getAsString());
        o.addProperty("description", l.get("description").getAsString());
        o.addProperty("create_time", l.get("create_time").getAsLong());
        o.addProperty("author_uid", l.get("author_uid").getAsString());
        o.addProperty("author_name", StartEndpoints.text(author, "nickname"));
        o.addProperty("author_cover", StartEndpoints.text(author, "photo"));
        o.addProperty("subscribe_amount", l.getAsJsonArray("subscribers").size());
        // Comment type 0 is a novel book list's, 3 a comic book list's (ActManager.getCommentType).
        String commentType = comic ? "3" : "0";
        int comments = 0;
        for (JsonObject c : s.store.comments) {
            if (commentType.equals(StartEndpoints.text(c, "type")) && l.get("id").getAsString().equals(StartEndpoints.text(c, "obj_id"))) {
                comments++;
            }
        }
        o.addProperty("comment_amount", comments);
        JsonArray works = s.data.array(comic ? "comics.json" : "novels.json");
        JsonArray collection = new JsonArray();
        for (JsonElement id : l.getAsJsonArray("works")) {
            JsonObject w = Data.find(works, "id", id.getAsString());
            JsonObject c = new JsonObject();
            c.addProperty("id", w.get("id").getAsString());
            c.addProperty("name", w.get(comic ? "title" : "name").getAsString());
            c.addProperty("cover", w.get("cover").getAsString());
            c.addProperty("authors", comic ? StartEndpoints.names(w.getAsJsonArray("authors")) : w.get("authors").getAsString());
            collection.add(c);
        }
        o.add("collection", collection);
        JsonArray subscribe = new JsonArray();
        for (JsonElement uid : l.getAsJsonArray("subscribers")) {
            JsonObject sub = new JsonObject();
            sub.addProperty("uid", uid.getAsString());
            sub.addProperty("cover", StartEndpoints.text(user(uid.getAsString()), "photo"));
            subscribe.add(sub);
        }
        o.add("subscribe", subscribe);
        return o;
    }

    /** The book lists of a type ("0" comic, "1" novel) a user created (owner "0") or stored (owner "1"). */
    private List<JsonObject> ownLists(String type, String owner, String uid) throws Exception {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject l : bookLists(type)) {
            boolean mine = owner.equals("0") ? l.get("author_uid").getAsString().equals(uid)
                    : StartEndpoints.matches(l, "subscribers", uid);
            if (mine) {
                list.add(l);
            }
        }
        list.sort(Comparator.comparingLong((JsonObject l) -> l.get("create_time").getAsLong()).reversed());
        return list;
    }

    /** bookList/collection/{type}/{list id}: the users who stored the list, with their list counts. */
    private Object bookListUsers(LocalServer.Req req) throws Exception {
        String type = req.g(1);
        JsonObject l = Data.find(lists().getAsJsonArray("booklists"), "id", req.g(2));
        JsonArray out = new JsonArray();
        if (l == null || !l.get("type").getAsString().equals(type)) {
            return out;
        }
        for (JsonElement e : l.getAsJsonArray("subscribers")) {
            String uid = e.getAsString();
            JsonObject o = new JsonObject();
            o.addProperty("user_id", uid);
            o.addProperty("nickname", StartEndpoints.text(user(uid), "nickname"));
            o.addProperty("cover", StartEndpoints.text(user(uid), "photo"));
            o.addProperty("subscribe_amount", ownLists(type, "1", uid).size());
            o.addProperty("create_amount", ownLists(type, "0", uid).size());
            out.add(o);
        }
        return out;
    }

    /** bookList/{type}/{owner 0 created, 1 stored}/{uid}: a user's book lists, newest first. */
    private Object userBookLists(LocalServer.Req req) throws Exception {
        JsonArray out = new JsonArray();
        for (JsonObject l : ownLists(req.g(1), req.g(2), req.g(3))) {
            out.add(bookList2(l));
        }
        return out;
    }
}
