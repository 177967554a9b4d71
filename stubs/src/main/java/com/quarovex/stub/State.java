/*
 * In-memory state of the backend stub (a small backend replacement for tests and the example, not
 * the real service): events, posts, comments, users, votes, questions and e-mails, loaded from the
 * seed file on every start. Every answer is computed from this state and the request. Methods that
 * change the state call `push` so the stub can tell the event's socket.io room.
 */
package com.quarovex.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.ToNumberPolicy;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

final class State {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    static final int NEWS_PAGE = 10, COMMENT_PAGE = 5, REPLY_PAGE = 3;

    /** A refused request: errCode and errMsg of the answer. */
    static final class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    interface Pusher { void push(String eid, String event, JsonElement payload); }

    // ---- model, field names as on the wire ----
    static final class Seed { List<Account> accounts = new ArrayList<>(); List<Event> events = new ArrayList<>(); }
    static final class Account { String email, password, uid, uname, avatar; }
    static final class Event {
        String eid; JsonObject event = new JsonObject(); Score score = new Score(); Timeline timeline = new Timeline();
        List<String> blocked_words = new ArrayList<>(); List<Post> news = new ArrayList<>();
    }
    static final class Score { String ateam_id = "", bteam_id = "", ateam_logo = "", bteam_logo = ""; int ascore, bscore, avote, bvote; }
    static final class Timeline { String home_id = "", away_id = "", home_url = "", away_url = ""; List<KeyEvent> key_events = new ArrayList<>(); }
    static final class KeyEvent { String icon = ""; int period; String team = ""; int time; }
    static final class Option { String pid, desc; int count; }
    static final class Post {
        String nid, news_title = ""; int news_type; Object contents = ""; JsonObject action_info; String background;
        int created, editor_name; String uname, avatar_url; int likes, duration, voting_count;
        List<Option> options; JsonObject widget; List<Comment> comments = new ArrayList<>();
    }
    static final class Comment {
        String cid, uid, uname, avatar, content; int created, auth_type, like, dislike, c_type;
        String nid, reply_cid = ""; Set<String> likers = new HashSet<>(), dislikers = new HashSet<>();
        List<Comment> replies = new ArrayList<>();
    }

    final Map<String, Event> events = new HashMap<>();
    final List<Account> accounts;
    final Map<String, BackendStub.User> tokens = new HashMap<>();
    final List<BackendStub.Question> questions = new ArrayList<>();
    final List<String[]> emails = new ArrayList<>(); // {wid, pid, email}
    private final Pusher push;
    private int seq = 1000;

    State(String seedJson, Pusher push) {
        this.push = push;
        Seed seed = GSON.fromJson(seedJson, Seed.class);
        accounts = seed.accounts;
        for (Event e : seed.events) {
            if (!e.event.has("top_id")) e.event.addProperty("top_id", "");
            for (Post p : e.news) {
                for (Comment c : p.comments) {
                    c.nid = p.nid; c.reply_cid = "";
                    for (Comment r : c.replies) { r.nid = p.nid; r.reply_cid = c.cid; }
                }
            }
            events.put(e.eid, e);
        }
    }

    static int now() { return (int) (System.currentTimeMillis() / 1000); }

    // ---- lookups ----
    Event ev(String eid) throws Fail {
        Event e = events.get(eid);
        if (e == null) throw new Fail(404, "Unknown event: " + eid);
        return e;
    }

    Post post(Event e, String nid) throws Fail {
        for (Post p : e.news) if (p.nid.equals(nid)) return p;
        throw new Fail(404, "Unknown post: " + nid);
    }

    /** A comment or reply of the event; its nid and reply_cid tell where it sits. */
    Comment comment(Event e, String cid) throws Fail {
        for (Post p : e.news)
            for (Comment c : p.comments) {
                if (c.cid.equals(cid)) return c;
                for (Comment r : c.replies) if (r.cid.equals(cid)) return r;
            }
        throw new Fail(404, "Unknown comment: " + cid);
    }

