package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The comment endpoints: the latest list (v3comment .../v1/{type}/latest/{obj}), the hot list
 * (comment2/{type}/{sort}/{obj}/3/{page}.json, an array closed by its total), the announcement and top comment,
 * posting (.../v1/{type}/add/app, login and the user's "gag" mute checked; the mute check itself is
 * AccountEndpoints'), picture upload, praise, report,
 * comment details (old and new form), a user's comments (old and new form), and the message center's work and
 * comment of a reply (msg/works, msg/worksComment).
 * Comments live in Store.comments; "type" is the list's comment type (ActManager.getCommentType: 0 novel book
 * list, 1 novel, 2 special, 3 comic book list, 4 comic, 6 news, 7 movie, 8 game).
 */
public class CommentEndpoints {
    /** The comment host of HttpUrlTypeElderNewTwoCommentCommentList and the submit / like paths. */
    static final String V1 = "v3comment\\.[^/]+/v1";
    static final String V3 = StartEndpoints.V3;
    /** Hot comments and a user's comments a page. */
    static final int PAGE = 20;
    /** Comment version of each type (ActManager.getCommentVersion): 1 the old form, 2 the new. */
    static final int[] VERSION = {2, 2, 2, 2, 1, 1, 1, 1, 2};
    /** The coarse type the detail and "my comments" paths carry (ActManager.getCommentTypes(COMMENT_TYPE)). */
    static final int[] COARSE = {0, 1, 2, 3, 0, 0, 2, 1, 2};

    private final LocalServer s;
    /** Uploaded pictures by file name. */
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();

    private CommentEndpoints(LocalServer s) {
        this.s = s;
    }

    static void register(LocalServer s) throws java.io.IOException {
        CommentEndpoints e = new CommentEndpoints(s);
        for (JsonElement c : s.data.array("comments.json")) {
            s.store.comments.add(c.getAsJsonObject());
        }
        s.on(V1 + "/(\\d+)/latest/([^/]+)", e::latest);
        s.on(V1 + "/(\\d+)/add/app", e::add);
        s.on(V1 + "/(\\d+)/like/([^/]+)", req -> e.praise(req.g(2)));
        s.on(V3 + "/(?:old/)?comment/agree", req -> e.praise(req.p("comment_id")));
        s.on(V3 + "/comment2/getTopComment/(\\d+)/(\\d+)/([^/]+)\\.json", e::top);
        s.on(V3 + "/comment2/(\\d+)/(\\d+)/([^/]+)/\\d+/(\\d+)\\.json", e::hot);
        s.on(V3 + "/comment2/commentReport", e::report);
        s.on("[^/]+/comment2/uploadImg", e::upload);
        s.on("images\\.[^/]+/commentImg/\\d+/([^/.]+?)(?:_small)?\\.(\\w+)", req -> {
            byte[] b = e.pictures.get(req.g(1) + "." + req.g(2));
            return b == null ? StartEndpoints.fail("没有图片") : new LocalServer.Raw(b, "image/png");
        });
        s.on(V3 + "/old/comment/detail/(\\d+)/([^/]+)/([^/]+)\\.json", req -> e.detail(req, true));
        s.on(V3 + "/comment/detail/(\\d+)/([^/]+)/([^/]+)\\.json", req -> e.detail(req, false));
        s.on(V3 + "/v3/old/comment/owner/(\\d+)/(\\d+)/(\\d+)\\.json", req -> e.owner(req, 1));
        s.on(V3 + "/comment/owner/(\\d+)/(\\d+)/(\\d+)\\.json", req -> e.owner(req, 2));
        s.on(V3 + "/comment/(\\d+)/\\d+/(\\d+)/\\d+\\.json", e::brief);
        s.on(V3 + "/msg/works/?", e::works);
        s.on(V3 + "/msg/worksComment/?", e::worksComment);
    }

    /** The number of listed comments of a work (the latest list's total), for the detail pages' comment count. */
    public static int count(LocalServer s, String type, String obj) {
        return new CommentEndpoints(s).listed(type, obj).size();
    }

    /** msg/works (type, obj_id): the name and cover of the commented work, {code: 0, data: {name, cover}}. */
    private Object works(LocalServer.Req req) throws Exception {
        if (req.p("type") == null || req.p("obj_id") == null) {
            return StartEndpoints.fail("id is empty");
        }
        String[] work = work(req.p("type"), req.p("obj_id"));
        JsonObject data = new JsonObject();
        data.addProperty("name", work[0]);
        data.addProperty("cover", work[1]);
        JsonObject o = StartEndpoints.ok();
        o.add("data", data);
        return o;
    }

