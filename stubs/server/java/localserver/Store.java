package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * State kept while the server runs: the users (seeded from data/users.json), their passwords and tokens,
 * subscriptions, the click counts the app sent and the app version the update check announces.
 */
public class Store {
    /** uid -> user (uid, nickname, passwd, tel, email, photo, ...). */
    public final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** token -> uid. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** "uid/type" (type "0" comics, "1" novels) -> ids of the subscribed works, latest first. */
    public final Map<String, List<String>> subscriptions = new ConcurrentHashMap<>();
    /** comic id -> {"num": pages read, "hit": opens}: the click counts the app has sent, summed. */
    public final Map<String, JsonObject> clickCounts = new ConcurrentHashMap<>();
    /** phone number or email -> the last verification code sent to it (printed on the console in place of SMS / mail). */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    /** uid -> ids of the games the user reserved, in order (games.json). */
    public final Map<String, List<String>> reservations = new ConcurrentHashMap<>();
    /** uid -> ids of the reserved games already announced to the user as online (handed out once). */
    public final Map<String, List<String>> reservedDelivered = new ConcurrentHashMap<>();
    /** gift id -> (uid -> the gift code handed to that user); each code of a gift goes to one user only. */
    public final Map<String, Map<String, String>> giftCodes = new ConcurrentHashMap<>();
    /** game id -> {"down": download starts, "view": detail views} the app reported. */
    public final Map<String, JsonObject> gameCounts = new ConcurrentHashMap<>();
    /** Comments and replies (seeded from data/comments.json, then the posted ones), oldest first. */
    public final List<JsonObject> comments = new CopyOnWriteArrayList<>();
    /** Reports of comments the app sent (uid, comment_id, report_type, leave_message, ...). */
    public final List<JsonObject> reports = new CopyOnWriteArrayList<>();
    /** "uid/type" (type "comic" or "novel") -> work id -> the last read record the app submitted. */
    public final Map<String, Map<String, JsonObject>> readRecords = new ConcurrentHashMap<>();
    /** "uid/type/id" (type "mh" or "xs") of subscribed works the user has opened since their last update. */
    public final java.util.Set<String> subscriptionsRead = ConcurrentHashMap.newKeySet();
    /** uid -> id of each news article the user saved -> when it was saved (seconds), as MineEndpoints lists them. */
    public final Map<String, Map<String, Long>> savedNews = new ConcurrentHashMap<>();
    /** article id -> praises the app sent (article/mood), added to the article's mood_amount. */
    public final Map<String, Integer> newsPraises = new ConcurrentHashMap<>();
    /** The version the update check announces; null means the one in data/version.json. */
    public volatile String appVersion;
    /** The status the picture upload answers in its body; null means its own (200 when pictures came). */
    public volatile Integer uploadStatus;
    /** novel id -> the hits the novel reader reported (lnovelsum/hit.php). */
    public final Map<String, Integer> novelHits = new ConcurrentHashMap<>();
    /** Private letters, oldest first: id, from_id, to_id, content, createtime (seconds), read (by to_id). */
    public final List<JsonObject> letters = new CopyOnWriteArrayList<>();
    /** "uid/peer" -> id of the last letter of that conversation the user deleted; it and older ones are gone for uid. */
    public final Map<String, Long> lettersDeleted = new ConcurrentHashMap<>();
    /** uid -> uids the user shielded, in order: their letters to uid are refused. */
    public final Map<String, List<String>> shields = new ConcurrentHashMap<>();
    /** uid -> create_time of the newest reply to the user's comments marked read (msg/changeReply). */
    public final Map<String, Long> repliesRead = new ConcurrentHashMap<>();

    Store(LocalServer server) throws IOException {
        JsonArray seed = server.data.array("users.json");
        for (JsonElement e : seed) {
            JsonObject u = e.getAsJsonObject();
            users.put(u.get("uid").getAsString(), u);
        }
    }

    /** The user with this nickname, phone or email, or null. */
    public JsonObject findAccount(String account) {
        for (JsonObject u : users.values()) {
            for (String key : new String[]{"nickname", "tel", "email"}) {
                if (u.has(key) && u.get(key).getAsString().equals(account)) {
                    return u;
                }
            }
        }
        return null;
    }

    /** Gives the user a new token and returns it. */
    public String login(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.get("uid").getAsString());
        return token;
    }

    /** The user a token belongs to, or null. */
    public JsonObject byToken(String token) {
        String uid = token == null ? null : tokens.get(token);
        return uid == null ? null : users.get(uid);
    }

    /** The ids a user subscribed to, of type "0" (comics) or "1" (novels); a live list. */
    public List<String> subscriptions(String uid, String type) {
        return subscriptions.computeIfAbsent(uid + "/" + type, k -> new CopyOnWriteArrayList<>());
    }
}
