// Stand-in for the app's backend (sport.sport.ba): base of the handler groups, with the lookups and
// JSON renderers (categories, articles, comments, users, clubs, players) several groups share.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

abstract class Api {
    final BackendServer srv;

    Api(BackendServer srv) { this.srv = srv; }

    abstract void register();

    Store st() { return srv.store; }

    void on(String spec, BackendServer.Handler h) { srv.on(spec, h); }

    static BackendServer.ApiError err(int status, String msg) { return new BackendServer.ApiError(status, msg); }

    static <T> List<T> page(List<T> list, int offset, int limit) {
        int from = Math.max(0, Math.min(offset, list.size()));
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + Math.max(0, limit))));
    }

    static JsonObject ok(String message) { return J.obj("success", message); }

    // ------------------------------------------------------------ category tree

    JsonObject cat(long id) { return st().byId("categories", id); }

    List<JsonObject> children(long id) { return st().where("categories", c -> J.l(c, "parent_id", -1) == id); }

    JsonObject root(JsonObject c) {
        for (int guard = 0; c != null && J.has(c, "parent_id") && guard < 10; guard++) {
            JsonObject p = cat(J.l(c, "parent_id"));
            if (p == null) break;
            c = p;
        }
        return c;
    }

    String color(JsonObject c) {
        if (c == null) return "#212121";
        return J.has(c, "color") ? J.s(c, "color") : J.s(root(c), "color");
    }

    /** True when category id is ancestorId or lies below it. */
    boolean within(long id, long ancestorId) {
        JsonObject c = cat(id);
        for (int guard = 0; c != null && guard < 10; guard++) {
            if (J.l(c, "id") == ancestorId) return true;
            c = J.has(c, "parent_id") ? cat(J.l(c, "parent_id")) : null;
        }
        return false;
    }

    String catTag(JsonObject c) { return J.has(c, "tag") ? J.s(c, "tag") : J.s(c, "slug"); }

    /** BaseObjectTagFav shape: id, name, tag_clean. */
    static JsonObject tagFav(JsonObject o, String tag) { return J.obj("id", J.l(o, "id"), "name", J.s(o, "name"), "tag_clean", tag); }

    // ------------------------------------------------------------ people, clubs, players

    JsonObject user(long id) { return st().byId("users", id); }

    JsonObject userByName(String name) {
        return name == null ? null : st().first("users", u -> name.equalsIgnoreCase(J.s(u, "username")));
    }

    JsonObject competitor(long id) { return st().byId("competitors", id); }

    JsonObject player(long id) { return st().byId("players", id); }

    JsonObject tournament(long id) { return st().byId("tournaments", id); }

    static String fullName(JsonObject p) { return J.s(p, "first_name") + " " + J.s(p, "last_name"); }

    /** Display name for an article tag: a club, player, tournament or category with that tag, else the slug itself. */
    String tagTitle(String tag) {
        for (String col : new String[]{"competitors", "tournaments", "categories"}) {
            JsonObject o = st().first(col, "tag", tag);
            if (o != null) return J.s(o, "name");
        }
        JsonObject p = st().first("players", "tag", tag);
        if (p != null) return fullName(p);
        String t = tag.replace('-', ' ');
        return t.isEmpty() ? t : Character.toUpperCase(t.charAt(0)) + t.substring(1);
    }

    /**
     * Image fields the app passes through its URL helpers (player/club/category/user pictures) hold
     * bare file names; fields it loads as they are get a full address on this server, built the way
     * those helpers build theirs (/assets/pictures/...), which the server also serves.
     */
    static String asset(String kind, String name) { return name == null ? null : "@host/assets/pictures/" + kind + "/small_" + name; }

    String tagPhoto(String tag) {
        JsonObject c = st().first("competitors", "tag", tag);
        if (c != null) return asset("standings/competitor", J.s(c, "logo"));
        JsonObject p = st().first("players", "tag", tag);
        return p != null ? asset("standings/player", J.s(p, "photo")) : null;
    }

    // ------------------------------------------------------------ standings catalogue (sport > country > tournament > club)

    List<JsonObject> standingSports() {
        Set<Long> ids = new LinkedHashSet<>();
        for (JsonObject t : st().all("tournaments")) ids.add(J.l(t, "sport_id"));
        List<JsonObject> out = new ArrayList<>();
        for (long id : ids) if (cat(id) != null) out.add(cat(id));
        return out;
    }

    /** Standings sport id of a sport category (its sr_sport_id: football 1, as the app's drill-down search assumes). */
    static long srSport(JsonObject sportCat) { return J.l(sportCat, "sr_sport_id", J.l(sportCat, "id")); }

    /** Countries of a standings sport (sr_sport_id); tournaments keep the news category id of their sport. */
    List<JsonObject> standingCountries(long sportId) {
        Set<Long> ids = new LinkedHashSet<>();
        for (JsonObject t : st().where("tournaments", x -> srSport(cat(J.l(x, "sport_id"))) == sportId)) ids.add(J.l(t, "country_id"));
        List<JsonObject> out = new ArrayList<>();
        for (long id : ids) if (cat(id) != null) out.add(cat(id));
        return out;
    }

    List<JsonObject> standingTournaments(long countryId) { return st().where("tournaments", "country_id", countryId); }

    List<JsonObject> tournamentCompetitors(long tournamentId) {
        return st().where("competitors", c -> J.longs(J.a(c, "tournaments")).contains(tournamentId));
    }

    /** League shape for a standings tournament (id is the standings id, _category_id the news category). */
    JsonObject leagueJson(JsonObject t) {
        JsonObject country = cat(J.l(t, "country_id"));
        return J.obj("id", J.l(t, "id"), "name", J.s(t, "name"), "tag", J.s(t, "tag"), "tag_clean", J.s(t, "tag"),
                "category_logo", J.s(country, "logo"), "logo", J.s(t, "logo"), "ss_tournament_id", J.l(t, "id"),
                "is_cup", J.l(t, "is_cup"), "color", color(cat(J.l(t, "sport_id"))), "_category_id", J.l(t, "category_id"));
    }

    JsonObject clubJson(JsonObject c) {
        return J.obj("id", J.l(c, "id"), "name", J.s(c, "name"), "tag", J.s(c, "tag"), "tag_clean", J.s(c, "tag"), "logo", J.s(c, "logo"));
    }

    // ------------------------------------------------------------ articles

    List<JsonObject> publishedArticles() {
        List<JsonObject> l = st().where("articles", a -> J.l(a, "status", 1) == 1);
        l.sort(Comparator.comparing((JsonObject a) -> J.s(a, "date_time")).reversed());
        return l;
    }

    int commentCount(long articleId) { return st().where("comments", "article_id", articleId).size(); }

    Set<String> articleTags(JsonObject a) {
        Set<String> s = new LinkedHashSet<>();
        for (var e : J.a(a, "tags")) s.add(e.getAsString());
        return s;
    }

    /** News JSON: the stored article plus category name/colour, comment count, tags and (full) related articles. */
    JsonObject articleJson(JsonObject a, boolean full) {
        JsonObject o = a.deepCopy();
        for (String k : new String[]{"highlight", "focus", "views", "tags"}) o.remove(k);
        JsonObject c = cat(J.l(a, "category_id"));
        J.put(o, "category_name", c == null ? null : J.s(c, "name"));
        J.put(o, "category_color", color(c));
        o.addProperty("comments_count", commentCount(J.l(a, "id")));
        JsonArray tags = new JsonArray();
        for (String t : articleTags(a)) tags.add(J.obj("tag", t, "tag_source", tagTitle(t), "photo_path", tagPhoto(t)));
        o.add("tags", tags);
        J.a(o, "gallery_photos"); // non-null lists in News
        if (!full) { o.remove("text"); o.remove("live_articles"); o.add("related_articles", new JsonArray()); return o; }
        for (JsonObject la : J.objects(J.a(o, "live_articles"))) la.addProperty("article_id", J.l(a, "id"));
        Set<String> mine = articleTags(a);
        List<JsonObject> related = new ArrayList<>();
        for (JsonObject b : publishedArticles()) {
            if (J.l(b, "id") == J.l(a, "id") || related.size() >= 3) continue;
            boolean shared = articleTags(b).stream().anyMatch(mine::contains);
            if (shared || J.l(b, "category_id") == J.l(a, "category_id")) related.add(articleJson(b, false));
        }
        o.add("related_articles", J.arr(related));
        return o;
    }

    // ------------------------------------------------------------ comments

    JsonObject commentJson(JsonObject c, boolean withReplies) {
        JsonObject o = J.pick(c, "id", "article_id", "text", "thread_id", "user_id", "created_at", "likes", "dislikes", "reportings", "type");
        JsonObject u = user(J.l(c, "user_id"));
        J.put(o, "commentator_name", u == null ? "Gost" : J.s(u, "username"));
        J.put(o, "updated_at", J.has(c, "updated_at") ? J.s(c, "updated_at") : J.s(c, "created_at"));
        for (String k : new String[]{"likes", "dislikes", "reportings"}) if (!o.has(k)) o.addProperty(k, 0);
        JsonObject art = st().byId("articles", J.l(c, "article_id"));
        if (art != null) o.add("article", J.obj("id", J.l(art, "id"), "title", J.s(art, "title")));
        if (withReplies && !J.has(c, "thread_id")) {
            List<JsonObject> replies = st().where("comments", "thread_id", J.l(c, "id"));
            replies.sort(Comparator.comparing(r -> J.s(r, "created_at")));
            o.add("subcomments", J.arr(replies, r -> commentJson(r, false)));
        }
        return o;
    }

    /** UUser shape used inside notifications. */
    JsonObject uUser(JsonObject u) {
        if (u == null) return J.obj("id", 0, "name", "Sport", "username", "sport");
        return J.obj("id", J.l(u, "id"), "name", J.s(u, "name"), "username", J.s(u, "username"), "avatar", asset("user", J.s(u, "photo")));
    }

    JsonObject notify(long userId, String type, Long fromUserId, Long commentId) {
        if (fromUserId != null && fromUserId == userId) return null;
        JsonObject n = J.obj("id", java.util.UUID.randomUUID().toString(), "user_id", userId, "type", type,
                "from_user_id", fromUserId, "comment_id", commentId, "updated_at", J.now());
        return st().insert("notifications", n);
    }
}
