package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The message center's endpoints (v3api .../msg/...): the replies to a user's comments (replyMe, read mark
 * changeReply), private letters (msgList, chat, sendMessage, msgStatuChange, delMessage) and shields
 * (msgShield, delShield, shieldList). Letters, deletions, shields and read marks live in Store; the replies come
 * from the comments CommentEndpoints keeps in Store.comments. Every request carries the signature the app makes,
 * MD5 of "key=uid", which is checked, and the dmzj_token where the app sends one.
 */
public class MessageEndpoints {
    static final String V3 = StartEndpoints.V3;

    private final LocalServer s;

    private MessageEndpoints(LocalServer s) {
        this.s = s;
    }

    static void register(LocalServer s) {
        MessageEndpoints e = new MessageEndpoints(s);
        s.on(V3 + "/msg/replyMe/(\\d+)/(\\w+)\\.json", e::replyMe);
        s.on(V3 + "/msg/changeReply/?", e::changeReply);
        s.on(V3 + "/msg/msgList/(\\d+)/(\\w+)\\.json", e::letterList);
        s.on(V3 + "/msg/chat/(\\d+)/(\\d+)/(\\w+)\\.json", e::chat);
        s.on(V3 + "/msg/sendMessage/?", e::send);
        s.on(V3 + "/msg/msgStatuChange/?", e::markRead);
        s.on(V3 + "/msg/delMessage/?", e::delete);
        s.on(V3 + "/msg/msgShield/?", req -> e.shield(req, true));
        s.on(V3 + "/msg/delShield/?", req -> e.shield(req, false));
        s.on(V3 + "/msg/shieldList/(\\d+)/(\\w+)\\.json", e::shieldList);
    }

    /**
     * The user of uid when the signature is MD5(key + uid + rest) and, where needToken, dmzj_token is the user's;
     * else null.
     */
    private JsonObject signed(String key, String uid, String rest, String signature, String token, boolean needToken) throws Exception {
        if (uid == null || !StartEndpoints.md5(key + uid + rest).equalsIgnoreCase(String.valueOf(signature))) {
            return null;
        }
        if (needToken && !uid.equals(s.store.tokens.get(String.valueOf(token)))) {
            return null;
        }
        return s.store.users.get(uid);
    }

    // ---- replies to me ----

    /** replyMe/{uid}/{MD5("dmzj_user_reply_uid=" + uid)}.json: the answers others gave to the user's comments, newest first. */
    private Object replyMe(LocalServer.Req req) throws Exception {
        String uid = req.g(1);
        if (signed("dmzj_user_reply_uid=", uid, "", req.g(2), req.p("dmzj_token"), true) == null) {
            return StartEndpoints.fail("请先登录");
        }
        JsonArray data = new JsonArray();
        for (JsonObject c : repliesTo(uid)) {
            JsonObject mine = comment(str(c, "to_comment_id"));
            JsonObject sender = s.store.users.get(str(c, "sender_uid"));
            String[] work = CommentEndpoints.workOf(s, str(c, "type"), str(c, "obj_id"));
            JsonObject r = new JsonObject();
            r.addProperty("uid", str(c, "sender_uid"));
            r.addProperty("nickname", sender == null ? "" : str(sender, "nickname"));
            r.addProperty("photo", sender == null ? "" : str(sender, "photo"));
            r.addProperty("create_time", time(c.get("create_time").getAsLong()));
            r.addProperty("commentContent", str(c, "content"));
            r.addProperty("to_commentContent", str(mine, "content"));
            r.addProperty("comment_id", str(c, "id"));
            r.addProperty("origin_comment_id", str(c, "origin_comment_id"));
            r.addProperty("obj_id", str(c, "obj_id"));
            r.addProperty("obj_type", str(c, "type"));
            r.addProperty("objName", work[0]);
            r.addProperty("cover", work[1]);
            data.add(r);
        }
        JsonObject o = StartEndpoints.ok();
        o.add("data", data);
        return o;
    }

