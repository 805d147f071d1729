// Stand-in for the app's backend (sport.sport.ba): accounts (login, register, activation, profile,
// password), public profiles, follow/block, notifications, push tokens, favourites, tags and themes.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

final class UserApi extends Api {
    static final int NOTIFICATION_PAGE = 20;

    UserApi(BackendServer s) { super(s); }

    @Override
    void register() {
        on("POST ~login", this::login);
        on("POST ~register", this::registerUser);
        on("GET /api/v21/user/activation/{code}", this::activate);
        on("GET /api/v21/social-auth-callback", this::socialLogin);
        on("GET ~profile", r -> profile(r.user()));
        on("POST ~update-profile", this::updateProfile);
        on("POST ~update-password", this::updatePassword);
        on("GET /api/v21/profile/unread-notifications", r -> J.obj("unread_notificatios_count",
                st().where("notifications", n -> J.l(n, "user_id") == J.l(r.user(), "id") && !J.has(n, "read_at")).size()));
        on("GET /api/v21/profile/notifications", this::notifications);
        on("GET /api/v21/profile/comments", r -> srv.news.userComments(J.l(r.user(), "id"), r.qi("offset", 1)));
        on("GET /api/v21/profile/{username}", this::publicProfile);
        on("POST /api/v21/notification/read", r -> {
            long uid = J.l(r.user(), "id");
            for (JsonObject n : st().where("notifications", "user_id", uid)) if (!J.has(n, "read_at")) n.addProperty("read_at", J.now());
            return ok("Sve obavijesti su pročitane.");
        });
        on("POST /api/v21/notification/{id}/toggle", r -> {
            JsonObject n = st().first("notifications", x -> r.p("id").equals(J.s(x, "id")) && J.l(x, "user_id") == J.l(r.user(), "id"));
            if (n == null) throw err(404, "Obavijest ne postoji.");
            if (J.has(n, "read_at")) n.remove("read_at"); else n.addProperty("read_at", J.now());
            return J.obj("success", true, "read_at", J.s(n, "read_at"));
        });
        on("POST /api/v21/user/{action}/{id}", this::userAction);
        on("GET ~user/usernames", r -> {
            String q = J.fold(r.q("q")).replace("@", "");
            List<JsonObject> users = st().where("users", u -> J.l(u, "status", 1) == 1 && J.fold(J.s(u, "username")).startsWith(q));
            return J.arr(page(users, 0, 10), u -> J.obj("username", J.s(u, "username")));
        });
        on("POST /api/v21/firebase/token", r -> pushToken(r, false));
        on("POST /api/v21/firebase/sync", r -> pushToken(r, true));
        on("POST /api/v21/firebase/destroy", r -> {
            int n = st().removeWhere("firebase_tokens", t -> String.valueOf(r.q("token")).equals(J.s(t, "token")));
            return J.obj("success", true, "removed", n);
        });
        on("GET ~user/favourites", r -> favourites(r.user()));
        on("POST ~user/favourites", this::saveFavourites);
        on("GET ~user/tags", r -> tags(r.user()));
        on("POST ~user/tags", this::saveTags);
        on("GET ~user/categories/{id}", r -> J.arr(children(r.pl("id")), c -> "club".equals(J.s(c, "type")) ? null : tagFav(c, catTag(c))));
        on("GET ~user/my-topics", r -> themes(r.user()));
    }

    // ------------------------------------------------------------ login / registration

    private JsonObject issueToken(JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        st().insert("tokens", J.obj("token", token, "user_id", J.l(u, "id"), "created_at", J.now()));
        return J.obj("username", J.s(u, "username"), "email", J.s(u, "email"), "token", token);
    }

    private JsonObject login(BackendServer.Req r) {
        JsonObject b = r.body();
        String login = J.has(b, "username") ? J.s(b, "username") : J.s(b, "email");
        String password = J.s(b, "password");
        if (login == null || password == null) throw err(422, "Unesite korisničko ime i lozinku.");
        JsonObject u = st().first("users", x -> login.equalsIgnoreCase(J.s(x, "username")) || login.equalsIgnoreCase(J.s(x, "email")));
        if (u == null || !password.equals(J.s(u, "password"))) throw err(401, "Pogrešno korisničko ime ili lozinka.");
        if (J.l(u, "status", 1) == 0) throw err(403, "Račun nije aktiviran. Provjerite e-mail.");
        if (J.l(u, "status", 1) == 2) throw err(403, "Račun je blokiran.");
        return issueToken(u);
    }