    /**
     * msg/worksComment (type, obj_id, comment_id): that comment of the work, with user_info holding the sender and
     * the answered user (uid, nickname, cover).
     */
    private Object worksComment(LocalServer.Req req) {
        JsonObject c = req.p("comment_id") == null ? null : byId(req.p("comment_id"));
        if (c == null || !str(c, "obj_id").equals(req.p("obj_id")) || !str(c, "type").equals(req.p("type"))) {
            return StartEndpoints.fail("评论不存在");
        }
        JsonObject v = view(c);
        JsonArray info = new JsonArray();
        for (String uid : new String[]{str(v, "sender_uid"), str(v, "to_uid")}) {
            JsonObject user = s.store.users.get(uid);
            if (user != null) {
                JsonObject i = new JsonObject();
                i.addProperty("uid", uid);
                i.addProperty("nickname", str(user, "nickname"));
                i.addProperty("cover", str(user, "photo"));
                info.add(i);
            }
        }
        JsonObject o = StartEndpoints.ok();
        o.add("data", v);
        o.add("user_info", info);
        return o;
    }

    /** The comments of a type and object that are not the announcement or the top one, newest first. */
    private List<JsonObject> listed(String type, String obj) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : s.store.comments) {
            if (str(c, "type").equals(type) && str(c, "obj_id").equals(obj) && c.get("top_status").getAsInt() == 0) {
                out.add(c);
            }
        }
        out.sort(Comparator.comparingLong((JsonObject c) -> c.get("create_time").getAsLong()).reversed());
        return out;
    }

    private JsonObject byId(String id) {
        for (JsonObject c : s.store.comments) {
            if (str(c, "id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    /**
     * {type}/latest/{obj}?page_index=&limit=: every comment newest first; each entry of commentIds is the
     * comment's id followed by the ids of the comments it answers, up to the first one ("5,4,3").
     */
    private Object latest(LocalServer.Req req) {
        int page = req.p("page_index") == null ? 1 : Integer.parseInt(req.p("page_index"));
        int limit = req.p("limit") == null ? 30 : Integer.parseInt(req.p("limit"));
        List<JsonObject> all = listed(req.g(1), req.g(2));
        JsonArray ids = new JsonArray();
        JsonObject comments = new JsonObject();
        for (JsonObject c : all.subList(Math.min(all.size(), (page - 1) * limit), Math.min(all.size(), page * limit))) {
            StringBuilder chain = new StringBuilder();
            for (JsonObject x = c; x != null; x = str(x, "to_comment_id").equals("0") ? null : byId(str(x, "to_comment_id"))) {
                chain.append(chain.length() == 0 ? "" : ",").append(str(x, "id"));
                comments.add(str(x, "id"), view(x));
            }
            ids.add(chain.toString());
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", all.size());
        o.add("commentIds", ids);
        o.add("comments", comments);
        return o;
    }

    /** getTopComment/{type}/{2 top, 4 announcement}/{obj}: that comment, or [] when there is none. */
    /** comment/{type}/0/{obj}/0: the novel detail's brief list, the work's listed comments, newest first. */
    private Object brief(LocalServer.Req req) {
        JsonArray out = new JsonArray();
        for (JsonObject c : listed(req.g(1), req.g(2))) {
            out.add(view(c));
        }
        return out;
    }

    private Object top(LocalServer.Req req) {
        for (JsonObject c : s.store.comments) {
            if (str(c, "type").equals(req.g(1)) && str(c, "obj_id").equals(req.g(3))
                    && c.get("top_status").getAsInt() == req.gi(2)) {
                return view(c);
            }
        }
        return new JsonArray();
    }

    /**
     * {type}/{sort}/{obj}/3/{page}: the first comments (not replies), most praised first when sort is 1, else
     * newest first, each with its replies in masterComment; the array ends with the number of such comments.
     */
    private Object hot(LocalServer.Req req) {
        List<JsonObject> roots = new ArrayList<>();
        for (JsonObject c : listed(req.g(1), req.g(3))) {
            if (str(c, "origin_comment_id").equals("0")) {
                roots.add(c);
            }
        }
        if (req.g(2).equals("1")) {
            roots.sort(Comparator.comparingInt((JsonObject c) -> c.get("like_amount").getAsInt()).reversed());
        }
        JsonArray out = new JsonArray();
        int page = Math.max(1, req.gi(4));
        for (JsonObject c : roots.subList(Math.min(roots.size(), (page - 1) * PAGE), Math.min(roots.size(), page * PAGE))) {
            JsonObject v = view(c);
            v.add("masterComment", replies(c));
            out.add(v);
        }
        out.add(roots.size());
        return out;
    }

    /** The replies under a first comment, oldest first. */
    private JsonArray replies(JsonObject root) {
        JsonArray out = new JsonArray();
        for (JsonObject c : s.store.comments) {
            if (str(c, "origin_comment_id").equals(str(root, "id"))) {
                out.add(view(c));
            }
        }
        return out;
    }

    /** {type}/add/app: a comment or reply of the user of dmzj_token, unless that user is muted. */
    private Object add(LocalServer.Req req) {
        JsonObject user = s.store.byToken(req.p("dmzj_token"));
        if (user == null) {
            return StartEndpoints.fail("请先登录");
        }
        int gag = user.has("gag") ? user.get("gag").getAsInt() : 1;
        if (gag != 1) {
            return StartEndpoints.fail(gag == 4 ? "您的账号已被封禁" : "您已被禁言");
        }
        String content = req.p("content") == null ? "" : req.p("content").trim();
        if (content.isEmpty() || req.p("obj_id") == null) {
            return StartEndpoints.fail("评论内容不能为空");
        }
        JsonObject c = new JsonObject();
        synchronized (s.store.comments) {
            long id = 0;
            for (JsonObject x : s.store.comments) {
                id = Math.max(id, Long.parseLong(str(x, "id")));
            }
            c.addProperty("id", String.valueOf(id + 1));
            c.addProperty("type", req.g(1));
            c.addProperty("obj_id", req.p("obj_id"));
            c.addProperty("sender_uid", str(user, "uid"));
            c.addProperty("top_status", 0);
            c.addProperty("like_amount", 0);
            c.addProperty("content", content);
            c.addProperty("upload_images", req.p("img") == null ? "" : req.p("img"));
            c.addProperty("create_time", Math.max(System.currentTimeMillis() / 1000, latestTime() + 1));
            c.addProperty("to_comment_id", orZero(req.p("to_comment_id")));
            c.addProperty("origin_comment_id", orZero(req.p("origin_comment_id")));
            s.store.comments.add(c);
        }
        JsonObject o = StartEndpoints.ok();
        o.addProperty("msg", "发表成功");
        o.add("data", view(c));
        return o;
    }

    private long latestTime() {
        long t = 0;
        for (JsonObject x : s.store.comments) {
            t = Math.max(t, x.get("create_time").getAsLong());
        }
        return t;
    }

    private Object praise(String commentId) {
        JsonObject c = commentId == null ? null : byId(commentId);
        if (c == null) {
            return StartEndpoints.fail("评论不存在");
        }
        synchronized (c) {
            c.addProperty("like_amount", c.get("like_amount").getAsInt() + 1);
        }
        JsonObject o = StartEndpoints.ok();
        o.addProperty("msg", "点赞成功");
        return o;
    }

    /** A report of a comment by the user of dmzj_token. */
    private Object report(LocalServer.Req req) {
        JsonObject user = s.store.byToken(req.p("dmzj_token"));
        if (user == null || !str(user, "uid").equals(req.p("uid"))) {
            return StartEndpoints.fail("请先登录");
        }
        if (byId(String.valueOf(req.p("comment_id"))) == null) {
            return StartEndpoints.fail("评论不存在");
        }
        JsonObject r = new JsonObject();
        for (String key : new String[]{"uid", "type", "report_type", "leave_message", "be_report_uid", "comment_id"}) {
            r.addProperty(key, req.p(key));
        }
        s.store.reports.add(r);
        JsonObject o = StartEndpoints.ok();
        o.addProperty("msg", "举报成功");
        return o;
    }

    /** The pictures of a multipart body (each file part): kept under new names, answered {status: 200, data: [names]}. */
    private Object upload(LocalServer.Req req) {
        String type = ((com.sun.net.httpserver.Headers) req.headers).getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).trim();
        String text = new String(req.body, StandardCharsets.ISO_8859_1);
        JsonArray names = new JsonArray();
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.substring(0, head).contains("filename=")) {
                continue;
            }
            int end = part.endsWith("\r\n") ? part.length() - 2 : part.length();
            String name = UUID.randomUUID().toString().replace("-", "") + ".png";
            pictures.put(name, part.substring(head + 4, Math.max(head + 4, end)).getBytes(StandardCharsets.ISO_8859_1));
            names.add(name);
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", s.store.uploadStatus != null ? s.store.uploadStatus : names.size() > 0 ? 200 : 400);
        o.add("data", names);
        return o;
    }

    /**
     * detail/{coarse type}/{obj}/{comment}: the comment with its replies, in the old form (reply: {total, data})
     * or the new one (masterComment).
     */
    private Object detail(LocalServer.Req req, boolean old) {
        JsonObject c = byId(req.g(3));
        if (c == null || !str(c, "obj_id").equals(req.g(2))) {
            return new JsonObject();
        }
        JsonObject v = view(c);
        JsonArray replies = replies(c);
        if (old) {
            JsonObject reply = new JsonObject();
            reply.addProperty("total", replies.size());
            reply.add("data", replies);
            v.add("reply", reply);
        } else {
            v.add("masterComment", replies);
        }
        return v;
    }

    /** owner/{coarse type}/{uid}/{page}: a user's comments of that kind and version, newest first. */
    private Object owner(LocalServer.Req req, int version) throws Exception {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject c : s.store.comments) {
            int type = Integer.parseInt(str(c, "type"));
            if (str(c, "sender_uid").equals(req.g(2)) && VERSION[type] == version && COARSE[type] == req.gi(1)) {
                mine.add(c);
            }
        }
        mine.sort(Comparator.comparingLong((JsonObject c) -> c.get("create_time").getAsLong()).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject c : mine.subList(Math.min(mine.size(), req.gi(3) * PAGE), Math.min(mine.size(), (req.gi(3) + 1) * PAGE))) {
            JsonObject m = new JsonObject();
            m.addProperty("comment_id", str(c, "id"));
            m.addProperty("origin_comment_id", str(c, "origin_comment_id"));
            m.addProperty("obj_id", str(c, "obj_id"));
            String[] work = work(str(c, "type"), str(c, "obj_id"));
            m.addProperty("obj_name", work[0]);
            m.addProperty("obj_cover", work[1]);
            m.addProperty("content", str(c, "content"));
            m.addProperty("create_time", str(c, "create_time"));
            m.addProperty("like_amount", c.get("like_amount").getAsInt());
            int replies = 0;
            for (JsonObject x : s.store.comments) {
                replies += str(x, "to_comment_id").equals(str(c, "id")) ? 1 : 0;
            }
            m.addProperty("reply_amount", String.valueOf(replies));
            out.add(m);
        }
        return out;
    }

    /** Name and cover of the commented work: a comic, novel or article of the catalogue. */
    private String[] work(String type, String id) throws Exception {
        JsonObject w;
        if (type.equals("4")) {
            w = Data.find(s.data.array("comics.json"), "id", id);
            return w == null ? new String[]{id, ""} : new String[]{str(w, "title"), str(w, "cover")};
        } else if (type.equals("1")) {
            w = Data.find(s.data.array("novels.json"), "id", id);
            return w == null ? new String[]{id, ""} : new String[]{str(w, "name"), str(w, "cover")};
        } else if (type.equals("6")) {
            w = Data.find(s.data.object("news.json").getAsJsonArray("articles"), "article_id", id);
            return w == null ? new String[]{id, ""} : new String[]{str(w, "title"), str(w, "row_pic_url")};
        }
        return new String[]{id, ""};
    }

    /** Name and cover of a commented work (see work), for the replies of the message center (MessageEndpoints). */
    public static String[] workOf(LocalServer s, String type, String id) throws Exception {
        return new CommentEndpoints(s).work(type, id);
    }

    /**
     * A comment as the app reads it: the new form's fields (SpecialComment, OldSpecialComment) and the old
     * form's uid / pid (ElderComment), with the sender's and the answered user's names.
     */
    private JsonObject view(JsonObject c) {
        JsonObject user = s.store.users.get(str(c, "sender_uid"));
        JsonObject to = str(c, "to_comment_id").equals("0") ? null : byId(str(c, "to_comment_id"));
        JsonObject v = new JsonObject();
        v.addProperty("id", str(c, "id"));
        v.addProperty("obj_id", str(c, "obj_id"));
        v.addProperty("sender_uid", str(c, "sender_uid"));
        v.addProperty("uid", str(c, "sender_uid"));
        v.addProperty("nickname", user == null ? "" : str(user, "nickname"));
        v.addProperty("avatar_url", user == null ? "" : str(user, "photo"));
        v.addProperty("sex", user == null || str(user, "sex").isEmpty() ? 0 : Integer.parseInt(str(user, "sex")));
        v.addProperty("content", str(c, "content"));
        v.addProperty("upload_images", str(c, "upload_images"));
        v.addProperty("create_time", str(c, "create_time"));
        v.addProperty("like_amount", c.get("like_amount").getAsInt());
        v.addProperty("is_passed", 1);
        v.addProperty("is_goods", 0);
        v.addProperty("top_status", c.get("top_status").getAsInt());
        v.addProperty("to_comment_id", str(c, "to_comment_id"));
        v.addProperty("to_uid", to == null ? "0" : str(to, "sender_uid"));
        JsonObject toUser = to == null ? null : s.store.users.get(str(to, "sender_uid"));
        v.addProperty("to_nickname", toUser == null ? "" : str(toUser, "nickname"));
        v.addProperty("origin_comment_id", str(c, "origin_comment_id"));
        v.addProperty("pid", str(c, "origin_comment_id"));
        return v;
    }

    private static String orZero(String v) {
        return v == null || v.isEmpty() ? "0" : v;
    }

    private static String str(JsonObject o, String key) {
        return StartEndpoints.text(o, key);
    }
}
