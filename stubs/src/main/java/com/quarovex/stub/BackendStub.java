/*
 * Backend stub for the live-blog library: a small backend replacement for tests and the example,
 * not the real service. It serves the library's HTTP API (ApiService paths, exactly as declared,
 * doubled slashes included) and a socket.io server whose rooms are event ids, both on 127.0.0.1.
 * A few /editor/... endpoints play the editor's side: they change the state and push to the room.
 * Each start (and reset) loads a fresh state from stubs/seed.json.
 *
 * Editor endpoints (POST, JSON body where noted; answers use the same envelope as the API):
 *   /editor/{eid}/publish                {post fields as NewsBean; nid and created optional} -> publish-news
 *   /editor/{eid}/news/{nid}/update      {fields to change}                                  -> update-news
 *   /editor/{eid}/news/{nid}/delete                                 -> delete-news (nid string; recover-item first if pinned)
 *   /editor/{eid}/news/{nid}/pin                                    -> top-item (the post), sets top_id
 *   /editor/{eid}/news/{nid}/unpin                                  -> recover-item (nid string), clears top_id
 *   /editor/{eid}/score                  {"ascore":n,"bscore":n}                              -> update-score
 *   /editor/{eid}/timeline               {"icon":..,"period":1|2|3..,"team":..,"time":min}   -> publish-timeline
 *   /editor/{eid}/comment/{cid}/delete                              -> delete-comment {nid,cid,reply_cid}
 */