    private JsonObject registerUser(BackendServer.Req r) {
        JsonObject b = r.body();
        String username = J.s(b, "username"), email = J.s(b, "email"), pass = J.s(b, "password"), conf = J.s(b, "password_confirmation");
        JsonObject errors = new JsonObject();
        if (username == null || username.trim().length() < 3) J.a(errors, "username").add("Korisničko ime mora imati najmanje 3 znaka.");
        else if (!username.matches("[\\w.]+")) J.a(errors, "username").add("Korisničko ime smije sadržavati samo slova, brojeve, tačku i donju crtu.");
        else if (userByName(username) != null) J.a(errors, "username").add("Korisničko ime je zauzeto.");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) J.a(errors, "email").add("E-mail adresa nije ispravna.");
        else if (st().first("users", x -> email.equalsIgnoreCase(J.s(x, "email"))) != null) J.a(errors, "email").add("E-mail adresa je već registrovana.");
        if (pass == null || pass.length() < 6) J.a(errors, "password").add("Lozinka mora imati najmanje 6 znakova.");
        else if (!pass.equals(conf)) J.a(errors, "password").add("Lozinke se ne podudaraju.");
        // The not-a-robot token can't be checked with its issuer here, so any non-empty one passes.
        String captcha = J.s(b, "token");
        if (captcha == null || captcha.isEmpty()) J.a(errors, "token").add("Potvrdite da niste robot.");
        if (errors.size() > 0) throw new BackendServer.ApiError(422, J.obj("error", errors));
        String code = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        JsonObject u = J.obj("username", username.trim(), "email", email.trim(), "password", pass, "status", 0, "activation_code", code,
                "created_at", J.now(), "tags", new JsonArray(), "favourites", new JsonArray());
        st().insert("users", u);
        if (srv.log) System.out.println("Activation code for " + username + ": " + code);
        return J.obj("success", "Registracija je uspjela. Provjerite e-mail za aktivaciju.", "activation_code", code);
    }

    private JsonObject activate(BackendServer.Req r) {
        JsonObject u = st().first("users", "activation_code", r.p("code"));
        if (u == null) throw err(404, "Aktivacijski kod nije ispravan.");
        u.addProperty("status", 1);
        u.remove("activation_code");
        return issueToken(u);
    }

    /** The platform token cannot be checked here, so each distinct code stands for one social account. */
    private JsonObject socialLogin(BackendServer.Req r) {
        String platform = r.q("platform"), code = r.q("code");
        if (code == null || code.isEmpty() || !("facebook".equals(platform) || "google".equals(platform))) throw err(422, "Neispravna prijava.");
        String key = platform + ":" + code;
        JsonObject u = st().first("users", "social_key", key);
        if (u == null) {
            String base = platform + "_" + Integer.toHexString(key.hashCode() & 0xfffff);
            u = J.obj("username", base, "email", base + "@" + platform + ".example", "password", UUID.randomUUID().toString(), "status", 1,
                    "social_key", key, "created_at", J.now(), "tags", new JsonArray(), "favourites", new JsonArray());
            st().insert("users", u);
        }
        return issueToken(u);
    }

    // ------------------------------------------------------------ own profile

    private JsonObject profile(JsonObject u) {
        JsonObject o = J.pick(u, "id", "status", "username", "photo", "name", "email", "gender", "year", "country_id", "canton_id", "forum_username", "betting_username");
        o.add("countries", st().cfgArr("countries").deepCopy());
        o.add("cantons", st().cfg("cantons") == null ? new JsonObject() : st().cfg("cantons").deepCopy());
        return o;
    }

    private static String clean(JsonObject b, String k) {
        String v = J.s(b, k);
        return v == null || v.isEmpty() || v.equals("null") ? null : v.trim();
    }

    private JsonObject updateProfile(BackendServer.Req r) {
        JsonObject u = r.user(), b = r.body();
        String email = clean(b, "email"), gender = clean(b, "gender");
        if (email != null && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw err(422, "E-mail adresa nije ispravna.");
        if (email != null && st().first("users", x -> email.equalsIgnoreCase(J.s(x, "email")) && x != u) != null)
            throw err(422, "E-mail adresa je već registrovana.");
        if (gender != null && !gender.equals("M") && !gender.equals("Z")) throw err(422, "Spol nije ispravan.");
        for (String k : new String[]{"name", "email", "gender", "year", "forum_username", "betting_username"})
            if (clean(b, k) != null) u.addProperty(k, clean(b, k));
        for (String k : new String[]{"country_id", "canton_id"})
            if (clean(b, k) != null) u.addProperty(k, J.l(b, k));
        if (J.has(b, "photo__file")) u.addProperty("photo", "u-" + J.l(u, "id") + "-" + System.currentTimeMillis() + ".png");
        return saved(u);
    }

    private JsonObject updatePassword(BackendServer.Req r) {
        JsonObject u = r.user(), b = r.body();
        String p = J.s(b, "password");
        if (p == null || p.length() < 6) throw err(422, "Lozinka mora imati najmanje 6 znakova.");
        if (!p.equals(J.s(b, "password_confirmation"))) throw err(422, "Lozinke se ne podudaraju.");
        u.addProperty("password", p);
        return saved(u);
    }

    /** Reply to a saved change: the profile without the form's countries and cantons, which the app reads as "done". */
    private JsonObject saved(JsonObject u) {
        JsonObject o = profile(u);
        o.remove("countries");
        o.remove("cantons");
        return o;
    }

    // ------------------------------------------------------------ public profile, follow / block

    private JsonObject friend(JsonObject owner, JsonObject rel, long otherId) {
        JsonObject other = user(otherId);
        return J.obj("id", J.l(owner, "id"), "user_id", J.l(owner, "id"), "username", J.s(owner, "username"), "photo", J.s(owner, "photo"),
                "gender", J.s(owner, "gender"), "status", J.l(owner, "status", 1), "created_at", J.s(rel, "created_at"),
                "follower", J.obj("id", otherId, "username", J.s(other, "username"), "photo", J.s(other, "photo")));
    }

    private JsonObject publicProfile(BackendServer.Req r) {
        JsonObject u = userByName(r.p("username"));
        if (u == null) throw err(404, "Korisnik ne postoji.");
        long id = J.l(u, "id");
        Long me = r.user == null ? null : J.l(r.user, "id");
        List<JsonObject> mine = st().where("comments", "user_id", id);
        long likes = 0, dislikes = 0, reports = 0;
        for (JsonObject c : mine) { likes += J.l(c, "likes"); dislikes += J.l(c, "dislikes"); reports += J.l(c, "reportings"); }
        JsonObject user = J.obj("id", id, "user_id", id, "username", J.s(u, "username"), "photo", J.s(u, "photo"), "gender", J.s(u, "gender"),
                "status", J.l(u, "status", 1), "created_at", J.s(u, "created_at"),
                "follower", J.obj("id", id, "username", J.s(u, "username"), "photo", J.s(u, "photo")));
        JsonObject o = J.obj(
                "profile_user_followed", me != null && st().first("follows", f -> J.l(f, "user_id") == me && J.l(f, "target_id") == id) != null,
                "profile_user_blocked", me != null && st().first("blocks", f -> J.l(f, "user_id") == me && J.l(f, "target_id") == id) != null,
                "comments_count", mine.size(),
                "count_subscribers", st().where("follows", "target_id", id).size(),
                "count_blockers", st().where("blocks", "target_id", id).size(),
                "user", user,
                "popularity", J.obj("reported_by_admin", "0", "reportings", String.valueOf(reports), "dislikes", String.valueOf(dislikes), "likes", String.valueOf(likes)),
                "user_follows", J.arr(st().where("follows", "user_id", id), f -> friend(u, f, J.l(f, "target_id"))),
                "user_blocks", J.arr(st().where("blocks", "user_id", id), f -> friend(u, f, J.l(f, "target_id"))));
        JsonObject team = st().first("fantasy_teams", t -> J.l(t, "user_id") == id && "active".equals(J.s(t, "status")));
        if (team != null) o.add("fantasy", J.obj("team", srv.fantasy.profileSummary(team)));
        return o;
    }

    private JsonObject userAction(BackendServer.Req r) {
        JsonObject me = r.user();
        long target = r.pl("id"), uid = J.l(me, "id");
        if (target == uid) throw err(422, "Ne možete izvršiti ovu akciju nad sobom.");
        if (user(target) == null) throw err(404, "Korisnik ne postoji.");
        String action = r.p("action");
        String col = action.endsWith("follow") ? "follows" : action.endsWith("block") ? "blocks" : null;
        if (col == null) throw err(404, "Nepoznata akcija.");
        JsonObject rel = st().first(col, x -> J.l(x, "user_id") == uid && J.l(x, "target_id") == target);
        boolean add = !action.startsWith("un");
        if (add && rel == null) {
            st().insert(col, J.obj("user_id", uid, "target_id", target, "created_at", J.now()));
            if (col.equals("follows")) notify(target, "followed-by-user", uid, null);
            if (col.equals("blocks")) st().removeWhere("follows", x -> J.l(x, "user_id") == uid && J.l(x, "target_id") == target);
        } else if (!add && rel != null) st().remove(col, rel);
        String msg = switch (action) {
            case "follow" -> "Pratite korisnika.";
            case "unfollow" -> "Više ne pratite korisnika.";
            case "block" -> "Korisnik je blokiran.";
            default -> "Korisnik je odblokiran.";
        };
        return J.obj("success", msg);
    }

    // ------------------------------------------------------------ notifications

    private JsonObject notificationJson(JsonObject n) {
        JsonObject from = J.has(n, "from_user_id") ? user(J.l(n, "from_user_id")) : null;
        JsonObject c = J.has(n, "comment_id") ? st().byId("comments", J.l(n, "comment_id")) : null;
        JsonObject uc = c == null ? null : J.obj("id", J.l(c, "id"), "article_id", J.l(c, "article_id"), "user_id", J.s(c, "user_id"),
                "text", J.s(c, "text"), "text_with_mentions", J.s(c, "text"));
        JsonObject data = J.obj("type", J.s(n, "type"), "comment", uc, "comments", uc == null ? new JsonArray() : J.arr(List.of(uc)),
                "user", uUser(from), "trans", J.obj("data", J.obj("username", J.s(from, "username"), "comment", J.s(c, "text"), "count", 1)));
        return J.obj("id", J.s(n, "id"), "read_at", J.s(n, "read_at"), "updated_at", J.s(n, "updated_at"), "data", data);
    }

    private JsonObject notifications(BackendServer.Req r) {
        List<JsonObject> list = st().where("notifications", "user_id", J.l(r.user(), "id"));
        list.sort(Comparator.comparing((JsonObject n) -> J.s(n, "updated_at")).reversed());
        // The app sends its 1-based page number as "offset".
        int pageNo = Math.max(1, r.qi("offset", 1));
        return J.obj("data", J.arr(page(list, (pageNo - 1) * NOTIFICATION_PAGE, NOTIFICATION_PAGE), this::notificationJson), "per_page", NOTIFICATION_PAGE,
                "total", list.size(), "current_page", pageNo);
    }

    private JsonObject pushToken(BackendServer.Req r, boolean withUser) {
        String token = r.q("token");
        if (token == null || token.isEmpty()) throw err(422, "Token je obavezan.");
        JsonObject t = st().first("firebase_tokens", "token", token);
        if (t == null) t = st().insert("firebase_tokens", J.obj("token", token, "created_at", J.now()));
        if (withUser) t.addProperty("user_id", J.l(r.user(), "id")); else t.remove("user_id");
        return J.obj("success", true);
    }

    // ------------------------------------------------------------ favourites (standings ids)

    private JsonObject favourites(JsonObject u) {
        JsonArray settings = new JsonArray();
        for (JsonObject f : J.objects(J.a(u, "favourites"))) {
            long sport = J.l(f, "sport_id"), country = J.l(f, "category_id"), tour = J.l(f, "tournament_id"), comp = J.l(f, "competitor_id");
            JsonObject club = competitor(comp);
            JsonObject s = J.obj("sport_id", sport, "category_id", country, "tournament_id", tour, "competitor_id", comp, "main", J.l(f, "main"),
                    "name", J.s(club, "name"), "tag", J.s(club, "tag"),
                    "categories", J.arr(standingCountries(sport), c -> tagFav(c, catTag(c))),
                    "tournaments", J.arr(standingTournaments(country), t -> tagFav(t, J.s(t, "tag"))),
                    "competitors", J.arr(tournamentCompetitors(tour), c -> tagFav(c, J.s(c, "tag"))));
            if (J.has(f, "subscribed")) s.addProperty("subscribed", J.l(f, "subscribed"));
            if (J.has(f, "subscribed_important")) s.addProperty("subscribed_important", J.l(f, "subscribed_important"));
            settings.add(s);
        }
        return J.obj("settings", settings, "sports", J.arr(standingSports(), c -> J.put(tagFav(c, catTag(c)), "id", srSport(c))));
    }

    private JsonObject saveFavourites(BackendServer.Req r) {
        JsonObject u = r.user(), b = r.body();
        List<Long> sports = J.longs(J.a(b, "sport_id")), cats = J.longs(J.a(b, "category_id")), tours = J.longs(J.a(b, "tournament_id")),
                comps = J.longs(J.a(b, "competitor_id")), subs = column(J.a(b, "subscribed")), imp = column(J.a(b, "subscribed_important"));
        long main = J.l(b, "main", -1);
        JsonArray out = new JsonArray();
        for (int i = 0; i < comps.size(); i++) {
            JsonObject club = competitor(comps.get(i));
            if (club == null) throw err(422, "Odaberite klub za svaki favorit.");
            JsonObject f = J.obj("sport_id", i < sports.size() ? sports.get(i) : 0, "category_id", i < cats.size() ? cats.get(i) : 0,
                    "tournament_id", i < tours.size() ? tours.get(i) : 0, "competitor_id", comps.get(i), "main", i == main ? 1 : 0,
                    "subscribed", i < subs.size() ? subs.get(i) : Long.valueOf(0), "subscribed_important", i < imp.size() ? imp.get(i) : Long.valueOf(0));
            out.add(f);
        }
        u.add("favourites", out);
        return ok("Favoriti su sačuvani.");
    }

    /** A positional list: a null entry (a flag never set) keeps its place, so later entries stay with their favourite. */
    private static List<Long> column(JsonArray a) {
        List<Long> out = new ArrayList<>();
        if (a != null) for (com.google.gson.JsonElement e : a) out.add(e.isJsonNull() ? null : e.getAsLong());
        return out;
    }

    // ------------------------------------------------------------ tags (news category ids) and themes

    private static final int TAG_SLOTS = 3;

    private JsonObject tagSlot(long id) {
        JsonObject c = id == 0 ? null : cat(id);
        if (c == null) return J.obj("sport_id", 0, "tournament_id", 0, "categories", new JsonArray(), "tournaments", new JsonArray());
        JsonObject root = root(c);
        long rootId = J.l(root, "id");
        if (rootId == id) return J.obj("sport_id", id, "tournament_id", 0, "categories", new JsonArray(), "tournaments", new JsonArray());
        long parent = J.l(c, "parent_id");
        boolean underCountry = parent != rootId;
        long categoryId = underCountry ? parent : id, tournamentId = underCountry ? id : 0;
        return J.obj("sport_id", rootId, "category_id", categoryId, "tournament_id", tournamentId, "name", J.s(c, "name"), "tag", catTag(c),
                "categories", J.arr(children(rootId), x -> tagFav(x, catTag(x))),
                "tournaments", J.arr(children(categoryId), x -> "club".equals(J.s(x, "type")) ? null : tagFav(x, catTag(x))));
    }

    private JsonObject tags(JsonObject u) {
        List<Long> ids = new ArrayList<>(J.longs(J.a(u, "tags")));
        while (ids.size() < TAG_SLOTS) ids.add(0L);
        return J.obj("settings", J.arr(ids.subList(0, TAG_SLOTS), this::tagSlot),
                "sports", J.arr(st().where("categories", c -> "sport".equals(J.s(c, "type"))), c -> tagFav(c, catTag(c))));
    }

    private JsonObject saveTags(BackendServer.Req r) {
        JsonObject u = r.user();
        Set<Long> ids = new LinkedHashSet<>();
        for (long id : J.longs(J.a(r.body(), "selected"))) {
            if (id == 0) continue;
            if (cat(id) == null) throw err(422, "Kategorija " + id + " ne postoji.");
            ids.add(id);
        }
        List<Long> list = new ArrayList<>(ids);
        if (list.size() > TAG_SLOTS) list = list.subList(0, TAG_SLOTS);
        u.add("tags", J.arr(list));
        return ok("Teme su sačuvane.");
    }

    private JsonObject themes(JsonObject u) {
        List<Long> ids = J.longs(J.a(u, "tags"));
        ids.removeIf(x -> x == 0 || cat(x) == null);
        Set<String> slugs = new LinkedHashSet<>();
        for (long id : ids) slugs.add(catTag(cat(id)));
        List<JsonObject> arts = new ArrayList<>();
        for (JsonObject a : publishedArticles()) for (long id : ids) if (within(J.l(a, "category_id"), id)) { arts.add(a); break; }
        JsonObject main = null;
        for (JsonObject f : J.objects(J.a(u, "favourites"))) if (main == null || J.l(f, "main") == 1) main = f;
        JsonArray clubs = new JsonArray();
        for (JsonObject f : J.objects(J.a(u, "favourites"))) { JsonObject c = competitor(J.l(f, "competitor_id")); if (c != null) clubs.add(clubJson(c)); }
        return J.obj("user_articles", J.arr(page(arts, 0, 100), a -> articleJson(a, false)), "user_tags_slug", String.join(",", slugs),
                "user_tournament", main == null ? null : J.obj("id", J.l(main, "tournament_id")), "user_competitors", clubs);
    }
}