    BackendStub.User user(String token) throws Fail {
        BackendStub.User u = token == null ? null : tokens.get(token);
        if (u == null) throw new Fail(401, "Please sign in: missing or unknown token");
        return u;
    }

    String uidOf(String token) {
        BackendStub.User u = token == null ? null : tokens.get(token);
        return u == null ? null : u.uid();
    }

    // ---- ordering, paging and wire shapes ----
    static final Comparator<Post> NEWEST_POST = Comparator.<Post>comparingInt(p -> -p.created)
            .thenComparing(p -> p.nid, Comparator.reverseOrder());
    static final Comparator<Comment> NEWEST_COMMENT = Comparator.<Comment>comparingInt(c -> -c.created)
            .thenComparing(c -> c.cid, Comparator.reverseOrder());

    static <T> List<T> pageAfter(List<T> all, Comparator<T> order, String last, Function<T, String> id, int size)
            throws Fail {
        List<T> sorted = new ArrayList<>(all);
        sorted.sort(order);
        int start = 0;
        if (last != null && !last.isEmpty()) {
            start = -1;
            for (int i = 0; i < sorted.size(); i++) if (id.apply(sorted.get(i)).equals(last)) start = i + 1;
            if (start < 0) throw new Fail(404, "Unknown cursor: " + last);
        }
        return sorted.subList(start, Math.min(start + size, sorted.size()));
    }

    JsonObject commentJson(Comment c, String uid) throws Fail {
        JsonObject o = GSON.toJsonTree(c).getAsJsonObject();
        o.remove("likers"); o.remove("dislikers"); o.remove("replies");
        o.addProperty("is_liked", uid != null && c.likers.contains(uid));
        o.addProperty("is_disliked", uid != null && c.dislikers.contains(uid));
        if (c.reply_cid.isEmpty()) {
            JsonArray subs = new JsonArray();
            for (Comment r : pageAfter(c.replies, NEWEST_COMMENT, "", x -> x.cid, REPLY_PAGE)) subs.add(commentJson(r, uid));
            o.add("sub_comments", subs);
            o.addProperty("sub_comments_count", c.replies.size());
        }
        return o;
    }

    JsonArray commentPage(List<Comment> list, String lastCid, String uid, int size) throws Fail {
        JsonArray a = new JsonArray();
        for (Comment c : pageAfter(list, NEWEST_COMMENT, lastCid, x -> x.cid, size)) a.add(commentJson(c, uid));
        return a;
    }