package com.quarovex.stub;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendStub {

    public record User(String uid, String uname, String avatar, int authType) {}
    public record Question(String eid, String nid, String name, String question) {}
    public record StoredComment(String cid, String nid, String replyCid, String uid, String uname, String content,
                                int cType, int created, int like, int dislike) {}

    private interface Handler { JsonObject handle(String[] p, Req r) throws State.Fail; }
    private record Route(String method, Pattern path, Handler handler) {}
    private record Req(Map<String, String> query, Map<String, String> form, String token, String body) {
        JsonObject json() throws State.Fail {
            try { return body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject(); }
            catch (RuntimeException e) { throw new State.Fail(400, "Body must be a JSON object"); }
        }
    }

    private final String seed;
    private final State.Pusher pusher;
    private volatile State state;
    private final HttpServer http;
    private final ExecutorService pool;
    private final SocketIOServer socket;
    private final int socketPort;
    private final List<Route> routes = new ArrayList<>();
    private final ThreadLocal<List<Runnable>> afterAnswer = new ThreadLocal<>();

    private BackendStub(int httpPort, int socketPort) throws IOException {
        seed = Files.readString(seedFile(), StandardCharsets.UTF_8);
        this.socketPort = socketPort == 0 ? freePort() : socketPort;
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(this.socketPort);
        config.getSocketConfig().setReuseAddress(true);
        socket = new SocketIOServer(config);
        // The client emits join-room without arguments; the event id comes from the handshake query.
        socket.addEventListener("join-room", Object.class, (client, data, ack) -> {
            String eid = client.getHandshakeData().getSingleUrlParam("eid");
            if (eid != null && !eid.isEmpty()) client.joinRoom(eid);
        });
        // A push caused by a request goes out after its answer, as a server that commits first would.
        pusher = (eid, event, payload) -> {
            Runnable send = () -> socket.getRoomOperations(eid).sendEvent(event, toPayload(payload));
            List<Runnable> later = afterAnswer.get();
            if (later != null) later.add(send); else send.run();
        };
        state = new State(seed, pusher);
        addRoutes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), httpPort), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-stub-http"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
    }

    /** Starts both servers on 127.0.0.1; a port of 0 picks a free one. */
    public static BackendStub start(int httpPort, int socketPort) {
        try {
            BackendStub stub = new BackendStub(httpPort, socketPort);
            stub.socket.start();
            stub.http.start();
            return stub;
        } catch (IOException e) {
            throw new IllegalStateException("Backend stub failed to start: " + e.getMessage(), e);
        }
    }

    /** Puts the state back to the seed (as read at start); servers and socket rooms stay as they are. */
    public void reset() {
        state = new State(seed, pusher);
    }

    public int httpPort() { return http.getAddress().getPort(); }
    public int socketPort() { return socketPort; }
    public String baseUrl() { return "http://127.0.0.1:" + httpPort() + "/"; }
    public String socketUrl() { return "http://127.0.0.1:" + socketPort + "/"; }

    /**
     * Stops both servers. The socket.io server's graceful shutdown takes seconds, so it finishes on
     * a background thread; its port is free (checked) when this returns.
     */
    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        Thread t = new Thread(socket::stop, "backend-stub-stop");
        t.start();
        for (int i = 0; i < 200; i++) {
            try (ServerSocket s = new ServerSocket()) {
                s.setReuseAddress(true);
                s.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), socketPort));
                return;
            } catch (IOException busy) {
                try { Thread.sleep(10); } catch (InterruptedException e) { Thread.currentThread().interrupt(); return; }
            }
        }
    }

    public static void main(String[] args) throws InterruptedException {
        BackendStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? Integer.parseInt(args[1]) : 8081);
        Runtime.getRuntime().addShutdownHook(new Thread(stub::stop));
        System.out.println("HTTP API:  " + stub.baseUrl());
        System.out.println("socket.io: " + stub.socketUrl());
        Thread.currentThread().join();
    }

    // ---- read access for tests ----
    public int clapCount(String eid, String nid) { return read(() -> state.post(state.ev(eid), nid).likes); }
    /** Score votes of team "a" or "b". */
    public int scoreVotes(String eid, String team) {
        return read(() -> "a".equals(team) ? state.ev(eid).score.avote : state.ev(eid).score.bvote);
    }
    public int optionVotes(String eid, String nid, String pid) {
        return read(() -> state.post(state.ev(eid), nid).options.stream().filter(o -> o.pid.equals(pid))
                .findFirst().orElseThrow().count);
    }
    public int votingCount(String eid, String nid) { return read(() -> state.post(state.ev(eid), nid).voting_count); }
    public String topId(String eid) { return read(() -> State.str(state.ev(eid).event, "top_id")); }
    public List<Question> questions() { return read(() -> List.copyOf(state.questions)); }
    public List<String> emails(String wid, String pid) {
        return read(() -> state.emails.stream().filter(x -> x[0].equals(wid) && x[1].equals(pid)).map(x -> x[2]).toList());
    }
    /** Comments of a post, newest first, each followed by its replies (newest first). */
    public List<StoredComment> comments(String eid, String nid) {
        return read(() -> {
            List<StoredComment> out = new ArrayList<>();
            List<State.Comment> top = new ArrayList<>(state.post(state.ev(eid), nid).comments);
            top.sort(State.NEWEST_COMMENT);
            for (State.Comment c : top) {
                out.add(stored(c));
                List<State.Comment> replies = new ArrayList<>(c.replies);
                replies.sort(State.NEWEST_COMMENT);
                for (State.Comment r : replies) out.add(stored(r));
            }
            return out;
        });
    }
    /** The user a token was issued to, or null. */
    /** Clients that have joined the event's room. */
    public int listeners(String eid) { return socket.getRoomOperations(eid).getClients().size(); }
    public User userByToken(String token) { return read(() -> state.tokens.get(token)); }

    private static StoredComment stored(State.Comment c) {
        return new StoredComment(c.cid, c.nid, c.reply_cid, c.uid, c.uname, c.content, c.c_type, c.created, c.like, c.dislike);
    }

    private interface Read<T> { T get() throws State.Fail; }
    private <T> T read(Read<T> r) {
        State state = this.state;
        synchronized (state) {
            try { return r.get(); } catch (State.Fail f) { throw new IllegalArgumentException(f.getMessage()); }
        }
    }

    // ---- HTTP ----
    private void addRoutes() {
        String rs = "/v1/retrieve_server";
        String id = "([^/]+)";
        route("GET", rs + "//event/" + id + "/", (p, r) -> state.eventDetail(p[0]));
        route("GET", rs + "/event/" + id + "/score/", (p, r) -> state.score(p[0]));
        route("POST", rs + "/event/" + id + "/score/", (p, r) -> state.voteScore(p[0], r.form().get("team")));
        route("GET", rs + "/event/" + id + "/timeline/", (p, r) -> state.timeline(p[0]));
        route("GET", rs + "//event/" + id + "/news/", (p, r) -> state.newsPage(p[0], r.query().get("last_nid"), r.token()));
        route("GET", rs + "/event/" + id + "/news/" + id + "/", (p, r) -> state.singleNews(p[0], p[1], r.token()));
        route("POST", rs + "/event/" + id + "/news/" + id + "/likes/", (p, r) -> state.clap(p[0], p[1]));
        route("POST", rs + "/event/" + id + "/vote/" + id + "/option/" + id + "/", (p, r) -> state.votePoll(p[0], p[1], p[2]));
        route("POST", rs + "/event/" + id + "/news/" + id + "/questions/",
                (p, r) -> state.question(p[0], p[1], r.form().get("name"), r.form().get("question")));
        route("POST", rs + "/engage/workspace/" + id + "/push/" + id + "/email/",
                (p, r) -> state.widgetEmail(p[0], p[1], r.form().get("email")));
        route("GET", rs + "/event/" + id + "/news/" + id + "/comments/",
                (p, r) -> state.comments(p[0], p[1], r.query().get("last_cid"), r.token()));
        route("GET", rs + "/event/" + id + "/comment/" + id + "/sub/",
                (p, r) -> state.replies(p[0], p[1], r.query().get("last_cid"), r.token()));
        route("POST", rs + "/event/" + id + "/comments/", (p, r) -> state.addComment(p[0], r.token(), r.form()));
        route("POST", rs + "/event/" + id + "/comment/" + id + "/likes/",
                (p, r) -> state.likeComment(p[0], p[1], r.token(), r.form().get("like_status"), false));
        route("DELETE", rs + "/event/" + id + "/comment/" + id + "/likes/",
                (p, r) -> state.likeComment(p[0], p[1], r.token(), r.form().get("like_status"), true));
        route("POST", "/v1/website_server/fast/login/", (p, r) -> state.login(r.form().get("email"), r.form().get("password")));
        route("POST", rs + "/oauth/info/", (p, r) -> state.loginAnonymous(r.form().get("user")));

        route("POST", "/editor/" + id + "/publish", (p, r) -> state.publish(p[0], r.json()));
        route("POST", "/editor/" + id + "/news/" + id + "/update", (p, r) -> state.update(p[0], p[1], r.json()));
        route("POST", "/editor/" + id + "/news/" + id + "/delete", (p, r) -> state.delete(p[0], p[1]));
        route("POST", "/editor/" + id + "/news/" + id + "/pin", (p, r) -> state.pin(p[0], p[1]));
        route("POST", "/editor/" + id + "/news/" + id + "/unpin", (p, r) -> state.unpin(p[0], p[1]));
        route("POST", "/editor/" + id + "/score", (p, r) -> state.setScore(p[0], r.json()));
        route("POST", "/editor/" + id + "/timeline", (p, r) -> state.addKeyEvent(p[0], r.json()));
        route("POST", "/editor/" + id + "/comment/" + id + "/delete", (p, r) -> state.deleteComment(p[0], p[1]));
    }

    private void route(String method, String path, Handler h) {
        routes.add(new Route(method, Pattern.compile(path), h));
    }

    private void serve(HttpExchange ex) throws IOException {
        JsonObject answer = null;
        int status = 200;
        afterAnswer.set(new ArrayList<>());
        try {
            String path = ex.getRequestURI().getRawPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Req req = new Req(decodePairs(ex.getRequestURI().getRawQuery()),
                    type != null && type.startsWith("application/x-www-form-urlencoded") ? decodePairs(body) : Map.of(),
                    ex.getRequestHeaders().getFirst("token"), body);
            for (Route r : routes) {
                Matcher m = r.path().matcher(path);
                if (!m.matches() || !r.method().equals(ex.getRequestMethod())) continue;
                String[] params = new String[m.groupCount()];
                for (int i = 0; i < params.length; i++) params[i] = decode(m.group(i + 1));
                try {
                    answer = envelope(100, "", r.handler().handle(params, req));
                } catch (State.Fail f) {
                    answer = envelope(f.code, f.getMessage(), null);
                }
                break;
            }
            if (answer == null) {
                status = 404;
                answer = envelope(404, "No such endpoint: " + ex.getRequestMethod() + " " + path, null);
            }
        } catch (RuntimeException e) {
            status = 500;
            answer = envelope(500, "Stub error: " + e, null);
        }
        byte[] out = State.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        ex.close();
        afterAnswer.get().forEach(Runnable::run);
        afterAnswer.remove();
    }

    private static JsonObject envelope(int code, String msg, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("errCode", code);
        o.addProperty("errMsg", msg);
        if (data != null) o.add("data", data);
        return o;
    }

    private static Map<String, String> decodePairs(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            m.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
        return m;
    }

    private static String decode(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    // ---- socket.io payloads: a JSON string stays a plain string, objects go as maps ----
    private static Object toPayload(JsonElement e) {
        if (e.isJsonPrimitive()) return e.getAsString();
        return State.GSON.fromJson(e, Object.class);
    }

    private static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"))) {
            return s.getLocalPort();
        }
    }

    private static Path seedFile() throws IOException {
        String prop = System.getProperty("quarovex.stub.seed");
        List<Path> candidates = new ArrayList<>();
        if (prop != null) candidates.add(Path.of(prop));
        candidates.add(Path.of("stubs", "seed.json"));
        candidates.add(Path.of("seed.json"));
        candidates.add(Path.of("..", "stubs", "seed.json"));
        for (Path p : candidates) if (Files.isRegularFile(p)) return p;
        throw new IOException("seed file not found (looked for stubs/seed.json from " + Path.of("").toAbsolutePath() + ")");
    }
}
