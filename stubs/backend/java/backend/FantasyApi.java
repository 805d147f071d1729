// Stand-in for the app's backend (sport.sport.ba): the fantasy league — teams, picks within the
// budget, substitutions, transfers and their point cost, rounds, points computed from match events,
// dream team, leagues with join codes, sponsors.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class FantasyApi extends Api {
    static final String F = "/api/fantasy/v1/";
    static final String[] POS = {"GK", "DF", "MF", "FW"};
    static final Map<String, Integer> COUNT = Map.of("GK", 2, "DF", 5, "MF", 5, "FW", 3);
    static final Map<String, Integer> STARTERS = Map.of("GK", 1, "DF", 4, "MF", 4, "FW", 2);
    static final Map<String, Integer> MIN_ON_PITCH = Map.of("GK", 1, "DF", 3, "MF", 2, "FW", 1);
    static final int LEAGUE_PAGE = 20;

    FantasyApi(BackendServer s) { super(s); }

    @Override
    void register() {
        on("GET " + F + "sponsors", r -> st().cfg("sponsors"));
        on("GET " + F + "sponsors/input-settings", r -> st().cfg("betting_input"));
        on("GET " + F + "info/round", r -> roundJson(infoRound()));
        on("GET " + F + "my/points/round", r -> roundJson(pointsRound()));
        on("GET " + F + "my/team", r -> {
            JsonObject t = team(r, false);
            return teamJson(t, null, String.valueOf(r.q("scopes")).contains("players"), false, false);
        });
        on("GET " + F + "teams/{id}", this::teamById);
        on("GET " + F + "my/profile", r -> profileJson(team(r, false)));
        on("POST " + F + "my/profile", this::createTeam);
        on("DELETE " + F + "my/profile", this::deactivate);
        on("GET " + F + "players", this::pool);
        on("GET " + F + "players/dream-team", this::dreamTeam);
        on("GET " + F + "players/{player}/points/{round}", this::playerPoints);
        on("GET " + F + "my/players", r -> J.obj("data", squadJson(team(r, false), null)));
        on("GET " + F + "my/players/auto-pick", this::autoPick);
        on("PUT " + F + "my/team/players", this::updatePlayers);
        on("POST " + F + "my/team/players", this::updatePlayers);
        on("POST " + F + "my/transfers", this::activate);
        on("PUT " + F + "my/transfers", r -> applyTransfers(r, false));
        on("POST " + F + "my/transfers/check", r -> applyTransfers(r, true));
        on("DELETE " + F + "my/transfers", this::resetTransfers);
        on("GET " + F + "my/leagues", r -> {
            JsonObject t = myTeam(r.user());
            List<JsonObject> ls = t == null ? List.of() : st().where("fantasy_leagues", l -> members(l).contains(t));
            return J.obj("data", J.arr(page(ls, 0, r.qi("limit", 1000)), l -> leagueJson(l, t)));
        });
        on("GET " + F + "my/leagues/{id}", this::leagueTable);
        on("POST " + F + "my/leagues", this::createLeague);
        on("PUT " + F + "my/leagues/{id}", this::renameLeague);
        on("POST " + F + "my/leagues/{id}", this::renameLeague);
        on("DELETE " + F + "my/league/{id}/leave", this::leaveLeague);
        on("POST " + F + "my/league/{id}/invite", this::invite);
        on("POST " + F + "leagues/{code}/join", this::join);
    }

    private JsonObject cfg() { return st().cfg("fantasy"); }

    // ------------------------------------------------------------ rounds

    private List<JsonObject> rounds() {
        List<JsonObject> l = st().all("fantasy_rounds");
        l.sort(Comparator.comparingLong(x -> J.l(x, "round_num")));
        return l;
    }

    /** The round whose deadline is next (the one picks and transfers count for). */
    JsonObject infoRound() {
        String now = J.now();
        for (JsonObject r : rounds()) if (J.s(r, "lock_down").compareTo(now) > 0) return r;
        return rounds().get(rounds().size() - 1);
    }

    /** The latest round that has started (the one points are shown for). */
    JsonObject pointsRound() {
        String now = J.now();
        JsonObject best = rounds().get(0);
        for (JsonObject r : rounds()) if (J.s(r, "end_date").compareTo(now) < 0) best = r;
        return best;
    }

    private JsonObject round(Integer id) {
        if (id == null) return pointsRound();
        JsonObject r = st().byId("fantasy_rounds", id);
        if (r == null) throw err(404, "Kolo ne postoji.");
        return r;
    }

    private static JsonObject roundBrief(JsonObject r) {
        return J.pick(r, "id", "name", "round_num", "start_date", "end_date", "lock_down");
    }

    private JsonObject roundJson(JsonObject r) {
        JsonObject o = roundBrief(r);
        List<JsonObject> all = rounds();
        int i = all.indexOf(r);
        o.add("previous", i > 0 ? roundBrief(all.get(i - 1)) : null);
        o.add("next", i >= 0 && i + 1 < all.size() ? roundBrief(all.get(i + 1)) : null);
        return o;
    }

    // ------------------------------------------------------------ points from match events

    private List<JsonObject> roundMatches(JsonObject round) {
        long t = J.l(cfg(), "tournament_id"), s = J.l(cfg(), "season_id");
        return st().where("matches", m -> J.l(m, "tournament_id") == t && J.l(m, "season_id") == s
                && J.l(m, "round_num") == J.l(round, "round_num") && "closed".equals(J.s(m, "status")));
    }

    private JsonObject matchOf(JsonObject p, JsonObject round) {
        long club = J.l(p, "competitor_id");
        for (JsonObject m : roundMatches(round))
            if (J.l(m, "home_competitor_id") == club || J.l(m, "away_competitor_id") == club) return m;
        return null;
    }

    /** Breakdown [description, points] of one player's round: appearance, goals, clean sheet, cards. */
    private List<Object[]> breakdown(JsonObject p, JsonObject round) {
        List<Object[]> out = new ArrayList<>();
        JsonObject m = matchOf(p, round);
        if (m == null) return out;
        JsonObject pts = J.o(cfg(), "points");
        long pid = J.l(p, "id");
        String pos = J.s(p, "position");
        out.add(new Object[]{"Nastup", J.l(pts, "appearance")});
        int goals = 0, yc = 0, rc = 0;
        for (JsonObject e : J.objects(J.a(m, "events"))) {
            if (J.l(e, "player_id") != pid) continue;
            switch (String.valueOf(J.s(e, "type"))) {
                case "goal" -> goals++;
                case "yellow_card" -> yc++;
                case "red_card", "yellow_red_card" -> rc++;
                default -> { }
            }
        }
        if (goals > 0) out.add(new Object[]{"Golovi (" + goals + ")", goals * J.l(pts, "goal_" + pos)});
        boolean home = J.l(m, "home_competitor_id") == J.l(p, "competitor_id");
        if (J.l(m, home ? "away_score" : "home_score") == 0 && J.has(pts, "clean_sheet_" + pos))
            out.add(new Object[]{"Čista mreža", J.l(pts, "clean_sheet_" + pos)});
        if (yc > 0) out.add(new Object[]{"Žuti karton", yc * J.l(pts, "yellow_card")});
        if (rc > 0) out.add(new Object[]{"Crveni karton", rc * J.l(pts, "red_card")});
        return out;
    }

    private long roundPoints(JsonObject p, JsonObject round) {
        long s = 0;
        for (Object[] b : breakdown(p, round)) s += (Long) b[1];
        return s;
    }

    private long seasonPoints(JsonObject p) {
        long s = 0;
        for (JsonObject r : rounds()) s += roundPoints(p, r);
        return s;
    }

    private boolean counts(JsonObject team, JsonObject round) {
        return J.s(round, "lock_down").compareTo(J.s(team, "created_at")) >= 0 && !roundMatches(round).isEmpty();
    }

    private long teamRoundPoints(JsonObject team, JsonObject round) {
        if (!counts(team, round)) return 0;
        long s = 0;
        for (JsonObject e : squadFor(team, round)) {
            if (!J.b(e, "is_starter")) continue;
            long pts = roundPoints(player(J.l(e, "player_id")), round);
            s += J.b(e, "is_captain") ? 2 * pts : pts;
        }
        return s;
    }

    /** Total: points of every round the team took part in, minus transfer costs; upTo limits the rounds. */
    private long teamTotal(JsonObject team, JsonObject upTo) {
        long s = 0;
        for (JsonObject r : rounds()) {
            if (upTo != null && J.l(r, "round_num") > J.l(upTo, "round_num")) break;
            s += teamRoundPoints(team, r);
        }
        for (JsonObject t : J.objects(J.a(team, "transfers"))) {
            JsonObject r = st().byId("fantasy_rounds", J.l(t, "round_id"));
            if (upTo == null || r == null || J.l(r, "round_num") <= J.l(upTo, "round_num")) s -= J.l(t, "points");
        }
        return s;
    }

    private List<JsonObject> activeTeams() { return st().where("fantasy_teams", t -> "active".equals(J.s(t, "status"))); }

    /** Ranks (1-based) of the teams now and before the latest scored round. */
    private Map<JsonObject, long[]> ranks(List<JsonObject> teams) {
        JsonObject last = pointsRound(), before = null;
        for (JsonObject r : rounds()) if (J.l(r, "round_num") < J.l(last, "round_num")) before = r;
        Map<JsonObject, long[]> out = new LinkedHashMap<>();
        List<JsonObject> now = new ArrayList<>(teams), prev = new ArrayList<>(teams);
        Map<JsonObject, Long> totNow = new HashMap<>(), totPrev = new HashMap<>();
        for (JsonObject t : teams) { totNow.put(t, teamTotal(t, null)); totPrev.put(t, before == null ? 0 : teamTotal(t, before)); }
        now.sort(Comparator.comparingLong((JsonObject t) -> -totNow.get(t)).thenComparingLong(t -> J.l(t, "id")));
        prev.sort(Comparator.comparingLong((JsonObject t) -> -totPrev.get(t)).thenComparingLong(t -> J.l(t, "id")));
        for (int i = 0; i < now.size(); i++) {
            JsonObject t = now.get(i);
            out.put(t, new long[]{i + 1, before == null ? 0 : prev.indexOf(t) + 1 - (i + 1), totNow.get(t)});
        }
        return out;
    }

    // ------------------------------------------------------------ teams and players JSON

    JsonObject myTeam(JsonObject user) { return st().first("fantasy_teams", "user_id", J.l(user, "id")); }

    private JsonObject team(BackendServer.Req r, boolean mustBeActive) {
        JsonObject t = myTeam(r.user());
        if (t == null) throw err(404, "Nemate fantasy tim.");
        if (mustBeActive && !"active".equals(J.s(t, "status"))) throw err(422, "Tim nije aktiviran.");
        return t;
    }

    private List<JsonObject> squad(JsonObject team) { return J.objects(J.a(team, "squad")); }

    /** The line-up a round was played with: its snapshot once the round is locked, else the current squad. */
    private List<JsonObject> squadFor(JsonObject team, JsonObject round) {
        JsonObject h = J.o(team, "history");
        return round != null && h != null && h.has(J.s(round, "id")) ? J.objects(h.getAsJsonArray(J.s(round, "id"))) : squad(team);
    }

    /** Before the squad changes, keep a copy of it for every locked round that has none yet. */
    private void freeze(JsonObject team) {
        if (!"active".equals(J.s(team, "status"))) return;
        if (J.o(team, "history") == null) team.add("history", new JsonObject());
        JsonObject h = J.o(team, "history");
        String now = J.now();
        for (JsonObject r : rounds())
            if (J.s(r, "lock_down").compareTo(now) <= 0 && J.s(r, "lock_down").compareTo(J.s(team, "created_at")) >= 0 && !h.has(J.s(r, "id")))
                h.add(J.s(r, "id"), J.a(team, "squad").deepCopy());
    }

    private long squadValue(JsonObject team) {
        long v = 0;
        for (JsonObject e : squad(team)) v += J.l(player(J.l(e, "player_id")), "value");
        return v;
    }

    private JsonObject profileJson(JsonObject team) {
        JsonObject u = user(J.l(team, "user_id"));
        return J.obj("id", J.l(u, "id"), "name", J.has(u, "name") ? J.s(u, "name") : J.s(u, "username"), "username", J.s(u, "username"),
                "amount", J.l(cfg(), "budget") - squadValue(team));
    }

    JsonObject playerJson(JsonObject p) {
        JsonObject c = competitor(J.l(p, "competitor_id"));
        String pos = J.s(p, "position");
        int posIdx = java.util.Arrays.asList(POS).indexOf(pos);
        return J.obj("id", J.l(p, "id"), "name", fullName(p), "first_name", J.s(p, "first_name"), "last_name", J.s(p, "last_name"),
                "position_id", posIdx + 1, "position_desc", pos, "competitor_id", J.l(p, "competitor_id"), "photo", J.s(p, "photo"),
                "value", J.l(p, "value"), "points", seasonPoints(p), "tag", J.s(p, "tag"),
                "competitor", J.pick(c, "id", "name", "short_name", "abbreviation", "logo", "color", "shirt", "shirt_gk", "tag"));
    }

    private JsonObject entryJson(JsonObject e, JsonObject round) {
        JsonObject o = playerJson(player(J.l(e, "player_id")));
        boolean starter = J.b(e, "is_starter");
        o.addProperty("order", J.l(e, "order"));
        o.addProperty("position", java.util.Arrays.asList(POS).indexOf(J.s(e, "position")));
        o.addProperty("is_starter", starter);
        o.addProperty("is_substitute", !starter);
        o.addProperty("order_substitute", starter ? 0 : J.l(e, "order_substitute"));
        o.addProperty("is_captain", J.b(e, "is_captain"));
        o.addProperty("is_vice_captain", J.b(e, "is_vice_captain"));
        if (round != null) {
            long pts = roundPoints(player(J.l(e, "player_id")), round);
            o.addProperty("points", J.b(e, "is_captain") ? 2 * pts : pts);
        }
        return o;
    }

    private JsonArray squadJson(JsonObject team, JsonObject round) {
        List<JsonObject> s = squadFor(team, round);
        s.sort(Comparator.comparingInt((JsonObject e) -> java.util.Arrays.asList(POS).indexOf(J.s(e, "position"))).thenComparingLong(e -> J.l(e, "order")));
        return J.arr(s, e -> entryJson(e, round));
    }

    private JsonObject teamJson(JsonObject team, JsonObject round, boolean players, boolean widgets, boolean roundPoints) {
        long[] rk = ranks(activeTeams()).getOrDefault(team, new long[]{0, 0, teamTotal(team, null)});
        JsonObject cur = infoRound();
        int transfers = 0;
        for (JsonObject t : J.objects(J.a(team, "transfers"))) if (J.l(t, "round_id") == J.l(cur, "id")) transfers++;
        JsonObject o = J.obj("team_id", J.l(team, "id"), "name", J.s(team, "name"), "user_id", J.s(team, "user_id"), "status", J.s(team, "status"),
                "rank", rk[0], "rank_val", rk[0] == 0 ? "-" : rk[0] + ".", "rank_difference", String.valueOf(rk[1]),
                "points", roundPoints && round != null ? teamRoundPoints(team, round) : rk[2], "transfers", transfers, "user", profileJson(team));
        if (widgets) o.add("widgets", J.obj("round", roundJson(round), "profile", profileJson(team), "resume", resume(round)));
        if (players) o.add("scopes", J.obj("players", J.obj("data", squadJson(team, roundPoints ? round : null))));
        return o;
    }

    /** Round summary over all active teams: average and best score, transfers, most bought/sold/captained. */
    private JsonObject resume(JsonObject round) {
        List<JsonObject> teams = activeTeams();
        long max = 0, sum = 0, n = 0, transfers = 0;
        Map<Long, Integer> bought = new HashMap<>(), sold = new HashMap<>(), captains = new HashMap<>();
        for (JsonObject t : teams) {
            if (!counts(t, round)) continue;
            long p = teamRoundPoints(t, round);
            max = Math.max(max, p); sum += p; n++;
            for (JsonObject e : squadFor(t, round)) if (J.b(e, "is_captain")) captains.merge(J.l(e, "player_id"), 1, Integer::sum);
            for (JsonObject tr : J.objects(J.a(t, "transfers"))) {
                if (J.l(tr, "round_id") != J.l(round, "id")) continue;
                transfers++;
                bought.merge(J.l(tr, "bought"), 1, Integer::sum);
                sold.merge(J.l(tr, "sold"), 1, Integer::sum);
            }
        }
        boolean over = J.s(round, "end_date").compareTo(J.now()) < 0;
        return J.obj("average_points", n == 0 ? 0 : Math.round(10.0 * sum / n) / 10.0, "max_points", max, "transfers_num", transfers,
                "captain", base(top(captains)), "player_bought", base(top(bought)), "player_sold", base(top(sold)),
                "updated_at", n == 0 ? null : over ? J.s(round, "end_date") : J.now());
    }

    private static Long top(Map<Long, Integer> m) {
        return m.entrySet().stream().max(Map.Entry.<Long, Integer>comparingByValue().thenComparing(Map.Entry.comparingByKey(Comparator.reverseOrder())))
                .map(Map.Entry::getKey).orElse(null);
    }

    private JsonObject base(Long playerId) {
        JsonObject p = playerId == null ? null : player(playerId);
        return p == null ? null : J.obj("id", J.l(p, "id"), "name", fullName(p), "number", J.l(p, "number"));
    }

    /** UserProfile.fantasy.team for public profiles. */
    JsonObject profileSummary(JsonObject team) {
        long[] rk = ranks(activeTeams()).getOrDefault(team, new long[]{0, 0, 0});
        return J.obj("name", J.s(team, "name"), "value", String.valueOf(squadValue(team)), "points", rk[2], "rank", rk[0], "difference", rk[1]);
    }

    private Object teamById(BackendServer.Req r) {
        JsonObject t = st().byId("fantasy_teams", r.pl("id"));
        if (t == null) throw err(404, "Tim ne postoji.");
        JsonObject round = round(r.qInt("round_id"));
        boolean players = String.valueOf(r.q("scopes")).contains("players");
        boolean widgets = r.q("widgets") != null && !r.q("widgets").isEmpty();
        return teamJson(t, round, players, widgets, r.qi("points", 0) == 1);
    }

    // ------------------------------------------------------------ player pool, points, dream team

    private List<JsonObject> poolPlayers() {
        long club = J.l(cfg(), "tournament_id");
        return st().where("players", p -> J.has(p, "value") && J.longs(J.a(competitor(J.l(p, "competitor_id")), "tournaments")).contains(club));
    }

    private Object pool(BackendServer.Req r) {
        int pos = r.qi("position_id", 0);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : poolPlayers()) if (pos == 0 || POS[pos - 1].equals(J.s(p, "position"))) l.add(p);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : l) out.add(playerJson(p));
        out.sort(Comparator.comparingLong((JsonObject o) -> -J.l(o, "points")).thenComparingLong(o -> -J.l(o, "value")));
        return J.obj("data", J.arr(page(out, 0, r.qi("limit", 1000))));
    }

    private Object playerPoints(BackendServer.Req r) {
        JsonObject p = player(r.pl("player"));
        if (p == null || !J.has(p, "value")) throw err(404, "Igrač ne postoji.");
        JsonObject round = round((int) r.pl("round"));
        JsonObject m = matchOf(p, round);
        JsonObject match = null;
        if (m != null) {
            JsonObject h = competitor(J.l(m, "home_competitor_id")), a = competitor(J.l(m, "away_competitor_id"));
            match = J.obj("home_competitor_short_name", J.s(h, "short_name"), "away_competitor_short_name", J.s(a, "short_name"),
                    "result_formatted", J.l(m, "home_score") + ":" + J.l(m, "away_score"));
        }
        JsonObject player = playerJson(p);
        player.addProperty("points", roundPoints(p, round));
        return J.obj("fantasyMatch", match, "player", player,
                "points", J.obj("data", J.arr(breakdown(p, round), b -> J.obj("type_desc", b[0], "points", b[1]))));
    }

    private Object dreamTeam(BackendServer.Req r) {
        JsonObject round = round(r.qInt("round_id"));
        JsonArray data = new JsonArray();
        long total = 0;
        JsonObject captain = null;
        for (String pos : POS) {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : poolPlayers()) if (pos.equals(J.s(p, "position"))) l.add(p);
            l.sort(Comparator.comparingLong((JsonObject p) -> -roundPoints(p, round)).thenComparingLong(p -> -J.l(p, "value")));
            for (int i = 0; i < STARTERS.get(pos) && i < l.size(); i++) {
                JsonObject p = l.get(i);
                JsonObject o = playerJson(p);
                long pts = roundPoints(p, round);
                total += pts;
                o.addProperty("points", pts);
                o.addProperty("order", i + 1);
                o.addProperty("position", java.util.Arrays.asList(POS).indexOf(pos));
                o.addProperty("is_starter", true);
                o.addProperty("is_substitute", false);
                o.addProperty("is_captain", false);
                o.addProperty("is_vice_captain", false);
                if (captain == null || pts > J.l(captain, "points")) captain = o;
                data.add(o);
            }
        }
        if (captain != null) captain.addProperty("is_captain", true);
        JsonObject widgets = J.obj("round", roundJson(round), "resume", resume(round));
        if (String.valueOf(r.q("widgets")).isEmpty() || r.q("widgets") == null) widgets = null;
        return J.obj("team_id", 0, "name", "Tim kola: " + J.s(round, "name"), "status", "active", "points", total, "rank", 0,
                "widgets", widgets, "scopes", J.obj("players", J.obj("data", data)));
    }

    // ------------------------------------------------------------ squads: parse, check, build

    private record Pick(String pos, int order, long id) { }

    private List<Pick> parse(String p) {
        List<Pick> out = new ArrayList<>();
        if (p == null || p.isBlank()) return out;
        for (String part : p.split(",")) {
            String[] f = part.trim().split("-");
            if (f.length != 3) throw err(422, "Neispravan zapis igrača: " + part);
            int order;
            try { order = f[1].equals("null") ? 0 : Integer.parseInt(f[1]); } catch (NumberFormatException e) { order = 0; }
            try { out.add(new Pick(f[0], order, Long.parseLong(f[2]))); } catch (NumberFormatException e) { throw err(422, "Neispravan igrač: " + part); }
        }
        return out;
    }

    /** Checks a full squad: 15 distinct pool players, 2/5/5/3 by position, club limit and budget. */
    private void checkSquad(List<Pick> picks) {
        if (picks.size() != 15) throw err(422, "Tim mora imati tačno 15 igrača.");
        Set<Long> ids = new HashSet<>();
        Map<String, Integer> perPos = new HashMap<>();
        Map<Long, Integer> perClub = new HashMap<>();
        long value = 0;
        Set<Long> pool = new HashSet<>();
        for (JsonObject p : poolPlayers()) pool.add(J.l(p, "id"));
        for (Pick k : picks) {
            JsonObject p = player(k.id);
            if (p == null || !pool.contains(k.id)) throw err(422, "Igrač " + k.id + " nije u fantasy ligi.");
            if (!k.pos.equals(J.s(p, "position"))) throw err(422, fullName(p) + " ne igra na poziciji " + k.pos + ".");
            if (!ids.add(k.id)) throw err(422, fullName(p) + " je izabran više puta.");
            perPos.merge(k.pos, 1, Integer::sum);
            perClub.merge(J.l(p, "competitor_id"), 1, Integer::sum);
            value += J.l(p, "value");
        }
        for (String pos : POS) if (perPos.getOrDefault(pos, 0) != COUNT.get(pos))
            throw err(422, "Potrebno je " + COUNT.get(pos) + " igrača na poziciji " + pos + ".");
        long max = J.l(cfg(), "max_per_club");
        for (Map.Entry<Long, Integer> e : perClub.entrySet()) if (e.getValue() > max)
            throw err(422, "Najviše " + max + " igrača iz kluba " + J.s(competitor(e.getKey()), "name") + ".");
        if (value > J.l(cfg(), "budget")) throw err(422, "Vrijednost tima (" + value + ") prelazi budžet od " + J.l(cfg(), "budget") + ".");
    }

    /** Orders 1..n per position: starters first (by order), then substitutes. */
    private static void renumber(List<JsonObject> squad) {
        for (String pos : POS) {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject e : squad) if (pos.equals(J.s(e, "position"))) l.add(e);
            l.sort(Comparator.comparing((JsonObject e) -> !J.b(e, "is_starter")).thenComparingLong(e -> J.l(e, "order")));
            for (int i = 0; i < l.size(); i++) l.get(i).addProperty("order", i + 1);
        }
    }

    private static void checkFormation(List<JsonObject> squad) {
        Map<String, Integer> on = new HashMap<>();
        int starters = 0;
        for (JsonObject e : squad) if (J.b(e, "is_starter")) { on.merge(J.s(e, "position"), 1, Integer::sum); starters++; }
        if (starters != 11) throw err(422, "Na terenu mora biti 11 igrača.");
        if (on.getOrDefault("GK", 0) != 1) throw err(422, "Na terenu mora biti tačno jedan golman.");
        for (String pos : POS) if (on.getOrDefault(pos, 0) < MIN_ON_PITCH.get(pos))
            throw err(422, "Na terenu mora biti najmanje " + MIN_ON_PITCH.get(pos) + " igrača na poziciji " + pos + ".");
    }

    /** Captain and vice captain must be starters; when one is missing, the most valuable starters take the roles. */
    private void fixCaptains(List<JsonObject> squad) {
        List<JsonObject> starters = new ArrayList<>();
        for (JsonObject e : squad) if (J.b(e, "is_starter")) starters.add(e); else { e.addProperty("is_captain", false); e.addProperty("is_vice_captain", false); }
        starters.sort(Comparator.comparingLong((JsonObject e) -> -J.l(player(J.l(e, "player_id")), "value")));
        if (starters.stream().noneMatch(e -> J.b(e, "is_captain")))
            for (JsonObject e : starters) if (!J.b(e, "is_vice_captain")) { e.addProperty("is_captain", true); break; }
        if (starters.stream().noneMatch(e -> J.b(e, "is_vice_captain")))
            for (JsonObject e : starters) if (!J.b(e, "is_captain")) { e.addProperty("is_vice_captain", true); break; }
    }

    private Object activate(BackendServer.Req r) {
        JsonObject team = team(r, false);
        if ("active".equals(J.s(team, "status"))) throw err(422, "Tim je već aktiviran; koristite transfere.");
        List<Pick> picks = parse(r.q("p"));
        checkSquad(picks);
        JsonArray squad = new JsonArray();
        int subOrder = 1; // bench order: the substitute keeper 0, outfield substitutes 1..3
        for (String pos : POS) {
            List<Pick> l = new ArrayList<>();
            for (Pick k : picks) if (k.pos.equals(pos)) l.add(k);
            l.sort(Comparator.comparingInt(Pick::order));
            for (int i = 0; i < l.size(); i++) {
                boolean starter = i < STARTERS.get(pos);
                squad.add(J.obj("player_id", l.get(i).id, "position", pos, "order", i + 1, "is_starter", starter,
                        "order_substitute", starter || pos.equals("GK") ? 0 : subOrder++, "is_captain", false, "is_vice_captain", false));
            }
        }
        List<JsonObject> s = J.objects(squad);
        fixCaptains(s);
        team.add("squad", squad);
        team.addProperty("status", "active");
        team.addProperty("activated_at", J.now());
        return J.obj("success", "Tim je aktiviran.", "amount", J.obj("total", J.l(cfg(), "budget"), "remain", J.l(cfg(), "budget") - squadValue(team)));
    }

    private Object updatePlayers(BackendServer.Req r) {
        JsonObject team = team(r, true);
        List<JsonObject> squad = new ArrayList<>();
        for (JsonObject e : squad(team)) squad.add(e.deepCopy());
        Map<Long, JsonObject> byId = new HashMap<>();
        for (JsonObject e : squad) byId.put(J.l(e, "player_id"), e);
        String subs = r.q("s");
        if (subs != null && !subs.isBlank()) for (String pair : subs.split(",")) {
            String[] f = pair.trim().split("-");
            if (f.length != 2) throw err(422, "Neispravna izmjena: " + pair);
            JsonObject a = byId.get(Long.parseLong(f[0])), b = byId.get(Long.parseLong(f[1]));
            if (a == null || b == null) throw err(422, "Izmjena sadrži igrača koji nije u timu.");
            boolean as = J.b(a, "is_starter"), bs = J.b(b, "is_starter");
            if (as == bs && as) throw err(422, "Oba igrača su na terenu.");
            if (!as && !bs) {
                long o = J.l(a, "order_substitute");
                a.addProperty("order_substitute", J.l(b, "order_substitute"));
                b.addProperty("order_substitute", o);
            } else {
                JsonObject in = as ? b : a, out = as ? a : b;
                in.addProperty("is_starter", true);
                out.addProperty("is_starter", false);
                out.addProperty("order_substitute", J.l(in, "order_substitute"));
                in.addProperty("order_substitute", 0);
                if (J.s(in, "position").equals(J.s(out, "position"))) {
                    long o = J.l(in, "order");
                    in.addProperty("order", J.l(out, "order"));
                    out.addProperty("order", o);
                }
            }
        }
        Integer c = r.qInt("c"), v = r.qInt("v");
        if (c != null) {
            JsonObject e = byId.get(c.longValue());
            if (e == null || !J.b(e, "is_starter")) throw err(422, "Kapiten mora biti na terenu.");
            for (JsonObject x : squad) x.addProperty("is_captain", x == e);
            e.addProperty("is_vice_captain", false);
        }
        if (v != null) {
            JsonObject e = byId.get(v.longValue());
            if (e == null || !J.b(e, "is_starter")) throw err(422, "Zamjenik kapitena mora biti na terenu.");
            if (J.b(e, "is_captain")) throw err(422, "Kapiten i zamjenik moraju biti različiti igrači.");
            for (JsonObject x : squad) x.addProperty("is_vice_captain", x == e);
        }
        checkFormation(squad);
        fixCaptains(squad);
        renumber(squad);
        freeze(team);
        team.add("squad", J.arr(squad));
        return J.obj("data", squadJson(team, null));
    }

    /** Transfers: check (dry run, returns the cost) or apply the squad in p. */
    private Object applyTransfers(BackendServer.Req r, boolean dryRun) {
        JsonObject team = team(r, true);
        JsonObject round = infoRound();
        if (J.s(round, "lock_down").compareTo(J.now()) <= 0) throw err(422, "Transferi su zaključani.");
        List<Pick> picks = parse(r.q("p"));
        checkSquad(picks);
        List<JsonObject> old = squad(team);
        Set<Long> newIds = new HashSet<>(), oldIds = new HashSet<>();
        for (Pick k : picks) newIds.add(k.id);
        for (JsonObject e : old) oldIds.add(J.l(e, "player_id"));
        List<JsonObject> soldLeft = new ArrayList<>();
        for (JsonObject e : old) if (!newIds.contains(J.l(e, "player_id"))) soldLeft.add(e);
        List<long[]> moves = new ArrayList<>(); // {sold, bought}
        List<JsonObject> squad = new ArrayList<>();
        for (Pick k : picks) {
            JsonObject keep = null;
            for (JsonObject e : old) if (J.l(e, "player_id") == k.id) keep = e;
            if (keep != null) { squad.add(keep.deepCopy()); continue; }
            JsonObject slot = null;
            for (JsonObject e : soldLeft) if (e.get("position").getAsString().equals(k.pos) && J.l(e, "order") == k.order) slot = e;
            if (slot == null) for (JsonObject e : soldLeft) if (e.get("position").getAsString().equals(k.pos)) { slot = e; break; }
            if (slot == null) throw err(422, "Transfer mora zamijeniti igrača na istoj poziciji.");
            soldLeft.remove(slot);
            JsonObject n = slot.deepCopy();
            n.addProperty("player_id", k.id);
            squad.add(n);
            moves.add(new long[]{J.l(slot, "player_id"), k.id});
        }
        int made = 0;
        for (JsonObject t : J.objects(J.a(team, "transfers"))) if (J.l(t, "round_id") == J.l(round, "id")) made++;
        long free = Math.max(0, J.l(cfg(), "free_transfers") - made), cost = J.l(cfg(), "transfer_cost");
        JsonArray items = new JsonArray();
        long total = 0;
        for (int i = 0; i < moves.size(); i++) {
            long pts = i < free ? 0 : cost;
            total += pts;
            items.add(J.obj("sold", playerJson(player(moves.get(i)[0])), "bought", playerJson(player(moves.get(i)[1])), "points", -pts));
            if (!dryRun) J.a(team, "transfers").add(J.obj("round_id", J.l(round, "id"), "sold", moves.get(i)[0], "bought", moves.get(i)[1],
                    "points", pts, "created_at", J.now()));
        }
        if (dryRun) return J.obj("points", -total, "transfers", items);
        if (moves.isEmpty()) throw err(422, "Niste napravili nijedan transfer.");
        freeze(team);
        fixCaptains(squad);
        renumber(squad);
        team.add("squad", J.arr(squad));
        return J.obj("success", "Transferi su sačuvani.", "points", -total);
    }

    private Object resetTransfers(BackendServer.Req r) {
        JsonObject team = team(r, false);
        if (!"active".equals(J.s(team, "status"))) { team.add("squad", new JsonArray()); return ok("Izbor je poništen."); }
        JsonObject round = infoRound();
        JsonArray keep = new JsonArray();
        List<JsonObject> undo = new ArrayList<>();
        for (JsonObject t : J.objects(J.a(team, "transfers"))) if (J.l(t, "round_id") == J.l(round, "id")) undo.add(0, t); else keep.add(t);
        freeze(team);
        for (JsonObject t : undo)
            for (JsonObject e : squad(team)) if (J.l(e, "player_id") == J.l(t, "bought")) e.addProperty("player_id", J.l(t, "sold"));
        team.add("transfers", keep);
        return J.obj("success", "Poništeno transfera: " + undo.size() + ".");
    }

    /** Fills the whole squad (no r) or the slots listed in r ("POS-order-id"), within the budget and club limit. */
    private Object autoPick(BackendServer.Req r) {
        JsonObject team = team(r, false);
        long budget = J.l(cfg(), "budget"), max = J.l(cfg(), "max_per_club");
        String replace = r.q("r");
        List<Pick> slots = new ArrayList<>();
        Set<Long> taken = new HashSet<>();
        Map<Long, Integer> clubs = new HashMap<>();
        long spent = 0;
        if (replace == null || replace.isBlank() || !"active".equals(J.s(team, "status"))) {
            for (String pos : POS) for (int i = 1; i <= COUNT.get(pos); i++) slots.add(new Pick(pos, i, 0));
        } else {
            List<Pick> out = parse(replace);
            Set<Long> outIds = new HashSet<>();
            for (Pick k : out) outIds.add(k.id);
            for (JsonObject e : squad(team)) {
                long id = J.l(e, "player_id");
                taken.add(id);
                if (outIds.contains(id)) continue;
                JsonObject p = player(id);
                spent += J.l(p, "value");
                clubs.merge(J.l(p, "competitor_id"), 1, Integer::sum);
            }
            slots.addAll(out);
        }
        Map<Long, Long> pts = new HashMap<>();
        List<JsonObject> pool = poolPlayers();
        for (JsonObject p : pool) pts.put(J.l(p, "id"), seasonPoints(p));
        Map<String, List<JsonObject>> chosen = new LinkedHashMap<>();
        for (String pos : POS) chosen.put(pos, new ArrayList<>());
        for (int i = 0; i < slots.size(); i++) {
            Pick slot = slots.get(i);
            long reserve = 0;
            Set<Long> reserved = new HashSet<>(taken);
            for (int j = i + 1; j < slots.size(); j++) {
                JsonObject cheapest = null;
                for (JsonObject p : pool) if (slots.get(j).pos.equals(J.s(p, "position")) && !reserved.contains(J.l(p, "id"))
                        && (cheapest == null || J.l(p, "value") < J.l(cheapest, "value"))) cheapest = p;
                if (cheapest != null) { reserve += J.l(cheapest, "value"); reserved.add(J.l(cheapest, "id")); }
            }
            JsonObject pick = null;
            List<JsonObject> cands = new ArrayList<>();
            for (JsonObject p : pool) if (slot.pos.equals(J.s(p, "position")) && !taken.contains(J.l(p, "id"))
                    && clubs.getOrDefault(J.l(p, "competitor_id"), 0) < max) cands.add(p);
            cands.sort(Comparator.comparingLong((JsonObject p) -> -pts.get(J.l(p, "id"))).thenComparingLong(p -> -J.l(p, "value")));
            for (JsonObject p : cands) if (spent + J.l(p, "value") + reserve <= budget) { pick = p; break; }
            if (pick == null) pick = cands.stream().min(Comparator.comparingLong(p -> J.l(p, "value"))).orElse(null);
            if (pick == null) throw err(422, "Nema dovoljno igrača za poziciju " + slot.pos + ".");
            taken.add(J.l(pick, "id"));
            spent += J.l(pick, "value");
            clubs.merge(J.l(pick, "competitor_id"), 1, Integer::sum);
            JsonObject o = playerJson(pick);
            o.addProperty("order", slot.order);
            o.addProperty("position", java.util.Arrays.asList(POS).indexOf(slot.pos));
            chosen.get(slot.pos).add(o);
        }
        JsonObject players = new JsonObject();
        chosen.forEach((pos, l) -> players.add(pos, J.arr(l)));
        return J.obj("amount", J.obj("total", budget, "remain", budget - spent), "players", players);
    }

    // ------------------------------------------------------------ team lifecycle

    private Object createTeam(BackendServer.Req r) {
        JsonObject u = r.user();
        String name = r.q("name") == null ? "" : r.q("name").trim();
        if (name.length() < 3) throw err(422, "Naziv tima mora imati najmanje 3 znaka.");
        JsonObject existing = myTeam(u);
        if (st().first("fantasy_teams", t -> name.equalsIgnoreCase(J.s(t, "name")) && t != existing) != null) throw err(422, "Naziv tima je zauzet.");
        Integer club = r.qInt("competitor_id");
        if (club == null || tournamentCompetitors(J.l(cfg(), "tournament_id")).stream().noneMatch(c -> J.l(c, "id") == club))
            throw err(422, "Odaberite klub iz lige.");
        if (existing != null && "active".equals(J.s(existing, "status"))) throw err(422, "Već imate aktivan tim.");
        JsonObject t = existing != null ? existing : st().insert("fantasy_teams", J.obj("user_id", J.l(u, "id"), "status", "pending",
                "created_at", J.now(), "squad", new JsonArray(), "transfers", new JsonArray()));
        t.addProperty("name", name);
        t.addProperty("competitor_id", club);
        String betting = r.q("betting_username");
        if (betting != null && !betting.isBlank()) { t.addProperty("betting_username", betting.trim()); u.addProperty("betting_username", betting.trim()); }
        return J.obj("success", "Tim je kreiran.", "team_id", J.l(t, "id"));
    }

    private Object deactivate(BackendServer.Req r) {
        JsonObject t = team(r, false);
        long id = J.l(t, "id");
        for (JsonObject l : st().all("fantasy_leagues")) {
            JsonArray keep = new JsonArray();
            for (long m : J.longs(J.a(l, "members"))) if (m != id) keep.add(m);
            if (l.has("members")) l.add("members", keep);
        }
        st().remove("fantasy_teams", t);
        return ok("Tim je deaktiviran.");
    }

    // ------------------------------------------------------------ leagues

    private List<JsonObject> members(JsonObject league) {
        String scope = J.s(league, "scope");
        if ("all".equals(scope)) return activeTeams();
        if ("club".equals(scope)) return st().where("fantasy_teams", t -> "active".equals(J.s(t, "status")) && J.l(t, "competitor_id") == J.l(league, "competitor_id"));
        List<JsonObject> out = new ArrayList<>();
        for (long id : J.longs(J.a(league, "members"))) { JsonObject t = st().byId("fantasy_teams", id); if (t != null) out.add(t); }
        return out;
    }

    private JsonObject leagueJson(JsonObject l, JsonObject myTeam) {
        List<JsonObject> teams = members(l);
        long[] rk = myTeam == null ? null : ranks(teams).get(myTeam);
        boolean member = myTeam != null && teams.contains(myTeam);
        return J.obj("id", J.l(l, "id"), "status", J.s(l, "status"), "type", J.s(l, "type"), "name", J.s(l, "name"),
                "token", member && "private_".equals(J.s(l, "type")) ? J.s(l, "token") : null, "user_id", J.s(l, "user_id"),
                "teams_count", teams.size(), "rank_val", rk == null ? "-" : rk[0] + ".", "rank_difference", rk == null ? 0 : rk[1]);
    }

    private JsonObject league(BackendServer.Req r) {
        JsonObject l = st().byId("fantasy_leagues", r.pl("id"));
        if (l == null) throw err(404, "Liga ne postoji.");
        return l;
    }

    private Object leagueTable(BackendServer.Req r) {
        JsonObject l = league(r), mine = myTeam(r.user());
        List<JsonObject> teams = members(l);
        if ("private_".equals(J.s(l, "type")) && !teams.contains(mine)) throw err(403, "Niste član ove lige.");
        Map<JsonObject, long[]> rk = ranks(teams);
        List<JsonObject> ordered = new ArrayList<>(rk.keySet());
        int pageNo = Math.max(1, r.qi("page", 1));
        JsonArray data = J.arr(page(ordered, (pageNo - 1) * LEAGUE_PAGE, LEAGUE_PAGE), t -> {
            JsonObject o = teamJson(t, null, false, false, false);
            long[] x = rk.get(t);
            o.addProperty("rank", x[0]); o.addProperty("rank_val", x[0] + "."); o.addProperty("rank_difference", String.valueOf(x[1]));
            return o;
        });
        JsonObject o = leagueJson(l, mine);
        o.add("scopes", J.obj("teams", J.obj("pagination", J.obj("per_page", LEAGUE_PAGE, "total", teams.size(), "current_page", pageNo), "data", data)));
        return o;
    }

    private Object createLeague(BackendServer.Req r) {
        JsonObject team = team(r, true);
        String name = r.q("name") == null ? "" : r.q("name").trim();
        if (name.length() < 3) throw err(422, "Naziv lige mora imati najmanje 3 znaka.");
        String token;
        java.util.Random rnd = new java.util.Random();
        do {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 6; i++) b.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(rnd.nextInt(32)));
            token = b.toString();
        } while (st().first("fantasy_leagues", "token", token) != null);
        JsonObject l = st().insert("fantasy_leagues", J.obj("name", name, "type", "private_", "status", "active", "scope", "members",
                "token", token, "user_id", String.valueOf(J.l(r.user(), "id")), "members", J.arr(List.of(J.l(team, "id"))), "created_at", J.now()));
        return J.obj("success", "Liga je kreirana.", "data", leagueJson(l, team));
    }

    private Object renameLeague(BackendServer.Req r) {
        JsonObject l = league(r);
        if (!String.valueOf(J.l(r.user(), "id")).equals(J.s(l, "user_id"))) throw err(403, "Samo osnivač može urediti ligu.");
        String name = r.q("name") == null ? "" : r.q("name").trim();
        if (name.length() < 3) throw err(422, "Naziv lige mora imati najmanje 3 znaka.");
        l.addProperty("name", name);
        return J.obj("success", "Liga je preimenovana.", "data", leagueJson(l, myTeam(r.user())));
    }

    private Object leaveLeague(BackendServer.Req r) {
        JsonObject l = league(r), team = team(r, false);
        if (!"members".equals(J.s(l, "scope"))) throw err(422, "Javnu ligu nije moguće napustiti.");
        JsonArray keep = new JsonArray();
        boolean was = false;
        for (long id : J.longs(J.a(l, "members"))) if (id == J.l(team, "id")) was = true; else keep.add(id);
        if (!was) throw err(422, "Niste član ove lige.");
        l.add("members", keep);
        if (keep.isEmpty()) st().remove("fantasy_leagues", l);
        return ok("Napustili ste ligu.");
    }

    private Object invite(BackendServer.Req r) {
        JsonObject l = league(r), team = team(r, false);
        if (!members(l).contains(team)) throw err(403, "Niste član ove lige.");
        String email = r.q("email");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw err(422, "E-mail adresa nije ispravna.");
        // Only a fantasy_invites record is written, and this stub sends no e-mail, although the
        // reply below tells the user that the invitation was sent to that address.
        st().insert("fantasy_invites", J.obj("league_id", J.l(l, "id"), "email", email, "token", J.s(l, "token"), "from_user_id", J.l(r.user(), "id"), "created_at", J.now()));
        return ok("Pozivnica je poslana na " + email + ".");
    }

    private Object join(BackendServer.Req r) {
        JsonObject team = team(r, true);
        String code = r.p("code").trim();
        JsonObject l = st().first("fantasy_leagues", x -> code.equalsIgnoreCase(J.s(x, "token")));
        if (l == null) throw err(404, "Liga sa tim kodom ne postoji.");
        if (J.longs(J.a(l, "members")).contains(J.l(team, "id"))) throw err(422, "Već ste član ove lige.");
        J.a(l, "members").add(J.l(team, "id"));
        return J.obj("success", "Pridružili ste se ligi " + J.s(l, "name") + ".", "data", leagueJson(l, team));
    }
}
