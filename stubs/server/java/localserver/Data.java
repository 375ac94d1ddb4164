package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The catalogue, read from the JSON files of stubs/server/data. "{server}" in a value becomes the server's URL. */
public class Data {
    private final LocalServer server;
    private final File dir;

    Data(LocalServer server, File dir) {
        this.server = server;
        this.dir = dir;
    }

    /** A data file, read anew on each call so that answers are fresh copies. */
    public JsonElement file(String name) throws IOException {
        String s = new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(s.replace("{server}", server.url()));
    }

    public JsonArray array(String name) throws IOException {
        return file(name).getAsJsonArray();
    }

    public JsonObject object(String name) throws IOException {
        return file(name).getAsJsonObject();
    }

    /** The item of a JSON array whose key has the given value, or null. */
    public static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** One page (0-based) of a list. */
    public static JsonArray page(JsonArray list, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = page * size; i < Math.min(list.size(), (page + 1) * size); i++) {
            out.add(list.get(i));
        }
        return out;
    }
}
