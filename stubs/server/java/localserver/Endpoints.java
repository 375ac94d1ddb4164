package localserver;

/** Registers every area's endpoints on the server. */
class Endpoints {

    static void register(LocalServer s) throws java.io.IOException {
        StartEndpoints.register(s);
    }
}