    JsonObject postJson(Post p, String uid) throws Fail {
        JsonObject o = GSON.toJsonTree(p).getAsJsonObject();
        // Every post carries action_info; a post without an action has it with empty fields.
        if (p.action_info == null) o.add("action_info", obj("team_name", "", "team_logo", "", "player_name", "",
                "player_avatar", "", "player_position", "", "action_img", "", "action_period", ""));
        o.add("comments", commentPage(p.comments, "", uid, COMMENT_PAGE));
        o.addProperty("cmts_count", p.comments.size());
        return o;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    // ---- reading API ----
    synchronized JsonObject eventDetail(String eid) throws Fail {
        return obj("event", ev(eid).event.deepCopy());
    }

    synchronized JsonObject score(String eid) throws Fail {
        return obj("score", ev(eid).score);
    }

    synchronized JsonObject timeline(String eid) throws Fail {
        return GSON.toJsonTree(ev(eid).timeline).getAsJsonObject();
    }

    synchronized JsonObject newsPage(String eid, String lastNid, String token) throws Fail {
        Event e = ev(eid);
        String uid = uidOf(token);
        JsonArray news = new JsonArray();
        for (Post p : pageAfter(e.news, NEWEST_POST, lastNid, x -> x.nid, NEWS_PAGE)) news.add(postJson(p, uid));
        return obj("count", e.news.size(), "news", news);
    }

    synchronized JsonObject singleNews(String eid, String nid, String token) throws Fail {
        Event e = ev(eid);
        return obj("news", postJson(post(e, nid), uidOf(token)));
    }

    synchronized JsonObject comments(String eid, String nid, String lastCid, String token) throws Fail {
        Post p = post(ev(eid), nid);
        return obj("comments", commentPage(p.comments, lastCid, uidOf(token), COMMENT_PAGE));
    }

    synchronized JsonObject replies(String eid, String cid, String lastCid, String token) throws Fail {
        Comment c = comment(ev(eid), cid);
        if (!c.reply_cid.isEmpty()) throw new Fail(400, "Comment " + cid + " is a reply and has no replies");
        return obj("comments", commentPage(c.replies, lastCid, uidOf(token), REPLY_PAGE));
    }

    // ---- visitor actions ----
    synchronized JsonObject voteScore(String eid, String team) throws Fail {
        Event e = ev(eid);
        if ("a".equals(team)) e.score.avote++;
        else if ("b".equals(team)) e.score.bvote++;
        else throw new Fail(400, "team must be a or b");
        push.push(eid, "update-score", GSON.toJsonTree(e.score));
        return obj("score", e.score);
    }

    synchronized JsonObject clap(String eid, String nid) throws Fail {
        Post p = post(ev(eid), nid);
        p.likes++;
        return obj("likes", p.likes);
    }

    synchronized JsonObject votePoll(String eid, String nid, String pid) throws Fail {
        Post p = post(ev(eid), nid);
        if (p.news_type != 8 || p.options == null) throw new Fail(400, "Post " + nid + " is not a poll");
        if (p.duration != 0 && (long) now() > (long) p.created + p.duration) throw new Fail(410, "The poll has ended");
        Option opt = p.options.stream().filter(o -> o.pid.equals(pid)).findFirst()
                .orElseThrow(() -> new Fail(404, "Unknown option: " + pid));
        opt.count++;
        p.voting_count++;
        JsonObject vote = obj("nid", p.nid, "voting_count", p.voting_count, "options", p.options);
        push.push(eid, "visitor-vote", vote);
        return vote;
    }

    synchronized JsonObject question(String eid, String nid, String name, String question) throws Fail {
        Post p = post(ev(eid), nid);
        if (p.news_type != 12) throw new Fail(400, "Post " + nid + " does not take questions");
        if (name == null || name.isBlank()) throw new Fail(400, "name is required");
        if (question == null || question.isBlank()) throw new Fail(400, "question is required");
        questions.add(new BackendStub.Question(eid, nid, name.trim(), question.trim()));
        return obj("count", questions.size());
    }

    synchronized JsonObject widgetEmail(String wid, String pid, String email) throws Fail {
        boolean found = false;
        for (Event e : events.values())
            for (Post p : e.news)
                if (p.widget != null && str(p.widget, "wid").equals(wid) && str(p.widget, "pid").equals(pid)
                        && p.widget.has("push_type") && p.widget.get("push_type").getAsInt() == 3) found = true;
        if (!found) throw new Fail(404, "Unknown e-mail widget: " + wid + "/" + pid);
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s.]+")) throw new Fail(400, "Invalid e-mail address");
        boolean known = emails.stream().anyMatch(x -> x[0].equals(wid) && x[1].equals(pid) && x[2].equalsIgnoreCase(email.trim()));
        if (!known) emails.add(new String[]{wid, pid, email.trim()});
        return obj("email", email.trim());
    }