    /** changeReply (uid, signature MD5("dmzj_app_change_Reply_uid=" + uid), dmzj_token): every reply so far is read. */
    private Object changeReply(LocalServer.Req req) throws Exception {
        String uid = req.p("uid");
        if (signed("dmzj_app_change_Reply_uid=", uid, "", req.p("signature"), req.p("dmzj_token"), true) == null) {
            return StartEndpoints.fail("请先登录");
        }
        long newest = 0;
        for (JsonObject c : repliesTo(uid)) {
            newest = Math.max(newest, c.get("create_time").getAsLong());
        }
        s.store.repliesRead.put(uid, newest);
        return StartEndpoints.ok();
    }

    /** The comments of others that answer one of the user's comments, newest first. */
    private List<JsonObject> repliesTo(String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : s.store.comments) {
            JsonObject to = str(c, "to_comment_id").equals("0") ? null : comment(str(c, "to_comment_id"));
            if (to != null && str(to, "sender_uid").equals(uid) && !str(c, "sender_uid").equals(uid)) {
                out.add(c);
            }
        }
        out.sort(Comparator.comparingLong((JsonObject c) -> c.get("create_time").getAsLong()).reversed());
        return out;
    }

    private JsonObject comment(String id) {
        for (JsonObject c : s.store.comments) {
            if (str(c, "id").equals(id)) {
                return c;
            }
        }
        return new JsonObject();
    }

    private static String time(long seconds) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return f.format(new Date(seconds * 1000));
    }

    // ---- letters ----

    /**
     * msgList/{uid}/{MD5("dmzj_user_message_list_uid=" + uid)}.json: the user's conversations, each as its last
     * letter, newest first; user_info gives each other side's nickname, photo and the letters from them unread.
     */
    private Object letterList(LocalServer.Req req) throws Exception {
        String uid = req.g(1);
        if (signed("dmzj_user_message_list_uid=", uid, "", req.g(2), req.p("dmzj_token"), true) == null) {
            return StartEndpoints.fail("请先登录");
        }
        Map<String, JsonObject> last = new LinkedHashMap<>();
        JsonObject info = new JsonObject();
        for (JsonObject l : s.store.letters) {
            String peer = peer(l, uid);
            if (peer == null || !visible(l, uid, peer)) {
                continue;
            }
            last.put(peer, l);
            if (!info.has(peer)) {
                JsonObject u = s.store.users.get(peer);
                JsonObject i = new JsonObject();
                i.addProperty("uid", peer);
                i.addProperty("nickname", u == null ? "" : str(u, "nickname"));
                i.addProperty("photo", u == null ? "" : str(u, "photo"));
                i.addProperty("unread_num", 0);
                info.add(peer, i);
            }
            if (str(l, "to_id").equals(uid) && !l.get("read").getAsBoolean()) {
                JsonObject i = info.getAsJsonObject(peer);
                i.addProperty("unread_num", i.get("unread_num").getAsInt() + 1);
            }
        }
        List<JsonObject> convs = new ArrayList<>(last.values());
        convs.sort(Comparator.comparingLong((JsonObject l) -> l.get("id").getAsLong()).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject l : convs) {
            data.add(letter(l));
        }
        JsonObject o = StartEndpoints.ok();
        o.add("data", data);
        o.add("user_info", info);
        return o;
    }

    /**
     * chat/{uid}/{to_uid}/{MD5("dmzj_user_message_detail_uid=" + uid + "&to_uid=" + to_uid)}.json: the letters
     * between the two the user has not deleted, oldest first, and the shield state between them.
     */
    private Object chat(LocalServer.Req req) throws Exception {
        String uid = req.g(1), peer = req.g(2);
        if (signed("dmzj_user_message_detail_uid=", uid, "&to_uid=" + peer, req.g(3), req.p("dmzj_token"), true) == null) {
            return StartEndpoints.fail("请先登录");
        }
        JsonArray data = new JsonArray();
        for (JsonObject l : s.store.letters) {
            if (peer.equals(peer(l, uid)) && visible(l, uid, peer)) {
                data.add(letter(l));
            }
        }
        JsonObject o = StartEndpoints.ok();
        o.add("data", data);
        o.addProperty("shield", shieldState(uid, peer));
        return o;
    }

    /**
     * sendMessage (uid, to_uid, content, signature MD5("dmzj_user_send_Messages_uid=" + uid + "&to_uid=" + to_uid),
     * dmzj_token): the letter, unread by to_uid. A letter between users where either shielded the other is
     * refused with code 1, which the chat reads as "shielded"; other refusals carry code 3.
     */
    private Object send(LocalServer.Req req) throws Exception {
        String uid = req.p("uid"), to = req.p("to_uid");
        JsonObject user = signed("dmzj_user_send_Messages_uid=", uid, "&to_uid=" + to, req.p("signature"), req.p("dmzj_token"), true);
        String content = req.p("content") == null ? "" : req.p("content").trim();
        if (user == null) {
            return fail(3, "请先登录");
        }
        if (to == null || to.equals(uid) || !s.store.users.containsKey(to)) {
            return fail(3, "用户不存在");
        }
        if (content.isEmpty()) {
            return fail(3, "请输入文本");
        }
        int shield = shieldState(uid, to);
        if (shield != 0) {
            return fail(1, shield == 1 ? "您已经将对方屏蔽，取消屏蔽后才能私信。" : "由于对方的设置，您不能与对方私信。");
        }
        JsonObject l = new JsonObject();
        synchronized (s.store.letters) {
            long id = 0, time = 0;
            for (JsonObject x : s.store.letters) {
                id = Math.max(id, x.get("id").getAsLong());
                time = Math.max(time, x.get("createtime").getAsLong());
            }
            l.addProperty("id", id + 1);
            l.addProperty("from_id", uid);
            l.addProperty("to_id", to);
            l.addProperty("content", content);
            l.addProperty("createtime", Math.max(System.currentTimeMillis() / 1000, time + 1));
            l.addProperty("read", false);
            s.store.letters.add(l);
        }
        JsonObject o = StartEndpoints.ok();
        o.add("data", letter(l));
        return o;
    }

    /**
     * msgStatuChange (from_id: other uids, comma separated; to_id: the user; signature
     * MD5("dmzj_app_change_StatuForMsg_to_id=" + to_id)): the letters from them to the user are read.
     */
    private Object markRead(LocalServer.Req req) throws Exception {
        String me = req.p("to_id");
        if (signed("dmzj_app_change_StatuForMsg_to_id=", me, "", req.p("signature"), null, false) == null) {
            return StartEndpoints.fail("签名错误");
        }
        List<String> from = ids(req.p("from_id"));
        for (JsonObject l : s.store.letters) {
            if (str(l, "to_id").equals(me) && from.contains(str(l, "from_id"))) {
                l.addProperty("read", true);
            }
        }
        return StartEndpoints.ok();
    }

    /**
     * delMessage (from_id: other uids, comma separated; to_id: the user; signature
     * MD5("dmzj_app_del_Message_to_id=" + to_id); dmzj_token): those conversations are gone for the user.
     */
    private Object delete(LocalServer.Req req) throws Exception {
        String me = req.p("to_id");
        if (signed("dmzj_app_del_Message_to_id=", me, "", req.p("signature"), req.p("dmzj_token"), true) == null) {
            return StartEndpoints.fail("请先登录");
        }
        for (String peer : ids(req.p("from_id"))) {
            long last = -1;
            for (JsonObject l : s.store.letters) {
                if (peer.equals(peer(l, me))) {
                    last = Math.max(last, l.get("id").getAsLong());
                }
            }
            if (last >= 0) {
                s.store.lettersDeleted.put(me + "/" + peer, last);
            }
        }
        return StartEndpoints.ok();
    }

    // ---- shields ----

    /**
     * msgShield / delShield (uid, shield_uid, signature MD5("dmzj_app_doShield_uid=" / "dmzj_app_delShield_uid="
     * + uid), dmzj_token): shields or unshields the other user; data is the shield state afterwards.
     */
    private Object shield(LocalServer.Req req, boolean on) throws Exception {
        String uid = req.p("uid"), other = req.p("shield_uid");
        if (signed(on ? "dmzj_app_doShield_uid=" : "dmzj_app_delShield_uid=", uid, "", req.p("signature"), req.p("dmzj_token"), true) == null) {
            return StartEndpoints.fail("请先登录");
        }
        if (other == null || other.equals(uid) || !s.store.users.containsKey(other)) {
            return StartEndpoints.fail("用户不存在");
        }
        List<String> mine = s.store.shields.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>());
        if (on && !mine.contains(other)) {
            mine.add(other);
        } else if (!on) {
            mine.remove(other);
        }
        JsonObject o = StartEndpoints.ok();
        o.addProperty("data", shieldState(uid, other));
        return o;
    }

    /** shieldList/{uid}/{MD5("dmzj_app_listShield_uid=" + uid)}.json: the users the user shielded. */
    private Object shieldList(LocalServer.Req req) throws Exception {
        String uid = req.g(1);
        if (signed("dmzj_app_listShield_uid=", uid, "", req.g(2), req.p("dmzj_token"), true) == null) {
            return StartEndpoints.fail("请先登录");
        }
        JsonArray data = new JsonArray();
        for (String other : s.store.shields.getOrDefault(uid, new ArrayList<>())) {
            JsonObject u = s.store.users.get(other);
            JsonObject b = new JsonObject();
            b.addProperty("shield_uid", other);
            b.addProperty("nickname", u == null ? "" : str(u, "nickname"));
            b.addProperty("photo", u == null ? "" : str(u, "photo"));
            data.add(b);
        }
        JsonObject o = StartEndpoints.ok();
        o.add("data", data);
        return o;
    }

    /** 0 neither shielded the other, 1 uid shielded peer, 2 peer shielded uid, 3 both. */
    private int shieldState(String uid, String peer) {
        boolean mine = s.store.shields.getOrDefault(uid, new ArrayList<>()).contains(peer);
        boolean theirs = s.store.shields.getOrDefault(peer, new ArrayList<>()).contains(uid);
        return (mine ? 1 : 0) + (theirs ? 2 : 0);
    }

    /** The other side of a letter of uid, or null when uid is not in it. */
    private static String peer(JsonObject l, String uid) {
        if (str(l, "from_id").equals(uid)) {
            return str(l, "to_id");
        }
        return str(l, "to_id").equals(uid) ? str(l, "from_id") : null;
    }

    private boolean visible(JsonObject l, String uid, String peer) {
        Long deleted = s.store.lettersDeleted.get(uid + "/" + peer);
        return deleted == null || l.get("id").getAsLong() > deleted;
    }

    /** A letter as the app reads it (LetterBean, ChatMessageBean). */
    private JsonObject letter(JsonObject l) {
        JsonObject from = s.store.users.get(str(l, "from_id"));
        JsonObject o = new JsonObject();
        o.addProperty("id", str(l, "id"));
        o.addProperty("from_id", str(l, "from_id"));
        o.addProperty("from_name", from == null ? "" : str(from, "nickname"));
        o.addProperty("to_id", str(l, "to_id"));
        o.addProperty("content", str(l, "content"));
        o.addProperty("createtime", l.get("createtime").getAsLong());
        return o;
    }

    private static List<String> ids(String list) {
        List<String> out = new ArrayList<>();
        for (String id : String.valueOf(list).split(",")) {
            if (!id.trim().isEmpty()) {
                out.add(id.trim());
            }
        }
        return out;
    }

    private static JsonObject fail(int code, String msg) {
        JsonObject o = StartEndpoints.fail(msg);
        o.addProperty("code", code);
        return o;
    }

    private static String str(JsonObject o, String key) {
        return StartEndpoints.text(o, key);
    }
}
