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
    /** The version the update check announces; null means the one in data/version.json. */
    public volatile String appVersion;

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