    static String str(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    synchronized JsonObject addComment(String eid, String token, Map<String, String> f) throws Fail {
        BackendStub.User u = user(token);
        Event e = ev(eid);
        if (e.event.has("live_talk") && e.event.get("live_talk").getAsInt() != 1) throw new Fail(403, "Comments are off for this event");
        Post p = post(e, f.getOrDefault("nid", ""));
        String content = f.getOrDefault("content", "").trim();
        if (content.isEmpty()) throw new Fail(400, "content is required");
        int cType;
        try { cType = Integer.parseInt(f.getOrDefault("c_type", "0").trim()); } catch (NumberFormatException x) { cType = -1; }
        if (cType < 0 || cType > 2) throw new Fail(400, "c_type must be 0, 1 or 2");
        String lower = content.toLowerCase(Locale.ROOT);
        for (String w : e.blocked_words)
            if (lower.contains(w.toLowerCase(Locale.ROOT))) throw new Fail(805, "Your comment contains a blocked word: " + w);
        String replyCid = f.getOrDefault("reply_cid", "").trim();
        Comment parent = null;
        if (!replyCid.isEmpty()) {
            parent = p.comments.stream().filter(c -> c.cid.equals(replyCid)).findFirst()
                    .orElseThrow(() -> new Fail(404, "Unknown comment to reply to: " + replyCid));
        }
        Comment c = new Comment();
        c.cid = "c" + (++seq); c.uid = u.uid(); c.uname = u.uname(); c.avatar = u.avatar(); c.auth_type = u.authType();
        c.content = content; c.c_type = cType; c.created = now(); c.nid = p.nid; c.reply_cid = replyCid;
        if (parent != null) parent.replies.add(c); else p.comments.add(c);
        JsonObject out = commentJson(c, null);
        if (parent != null) { out.add("sub_comments", new JsonArray()); out.addProperty("sub_comments_count", 0); }
        push.push(eid, "update-comments", out);
        return obj("comment", out);
    }

    synchronized JsonObject likeComment(String eid, String cid, String token, String status, boolean undo) throws Fail {
        BackendStub.User u = user(token);
        Comment c = comment(ev(eid), cid);
        boolean like = "1".equals(status == null ? null : status.trim());
        if (!like && !"2".equals(status == null ? null : status.trim())) throw new Fail(400, "like_status must be 1 or 2");
        Set<String> set = like ? c.likers : c.dislikers;
        String what = like ? "like" : "dislike";
        if (!undo && !set.add(u.uid())) throw new Fail(409, "You already gave this comment a " + what);
        if (undo && !set.remove(u.uid())) throw new Fail(409, "You did not give this comment a " + what);
        int d = undo ? -1 : 1;
        if (like) c.like += d; else c.dislike += d;
        return obj("like", c.like, "dislike", c.dislike);
    }

    synchronized JsonObject login(String email, String password) throws Fail {
        for (Account a : accounts)
            if (a.email.equalsIgnoreCase(email == null ? "" : email.trim())) {
                if (!a.password.equals(password)) throw new Fail(403, "Wrong e-mail or password");
                return issue(new BackendStub.User(a.uid, a.uname, a.avatar, 1));
            }
        throw new Fail(403, "Wrong e-mail or password");
    }

    synchronized JsonObject loginAnonymous(String userJson) throws Fail {
        JsonObject o;
        try { o = JsonParser.parseString(userJson == null ? "" : userJson).getAsJsonObject(); }
        catch (RuntimeException x) { throw new Fail(400, "user must be a JSON object"); }
        String name = str(o, "displayName").trim();
        if (name.isEmpty()) throw new Fail(400, "displayName is required");
        return issue(new BackendStub.User("anon-" + (++seq), name, str(o, "photo"), 2));
    }

    private JsonObject issue(BackendStub.User u) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, u);
        return obj("token", token);
    }

    // ---- editor actions ----
    synchronized JsonObject publish(String eid, JsonObject body) throws Fail {
        Event e = ev(eid);
        Post p = parse(body, Post.class);
        if (p.nid == null || p.nid.isEmpty()) p.nid = "n" + (++seq);
        for (Post q : e.news) if (q.nid.equals(p.nid)) throw new Fail(409, "Post exists: " + p.nid);
        if (!body.has("created")) p.created = now();
        e.news.add(normalise(p, new ArrayList<>()));
        JsonObject out = postJson(p, null);
        push.push(eid, "publish-news", out);
        return obj("news", out);
    }

    synchronized JsonObject update(String eid, String nid, JsonObject body) throws Fail {
        Event e = ev(eid);
        Post old = post(e, nid);
        JsonObject merged = GSON.toJsonTree(old).getAsJsonObject();
        for (Map.Entry<String, JsonElement> en : body.entrySet()) merged.add(en.getKey(), en.getValue());
        merged.remove("comments");
        Post p = parse(merged, Post.class);
        p.nid = nid;
        e.news.set(e.news.indexOf(old), normalise(p, old.comments));
        JsonObject out = postJson(p, null);
        push.push(eid, "update-news", out);
        return obj("news", out);
    }

    private static <T> T parse(JsonObject body, Class<T> type) throws Fail {
        try { return GSON.fromJson(body, type); }
        catch (RuntimeException x) { throw new Fail(400, "Malformed " + type.getSimpleName() + ": " + x.getMessage()); }
    }

    private static Post normalise(Post p, List<Comment> comments) throws Fail {
        p.comments = comments;
        if (p.contents == null) p.contents = "";
        if (p.news_type == 14 && !(p.contents instanceof List)) throw new Fail(400, "Slideshow contents must be a list of image URLs");
        if (p.news_type != 14 && !(p.contents instanceof String)) throw new Fail(400, "contents must be a string");
        if (p.news_type == 8) {
            if (p.options == null) p.options = new ArrayList<>();
            p.voting_count = p.options.stream().mapToInt(o -> o.count).sum();
        }
        if (p.news_type == 15 && p.widget == null) throw new Fail(400, "A widget post needs a widget");
        return p;
    }

    synchronized JsonObject delete(String eid, String nid) throws Fail {
        Event e = ev(eid);
        e.news.remove(post(e, nid));
        if (str(e.event, "top_id").equals(nid)) {
            e.event.addProperty("top_id", "");
            push.push(eid, "recover-item", new JsonPrimitive(nid));
        }
        push.push(eid, "delete-news", new JsonPrimitive(nid));
        return obj("nid", nid);
    }

    synchronized JsonObject pin(String eid, String nid) throws Fail {
        Event e = ev(eid);
        JsonObject out = postJson(post(e, nid), null);
        e.event.addProperty("top_id", nid);
        push.push(eid, "top-item", out);
        return obj("news", out);
    }

    synchronized JsonObject unpin(String eid, String nid) throws Fail {
        Event e = ev(eid);
        post(e, nid);
        if (!str(e.event, "top_id").equals(nid)) throw new Fail(409, "Post " + nid + " is not pinned");
        e.event.addProperty("top_id", "");
        push.push(eid, "recover-item", new JsonPrimitive(nid));
        return obj("nid", nid);
    }

    synchronized JsonObject setScore(String eid, JsonObject body) throws Fail {
        Score s = ev(eid).score;
        try {
            if (body.has("ascore")) s.ascore = body.get("ascore").getAsInt();
            if (body.has("bscore")) s.bscore = body.get("bscore").getAsInt();
        } catch (RuntimeException x) { throw new Fail(400, "ascore and bscore must be numbers"); }
        push.push(eid, "update-score", GSON.toJsonTree(s));
        return obj("score", s);
    }

    synchronized JsonObject addKeyEvent(String eid, JsonObject body) throws Fail {
        Event e = ev(eid);
        KeyEvent k = parse(body, KeyEvent.class);
        if (k.period < 1) throw new Fail(400, "period must be 1 or more (3 and up: extra time)");
        if (k.team == null || k.team.isEmpty()) throw new Fail(400, "team is required");
        e.timeline.key_events.add(k);
        JsonElement out = GSON.toJsonTree(k);
        push.push(eid, "publish-timeline", out);
        return obj("key_event", out);
    }

    synchronized JsonObject deleteComment(String eid, String cid) throws Fail {
        Event e = ev(eid);
        Comment c = comment(e, cid);
        Post p = post(e, c.nid);
        if (c.reply_cid.isEmpty()) p.comments.remove(c);
        else for (Comment parent : p.comments) if (parent.cid.equals(c.reply_cid)) parent.replies.remove(c);
        JsonObject out = obj("nid", c.nid, "cid", c.cid, "reply_cid", c.reply_cid);
        push.push(eid, "delete-comment", out);
        return out;
    }
}
