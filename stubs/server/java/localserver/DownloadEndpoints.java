package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Chapter downloads: each comic chapter of comics.json served as a zip built from its pages
 * (imgzip host, {first_letter}/{comic}/{chapter}.zip, HttpUrlTypeDownloadZip), with Content-Length and
 * Range (LocalServer answers a Raw that way). Entries are named 1.png, 2.png, ... as the reader
 * (LocalImageManager) orders them. Novel chapter text is served by NovelEndpoints (novel/download).
 */
public class DownloadEndpoints {
    private static final Pattern IMG = Pattern.compile("/img/([0-9a-fA-F]{6})/");

    private final LocalServer s;
    /** Chapter ids whose zip the server refuses (answers an error), as a failing server would. */
    public final Set<String> refused = ConcurrentHashMap.newKeySet();
    /** The Range header of each zip request, by chapter id ("" when none): the last one asked. */
    public final Map<String, String> lastRange = new ConcurrentHashMap<>();

    private DownloadEndpoints(LocalServer s) {
        this.s = s;
    }

    private static final Map<LocalServer, DownloadEndpoints> INSTANCES = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    /** This area's state on a running server (for the tests). */
    public static DownloadEndpoints of(LocalServer s) {
        return INSTANCES.get(s);
    }

    static void register(LocalServer s) {
        DownloadEndpoints e = new DownloadEndpoints(s);
        INSTANCES.put(s, e);
        s.on("imgzip\\.[^/]+/[^/]+/(\\d+)/(\\d+)\\.zip", e::zip);
    }

    private Object zip(LocalServer.Req req) throws Exception {
        String chapterId = req.g(2);
        java.util.List<String> range = req.headers.get("Range");
        lastRange.put(chapterId, range == null ? "" : range.get(0));
        if (refused.contains(chapterId)) {
            throw new IOException("download refused: " + chapterId);
        }
        JsonObject comic = Data.find(s.data.array("comics.json"), "id", req.g(1));
        JsonObject chapter = comic == null ? null : ComicReadEndpoints.findChapter(comic, chapterId);
        if (chapter == null) {
            return StartEndpoints.fail("章节不存在");
        }
        return new LocalServer.Raw(zip(chapter), "application/zip");
    }

    /** The chapter's zip: page n as n.png, the same bytes each time (fixed entry times). */
    static byte[] zip(JsonObject chapter) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            int n = 1;
            for (JsonElement page : chapter.getAsJsonArray("page_url")) {
                Matcher m = IMG.matcher(page.getAsString());
                int rgb = m.find() ? Integer.parseInt(m.group(1), 16) : 0x888888;
                ZipEntry entry = new ZipEntry(n++ + ".png");
                entry.setTime(0);
                zip.putNextEntry(entry);
                zip.write(LocalServer.png(60, 80, rgb));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    /** The size of a chapter's zip, which the comic's chapter list reports as filesize. */
    static long zipSize(JsonObject chapter) throws IOException {
        return zip(chapter).length;
    }
}
