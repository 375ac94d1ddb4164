package localserver;

/** Registers every area's endpoints on the server. */
class Endpoints {

    static void register(LocalServer s) throws java.io.IOException {
        StartEndpoints.register(s);
        NovelEndpoints.register(s);
        NewsEndpoints.register(s);
        ComicHomeEndpoints.register(s);
        GameEndpoints.register(s);
        AccountEndpoints.register(s);
        ComicReadEndpoints.register(s);
        MineEndpoints.register(s);
        CommentEndpoints.register(s);
        MessageEndpoints.register(s);
        DownloadEndpoints.register(s);
    }
}
