// Stand-in for the app's backend (sport.sport.ba): categories and menu, headline feed, articles,
// live casts, comments, search suggestions, static pages and polls.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class NewsApi extends Api {
    static final int COMMENT_PAGE = 20;

    NewsApi(BackendServer s) { super(s); }

    @Override
    void register() {
        on("GET ~category/tree", r -> categoryTree());
        on("GET ~category/childs/{id}", r -> J.arr(children(r.pl("id")), this::childJson));
        on("GET ~category/{menu}", r -> menu(r));
        on("GET /api/v21/index", r -> headline());
        on("GET /api/v21/articles", this::articles);
        on("GET /api/v21/articles/{id}", r -> article(r.pl("id")));
        on("GET /api/v21/articles/navigate/{pn}/{id}/{cat}", this::navigate);
        on("GET ~live", this::live);
        on("GET ~tag/suggestions/{text}", r -> suggestions(r.p("text")));
        on("GET ~page/impressum", r -> st().col("impressum"));
        on("GET /api/v21/page/{id}", r -> {
            JsonObject p = st().byId("pages", r.pl("id"));
            if (p == null) throw err(404, "Stranica ne postoji.");
            return p;
        });
        // comments
        on("GET /api/v21/comment/load/{articleId}", this::comments);
        on("GET /api/v21/comment/user/{username}", r -> {
            JsonObject u = userByName(r.p("username"));
            if (u == null) throw err(404, "Korisnik ne postoji.");
            return userComments(J.l(u, "id"), r.qi("offset", 1));
        });
        on("GET /api/v21/comment/{id}", r -> commentDetails(r.pl("id")));
        on("POST /api/v21/comment/add/{articleId}", this::addComment);
        on("POST /api/v21/comment/report/{id}", this::reportComment);
        on("POST /api/v21/comment/{vote}/{id}", this::vote);
        // polls
        on("GET /api/v21/polls/embed/{id}", r -> pollContext(poll(r.pl("id")), r.user, null));
        on("POST /api/v21/polls/start/{id}", this::startQuiz);
        on("POST /api/v21/polls/section/{id}", this::answerPoll);
        on("POST /api/v21/polls/slide/{id}", this::myAnswers);
        on("GET /api/v21/polls/results", this::pollResults);
    }

    // ------------------------------------------------------------ categories and menu

    /** Every category (flat, parents first) so ApplicationConfig.getCategory(id) finds leagues and clubs too. */
    private JsonArray categoryTree() {
        return J.arr(st().all("categories"), c -> J.obj("id", J.l(c, "id"), "name", J.s(c, "name"), "color", color(c),
                "slug", J.s(c, "slug"), "parentId", J.has(c, "parent_id") ? J.l(c, "parent_id") : null,
                "children", J.arr(children(J.l(c, "id")), ch -> J.l(ch, "id"))));
    }

    /** Child of a category as both Country (id, name, logo) and League (tag, ss_tournament_id, is_cup, colour). */
    private JsonObject childJson(JsonObject c) {
        JsonObject parent = J.has(c, "parent_id") ? cat(J.l(c, "parent_id")) : null;
        return J.obj("id", J.l(c, "id"), "name", J.s(c, "name"), "logo", J.s(c, "logo"), "tag", catTag(c),
                "tag_clean", catTag(c), "category_logo", J.has(c, "logo") ? J.s(c, "logo") : J.s(parent, "logo"),
                "ss_tournament_id", J.l(c, "sr_tournament_id"), "is_cup", J.l(c, "is_cup"), "color", color(c));
    }

    private JsonObject menuLeague(JsonObject c) {
        List<JsonObject> clubs = new ArrayList<>();
        for (JsonObject ch : children(J.l(c, "id"))) if ("club".equals(J.s(ch, "type"))) clubs.add(ch);
        return J.obj("id", J.l(c, "id"), "name", J.s(c, "name"), "slug", J.s(c, "slug"),
                "sr_tournament_id", J.has(c, "sr_tournament_id") ? J.l(c, "sr_tournament_id") : null,
                "competitors", J.arr(clubs, cl -> J.obj("id", J.l(cl, "id"), "name", J.s(cl, "name"), "tag", catTag(cl))));
    }

    private List<JsonObject> leaguesUnder(long id) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject ch : children(id)) {
            if ("league".equals(J.s(ch, "type"))) out.add(ch);
            else if ("country".equals(J.s(ch, "type"))) out.addAll(leaguesUnder(J.l(ch, "id")));
        }
        return out;
    }

    private JsonObject menu(BackendServer.Req r) {
        String which = r.p("menu");
        if (!which.equals("menu") && !which.equals("menu-logged")) throw err(404, "Not found");
        JsonArray userTournaments = new JsonArray();
        if (which.equals("menu-logged")) {
            JsonObject u = r.user();
            for (long id : J.longs(J.a(u, "tags"))) {
                JsonObject c = cat(id);
                if (c != null && "league".equals(J.s(c, "type"))) userTournaments.add(menuLeague(c));
            }
        }
        JsonArray sports = new JsonArray();
        for (JsonObject s : st().where("categories", c -> "sport".equals(J.s(c, "type")))) {
            List<JsonObject> all = leaguesUnder(J.l(s, "id"));
            List<JsonObject> shown = new ArrayList<>();
            for (JsonObject l : all) if (J.b(l, "menu")) shown.add(l);
            sports.add(J.obj("id", J.l(s, "id"), "name", J.s(s, "name"), "slug", J.s(s, "slug"),
                    "has_view_more", all.size() > shown.size() || children(J.l(s, "id")).stream().anyMatch(c -> "country".equals(J.s(c, "type"))),
                    "tournaments", J.arr(shown, this::menuLeague)));
        }
        return J.obj("user_tournaments", userTournaments, "sports", sports);
    }

    // ------------------------------------------------------------ headline feed

    private static final Map<String, Long> SECTIONS = new LinkedHashMap<>();
    static {
        SECTIONS.put("football", 2L); SECTIONS.put("basket", 3L); SECTIONS.put("other_sports", 4L);
        SECTIONS.put("automoto", 5L); SECTIONS.put("magazin", 352L);
    }

    private JsonObject headline() {
        List<JsonObject> all = publishedArticles();
        JsonObject o = new JsonObject();
        List<JsonObject> main = new ArrayList<>(), focus = new ArrayList<>();
        for (JsonObject a : all) {
            if (J.b(a, "highlight") && main.size() < 8) main.add(a);
            if (J.b(a, "focus") && focus.size() < 4) focus.add(a);
        }
        o.add("highlighted_articles", J.arr(main, a -> articleJson(a, false)));
        o.add("focus", J.obj("title", "U fokusu"));
        o.add("highlighted_position_articles", J.arr(focus, a -> articleJson(a, false)));
        JsonArray lives = new JsonArray();
        for (JsonObject lc : st().where("live_casts", c -> J.b(c, "active"))) lives.add(liveCast(lc, null, null, true));
        o.add("lives", lives);
        for (Map.Entry<String, Long> sec : SECTIONS.entrySet()) {
            List<JsonObject> inSport = new ArrayList<>();
            for (JsonObject a : all) if (within(J.l(a, "category_id"), sec.getValue())) inSport.add(a);
            List<JsonObject> top = new ArrayList<>(inSport);
            top.sort(Comparator.comparingLong((JsonObject a) -> J.l(a, "views")).reversed());
            o.add(sec.getKey() + "_articles", J.arr(page(inSport, 0, 6), a -> articleJson(a, false)));
            o.add(sec.getKey() + "_top_articles", J.arr(page(top, 0, 3), a -> articleJson(a, false)));
            o.add(sec.getKey() + "_latest_articles", J.arr(page(inSport, 0, 4), a -> articleJson(a, false)));
        }
        List<JsonObject> topics = st().all("forum_topics");
        topics.sort(Comparator.comparingLong((JsonObject t) -> J.l(t, "topic_last_post_time")).reversed());
        o.add("forum_topics", J.arr(topics));
        return o;
    }

    // ------------------------------------------------------------ articles

    private JsonArray articles(BackendServer.Req r) {
        Integer sportId = r.qInt("sportId"), catId = r.qInt("category_id");
        String tag = r.q("tag"), module = r.q("module");
        Set<String> tags = new LinkedHashSet<>();
        if (tag != null) for (String t : tag.split(",")) if (!t.isBlank()) tags.add(t.trim());
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : publishedArticles()) {
            long c = J.l(a, "category_id");
            if (sportId != null && sportId != 0 && !within(c, sportId)) continue;
            if (catId != null && catId != 0 && !within(c, catId)) continue;
            if (!tags.isEmpty() && !matchesTags(a, tags)) continue;
            list.add(a);
        }
        if ("most-viewed".equals(module)) list.sort(Comparator.comparingLong((JsonObject a) -> J.l(a, "views")).reversed());
        if ("most-commented".equals(module)) list.sort(Comparator.comparingInt((JsonObject a) -> commentCount(J.l(a, "id"))).reversed());
        return J.arr(page(list, r.qi("offset", 0), r.qi("limit", 100)), a -> articleJson(a, false));
    }

    /** A tag matches an article tag, the tag of the article's category (or a parent), or words of the title. */
    private boolean matchesTags(JsonObject a, Set<String> tags) {
        Set<String> mine = articleTags(a);
        for (String t : tags) {
            if (mine.contains(t)) return true;
            JsonObject c = st().first("categories", "tag", t);
            if (c != null && within(J.l(a, "category_id"), J.l(c, "id"))) return true;
            if (J.fold(J.s(a, "title")).contains(J.fold(t).replace('-', ' '))) return true;
        }
        return false;
    }

    private JsonObject article(long id) {
        JsonObject a = st().byId("articles", id);
        if (a == null || J.l(a, "status", 1) != 1) throw err(404, "Članak ne postoji.");
        a.addProperty("views", J.l(a, "views") + 1);
        return articleJson(a, true);
    }

    /** "prethodna" is the next older article of the category, "naredna" the next newer one. */
    private JsonObject navigate(BackendServer.Req r) {
        JsonObject a = st().byId("articles", r.pl("id"));
        if (a == null) throw err(404, "Članak ne postoji.");
        long cat = r.pl("cat");
        boolean older = !r.p("pn").equalsIgnoreCase("naredna") && !r.p("pn").equalsIgnoreCase("next");
        String when = J.s(a, "date_time");
        JsonObject best = null;
        for (JsonObject b : publishedArticles()) {
            if (J.l(b, "id") == J.l(a, "id") || (cat != 0 && !within(J.l(b, "category_id"), cat))) continue;
            int cmp = J.s(b, "date_time").compareTo(when);
            if (older ? cmp < 0 : cmp > 0) {
                if (best == null || (older ? J.s(b, "date_time").compareTo(J.s(best, "date_time")) > 0
                        : J.s(b, "date_time").compareTo(J.s(best, "date_time")) < 0)) best = b;
            }
        }
        // No neighbour is answered as article_id -1, which the app turns into its "no more news" message.
        return J.obj("article_id", best == null ? -1 : J.l(best, "id"));
    }

    // ------------------------------------------------------------ live

    private JsonObject live(BackendServer.Req r) {
        JsonObject lc = st().byId("live_casts", r.q("live_id"));
        if (lc == null) throw err(404, "Prijenos ne postoji.");
        String matchId = r.q("match_id");
        Integer eventId = r.qInt("event_id");
        boolean onlyMatches = r.qi("only_matches", 0) == 1;
        return liveCast(lc, matchId == null || matchId.isEmpty() ? null : matchId, eventId == null ? null : eventId.longValue(), onlyMatches);
    }

    private JsonObject liveCast(JsonObject lc, String matchId, Long afterEvent, boolean onlyMatches) {
        String id = J.s(lc, "id");
        List<JsonObject> matches = st().where("live_matches", m -> id.equals(J.s(m, "live_id")) && (matchId == null || matchId.equals(J.s(m, "id"))));
        List<JsonObject> events = st().where("live_events", e -> id.equals(J.s(e, "live_id")) && (matchId == null || matchId.equals(J.s(e, "match_id"))));
        long last = afterEvent == null ? 0 : afterEvent;
        for (JsonObject e : events) last = Math.max(last, J.l(e, "id"));
        events.removeIf(e -> afterEvent != null && J.l(e, "id") <= afterEvent);
        events.sort(Comparator.comparingLong((JsonObject e) -> J.l(e, "id")).reversed());
        JsonArray ms = J.arr(matches, m -> J.obj("id", J.s(m, "id"), "liveId", id, "teamHome", J.s(m, "team_home"),
                "teamAway", J.s(m, "team_away"), "datetime", J.s(m, "datetime"), "result", J.s(m, "result"), "status", J.s(m, "status")));
        JsonArray es = J.arr(onlyMatches ? List.<JsonObject>of() : events, e -> {
            JsonObject m = st().first("live_matches", "id", J.s(e, "match_id"));
            JsonObject home = m == null ? null : competitor(J.l(m, "home_competitor_id"));
            JsonObject away = m == null ? null : competitor(J.l(m, "away_competitor_id"));
            return J.obj("id", J.l(e, "id"), "matchId", J.s(e, "match_id"), "minute", J.s(e, "minute"), "text", J.s(e, "text"),
                    "action", J.s(e, "action"), "teamHomeLogo", asset("standings/competitor", J.s(home, "logo")),
                    "teamAwayLogo", asset("standings/competitor", J.s(away, "logo")));
        });
        return J.obj("id", id, "name", J.s(lc, "name"), "last_event_id", last == 0 ? null : String.valueOf(last), "matches", ms, "events", es);
    }

    // ------------------------------------------------------------ search suggestions

    private JsonArray suggestions(String text) {
        String q = J.fold(text).trim();
        Map<String, String> found = new LinkedHashMap<>();
        if (q.length() >= 2) {
            for (JsonObject c : st().all("competitors")) add(found, J.s(c, "name"), J.s(c, "tag"), q);
            for (JsonObject p : st().all("players")) add(found, fullName(p), J.s(p, "tag"), q);
            for (JsonObject t : st().all("tournaments")) add(found, J.s(t, "name"), J.s(t, "tag"), q);
            for (JsonObject a : st().all("articles")) for (String t : articleTags(a)) add(found, tagTitle(t), t, q);
        }
        JsonArray out = new JsonArray();
        found.entrySet().stream().limit(10).forEach(e -> out.add(J.obj("value", e.getKey(), "data", e.getValue())));
        return out;
    }

    private static void add(Map<String, String> found, String title, String tag, String q) {
        if (title != null && tag != null && (J.fold(title).contains(q) || tag.contains(q.replace(' ', '-')))) found.putIfAbsent(title, tag);
    }

    // ------------------------------------------------------------ comments

    private JsonArray comments(BackendServer.Req r) {
        long articleId = r.pl("articleId");
        List<JsonObject> top = st().where("comments", c -> J.l(c, "article_id") == articleId && !J.has(c, "thread_id"));
        String col = String.valueOf(r.q("sort_column")).toLowerCase();
        boolean asc = "asc".equalsIgnoreCase(r.q("sort_mode"));
        Comparator<JsonObject> cmp = col.contains("dislike") || col.contains("down") ? Comparator.comparingLong(c -> J.l(c, "dislikes"))
                : col.contains("like") || col.contains("up") || col.contains("popular") ? Comparator.comparingLong(c -> J.l(c, "likes"))
                : Comparator.comparing(c -> J.s(c, "created_at"));
        cmp = cmp.thenComparingLong(c -> J.l(c, "id"));
        top.sort(asc ? cmp : cmp.reversed());
        JsonObject mostLiked = top.stream().filter(c -> J.l(c, "likes") > 0).max(Comparator.comparingLong(c -> J.l(c, "likes"))).orElse(null);
        JsonObject mostDisliked = top.stream().filter(c -> J.l(c, "dislikes") > 0).max(Comparator.comparingLong(c -> J.l(c, "dislikes"))).orElse(null);
        return J.arr(page(top, r.qi("offset", 0), COMMENT_PAGE), c -> {
            JsonObject o = commentJson(c, true);
            if (c == mostLiked) o.addProperty("type", "top-likes");
            else if (c == mostDisliked) o.addProperty("type", "top-dislikes");
            return o;
        });
    }

    /** pageNo: the app's 1-based page number, which it sends as "offset". */
    JsonObject userComments(long userId, int pageNo) {
        List<JsonObject> mine = st().where("comments", "user_id", userId);
        mine.sort(Comparator.comparing((JsonObject c) -> J.s(c, "created_at")).reversed());
        pageNo = Math.max(1, pageNo);
        return J.obj("data", J.arr(page(mine, (pageNo - 1) * COMMENT_PAGE, COMMENT_PAGE), c -> commentJson(c, false)), "per_page", COMMENT_PAGE,
                "total", mine.size(), "current_page", pageNo);
    }

    private JsonObject commentDetails(long id) {
        JsonObject c = st().byId("comments", id);
        if (c == null) throw err(404, "Komentar ne postoji.");
        JsonObject head = J.has(c, "thread_id") ? st().byId("comments", J.l(c, "thread_id")) : c;
        JsonObject o = commentJson(head == null ? c : head, false);
        List<JsonObject> replies = st().where("comments", "thread_id", J.l(head == null ? c : head, "id"));
        replies.sort(Comparator.comparing(x -> J.s(x, "created_at")));
        o.add("answers", J.arr(replies, x -> commentJson(x, false)));
        return o;
    }

    private JsonObject addComment(BackendServer.Req r) {
        JsonObject u = r.user();
        if (J.l(u, "status", 1) != 1) throw err(403, "Vaš račun ne može komentarisati.");
        JsonObject art = st().byId("articles", r.pl("articleId"));
        if (art == null) throw err(404, "Članak ne postoji.");
        if (J.b(art, "exclude_comments")) throw err(403, "Komentari su isključeni za ovaj članak.");
        JsonObject b = r.body();
        String text = J.s(b, "text");
        if (text == null || text.isBlank()) throw err(422, "Komentar ne može biti prazan.");
        JsonObject parent = J.has(b, "thread_id") && J.l(b, "thread_id") != 0 ? st().byId("comments", J.l(b, "thread_id")) : null;
        if (J.has(b, "thread_id") && J.l(b, "thread_id") != 0 && (parent == null || J.l(parent, "article_id") != J.l(art, "id")))
            throw err(422, "Komentar na koji odgovarate ne postoji.");
        if (parent != null && J.has(parent, "thread_id")) parent = st().byId("comments", J.l(parent, "thread_id"));
        JsonObject c = J.obj("article_id", J.l(art, "id"), "user_id", J.l(u, "id"), "text", text.trim(),
                "thread_id", parent == null ? null : J.l(parent, "id"), "created_at", J.now(), "likes", 0, "dislikes", 0, "reportings", 0,
                "mentions", J.a(b, "mentions"));
        st().insert("comments", c);
        long cid = J.l(c, "id"), uid = J.l(u, "id");
        if (parent != null) notify(J.l(parent, "user_id"), "comment", uid, cid);
        Set<String> mentioned = new LinkedHashSet<>();
        for (var m : J.a(b, "mentions")) mentioned.add(m.getAsString().replace("@", ""));
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("@([\\w.]+)").matcher(text);
        while (m.find()) mentioned.add(m.group(1));
        for (String name : mentioned) {
            JsonObject mu = userByName(name);
            if (mu != null) notify(J.l(mu, "id"), "comment-mention", uid, cid);
        }
        return commentJson(c, true);
    }

    private JsonObject vote(BackendServer.Req r) {
        JsonObject u = r.user();
        String kind = r.p("vote").toLowerCase();
        if (!kind.equals("like") && !kind.equals("dislike")) throw err(404, "Not found");
        JsonObject c = st().byId("comments", r.pl("id"));
        if (c == null) throw err(404, "Komentar ne postoji.");
        long uid = J.l(u, "id"), cid = J.l(c, "id");
        JsonObject prev = st().first("comment_votes", v -> J.l(v, "user_id") == uid && J.l(v, "comment_id") == cid);
        if (prev != null && kind.equals(J.s(prev, "vote"))) throw err(422, "Već ste glasali za ovaj komentar.");
        if (prev != null) {
            String old = J.s(prev, "vote") + "s";
            c.addProperty(old, Math.max(0, J.l(c, old) - 1));
            st().remove("comment_votes", prev);
        }
        st().insert("comment_votes", J.obj("user_id", uid, "comment_id", cid, "vote", kind, "created_at", J.now()));
        c.addProperty(kind + "s", J.l(c, kind + "s") + 1);
        if (kind.equals("like") && J.l(c, "likes") == 5) notify(J.l(c, "user_id"), "comment-is-popular", null, cid);
        return J.obj("success", true, "likes", J.l(c, "likes"), "dislikes", J.l(c, "dislikes"));
    }

    private JsonObject reportComment(BackendServer.Req r) {
        JsonObject u = r.user();
        JsonObject c = st().byId("comments", r.pl("id"));
        if (c == null) throw err(404, "Komentar ne postoji.");
        long uid = J.l(u, "id"), cid = J.l(c, "id");
        if (st().first("comment_reports", x -> J.l(x, "user_id") == uid && J.l(x, "comment_id") == cid) != null)
            throw err(422, "Već ste prijavili ovaj komentar.");
        JsonObject b = r.body();
        st().insert("comment_reports", J.obj("user_id", uid, "comment_id", cid, "type", J.l(b, "type"), "text", J.s(b, "text"), "created_at", J.now()));
        c.addProperty("reportings", J.l(c, "reportings") + 1);
        notify(J.l(c, "user_id"), "comment-reports", null, cid);
        return ok("Komentar je prijavljen.");
    }

    // ------------------------------------------------------------ polls and quizzes

    private JsonObject poll(long id) {
        JsonObject p = st().byId("polls", id);
        if (p == null) throw err(404, "Anketa ne postoji.");
        return p;
    }

    private static String state(JsonObject p) {
        String now = J.now();
        if (now.compareTo(J.s(p, "started_at")) < 0) return "future";
        return now.compareTo(J.s(p, "finished_at")) > 0 ? "finished" : "active";
    }

    private List<JsonObject> sections(JsonObject p) {
        List<JsonObject> s = J.objects(J.a(p, "sections"));
        s.sort(Comparator.comparingLong(x -> J.l(x, "position")));
        return s;
    }

    private JsonObject pollJson(JsonObject p) {
        JsonObject o = J.pick(p, "id", "poll_category_id", "poll_category_name", "name", "started_at", "finished_at", "with_code", "type",
                "background", "sponsor_logo", "sponsor_name", "sponsor_url");
        o.addProperty("status", state(p));
        return o;
    }

    private JsonObject sectionJson(JsonObject p, JsonObject s) {
        return J.obj("id", J.l(s, "id"), "poll_id", J.l(p, "id"), "name", J.s(s, "name"), "position", J.l(s, "position"));
    }

    private JsonArray optionsJson(JsonObject s, boolean reveal) {
        return J.arr(J.objects(J.a(s, "options")), op -> J.obj("id", J.l(op, "id"), "poll_section_id", J.l(s, "id"), "name", J.s(op, "name"),
                "position", J.l(op, "position"), "points", J.l(op, "points"), "correct", reveal && J.b(op, "correct")));
    }

    private List<JsonObject> answers(long pollId, Long sectionId, Long userId) {
        return st().where("poll_answers", a -> J.l(a, "poll_id") == pollId && (sectionId == null || J.l(a, "poll_section_id") == sectionId)
                && (userId == null || J.l(a, "user_id") == userId));
    }

    private static JsonObject answerJson(JsonObject a) {
        return J.obj("id", J.l(a, "id"), "user_id", J.l(a, "user_id"), "poll_option_id", J.l(a, "poll_option_id"), "points", J.l(a, "points"), "correct", J.l(a, "correct"));
    }

    /** PollContext: which view the poll is in for this user (_show, _section or _finish) and the data for it. */
    private JsonObject pollContext(JsonObject p, JsonObject user, String message) {
        long pid = J.l(p, "id");
        Long uid = user == null ? null : J.l(user, "id");
        String state = state(p);
        boolean quiz = "quiz".equals(J.s(p, "type"));
        List<JsonObject> secs = sections(p);
        JsonObject section = secs.isEmpty() ? null : secs.get(0);
        String view;
        List<JsonObject> ans = List.of();
        if (state.equals("future")) view = "_show";
        else if (!quiz) {
            boolean voted = uid != null && !answers(pid, null, uid).isEmpty();
            view = state.equals("active") && !voted ? "_section" : "_finish";
            if (view.equals("_finish") && section != null) ans = answers(pid, J.l(section, "id"), null);
        } else {
            boolean started = uid != null && st().first("poll_starts", s -> J.l(s, "poll_id") == pid && J.l(s, "user_id") == uid) != null;
            JsonObject next = null;
            if (uid != null) for (JsonObject s : secs) if (answers(pid, J.l(s, "id"), uid).isEmpty()) { next = s; break; }
            if (state.equals("finished")) { view = "_finish"; ans = uid == null ? List.of() : answers(pid, null, uid); }
            else if (!started) view = "_show";
            else if (next != null) { view = "_section"; section = next; }
            else { view = "_finish"; ans = answers(pid, null, uid); }
        }
        JsonObject o = J.obj("poll", pollJson(p), "poll_group_code", J.s(p, "group_code"), "poll_view", view, "poll_message", message,
                "poll_sections", J.arr(secs, s -> sectionJson(p, s)), "poll_answers", J.arr(ans, NewsApi::answerJson));
        if (section != null) {
            o.add("poll_section", sectionJson(p, section));
            o.add("poll_options", optionsJson(section, !view.equals("_section")));
        }
        return o;
    }

    private JsonObject startQuiz(BackendServer.Req r) {
        JsonObject u = r.user();
        JsonObject p = poll(r.pl("id"));
        if (!"active".equals(state(p))) throw err(422, "Kviz nije aktivan.");
        if (J.has(p, "code") && !J.s(p, "code").equals(r.q("code"))) throw err(422, "Pogrešan kod.");
        long pid = J.l(p, "id"), uid = J.l(u, "id");
        if (st().first("poll_starts", s -> J.l(s, "poll_id") == pid && J.l(s, "user_id") == uid) == null)
            st().insert("poll_starts", J.obj("poll_id", pid, "user_id", uid, "created_at", J.now()));
        return pollContext(p, u, null);
    }

    private JsonObject answerPoll(BackendServer.Req r) {
        JsonObject u = r.user();
        JsonObject p = poll(r.pl("id"));
        if (!"active".equals(state(p))) throw err(422, "Glasanje nije aktivno.");
        long pid = J.l(p, "id"), uid = J.l(u, "id");
        Integer sid = r.qInt("section");
        JsonObject section = sid == null ? sections(p).get(0) : null;
        for (JsonObject s : sections(p)) if (sid != null && J.l(s, "id") == sid) section = s;
        if (section == null) throw err(422, "Pitanje ne postoji.");
        JsonObject option = null;
        for (JsonObject op : J.objects(J.a(section, "options"))) if (J.l(op, "id") == r.qi("answer", -1)) option = op;
        if (option == null) throw err(422, "Odgovor ne postoji.");
        boolean quiz = "quiz".equals(J.s(p, "type"));
        JsonObject start = st().first("poll_starts", s -> J.l(s, "poll_id") == pid && J.l(s, "user_id") == uid);
        if (quiz && start == null) throw err(422, "Kviz nije započet.");
        if (!answers(pid, J.l(section, "id"), uid).isEmpty()) throw err(422, "Već ste odgovorili.");
        long secs = start == null ? 0 : Math.max(1, (System.currentTimeMillis() - J.parse(J.s(start, "created_at"))) / 1000);
        st().insert("poll_answers", J.obj("poll_id", pid, "poll_section_id", J.l(section, "id"), "poll_option_id", J.l(option, "id"),
                "user_id", uid, "points", J.b(option, "correct") || !quiz ? J.l(option, "points") : 0, "correct", J.b(option, "correct") ? 1 : 0,
                "time", secs, "created_at", J.now()));
        return pollContext(p, u, quiz ? null : "Hvala na glasanju!");
    }

    private JsonObject myAnswers(BackendServer.Req r) {
        JsonObject u = r.user();
        JsonObject p = poll(r.pl("id"));
        List<JsonObject> secs = sections(p);
        if (secs.isEmpty()) throw err(404, "Anketa nema pitanja.");
        Integer sid = r.qInt("section");
        int idx = 0;
        for (int i = 0; i < secs.size(); i++) if (sid != null && J.l(secs.get(i), "id") == sid) idx = i;
        JsonObject s = secs.get(idx);
        return J.obj("poll", pollJson(p), "poll_section", sectionJson(p, s), "poll_options", optionsJson(s, true),
                "poll_prev_section", idx > 0 ? sectionJson(p, secs.get(idx - 1)) : null,
                "poll_next_section", idx + 1 < secs.size() ? sectionJson(p, secs.get(idx + 1)) : null,
                "poll_answers", J.arr(answers(J.l(p, "id"), J.l(s, "id"), J.l(u, "id")), NewsApi::answerJson));
    }

    private JsonObject pollResults(BackendServer.Req r) {
        String group = r.q("group") == null || r.q("group").isEmpty() ? "global" : r.q("group");
        JsonObject g = null;
        for (JsonObject x : J.objects(st().cfgArr("poll_groups"))) if (group.equals(J.s(x, "code")) || group.equals(J.s(x, "id"))) g = x;
        if (g == null) throw err(404, "Grupa ne postoji.");
        String code = J.s(g, "code");
        Set<Long> quizzes = new LinkedHashSet<>();
        for (JsonObject p : st().all("polls"))
            if ("quiz".equals(J.s(p, "type")) && (code.equals("global") || code.equals(J.s(p, "group_code")))) quizzes.add(J.l(p, "id"));
        Map<Long, long[]> score = new LinkedHashMap<>();
        for (JsonObject a : st().all("poll_answers")) {
            if (!quizzes.contains(J.l(a, "poll_id"))) continue;
            long[] s = score.computeIfAbsent(J.l(a, "user_id"), k -> new long[2]);
            s[0] += J.l(a, "points");
            s[1] += J.l(a, "time");
        }
        List<Map.Entry<Long, long[]>> rows = new ArrayList<>(score.entrySet());
        rows.sort((x, y) -> x.getValue()[0] != y.getValue()[0] ? Long.compare(y.getValue()[0], x.getValue()[0]) : Long.compare(x.getValue()[1], y.getValue()[1]));
        int per = 20, pageNo = Math.max(1, r.qi("page", 1));
        JsonArray data = J.arr(page(rows, (pageNo - 1) * per, per), e -> {
            JsonObject u = user(e.getKey());
            return J.obj("user_points", String.valueOf(e.getValue()[0]), "user_time", String.valueOf(e.getValue()[1]), "username", J.s(u, "username"));
        });
        return J.obj("poll_groups", st().cfgArr("poll_groups"), "poll_group_id", J.s(g, "id"),
                "items", J.obj("current_page", pageNo, "last_page", Math.max(1, (rows.size() + per - 1) / per), "data", data));
    }
}
