// Stand-in for the app's backend (sport.sport.ba): standings — sports, countries, tournaments, clubs,
// tables (computed from the stored results), schedules, match, club and player details, tag lookup.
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
import java.util.TreeSet;

final class StandingApi extends Api {
    StandingApi(BackendServer s) { super(s); }

    @Override
    void register() {
        on("GET ~standing/sports", r -> J.arr(standingSports(), c -> J.obj("id", srSport(c), "name", J.s(c, "name"), "color", color(c), "tag_clean", catTag(c))));
        on("GET ~standing/highlighted-tournaments", r -> highlighted());
        on("GET ~standing/categories/{sportId}", r -> J.arr(standingCountries(r.pl("sportId")),
                c -> J.obj("id", J.l(c, "id"), "name", J.s(c, "name"), "logo", J.s(c, "logo"), "tag_clean", catTag(c))));
        on("GET ~standing/tournaments/{countryId}", r -> J.arr(standingTournaments(r.pl("countryId")), this::leagueJson));
        on("GET ~standing/tournament-competitors/{id}", r -> J.arr(tournamentCompetitors(r.pl("id")), this::clubJson));
        on("GET ~standing/table/{id}", this::table);
        on("GET ~standing/schedule-and-result/{id}", this::schedule);
        on("GET ~standing/match/{id}", r -> matchDetails(r.pl("id")));
        on("GET ~standing/competitor/{id}", this::competitorDetails);
        on("GET ~standing/player/{id}", this::playerDetails);
        on("GET ~standing/tag/{tag}", r -> checkByTag(r.p("tag")));
    }

    private JsonArray highlighted() {
        Map<Long, List<JsonObject>> bySport = new LinkedHashMap<>();
        for (JsonObject t : st().all("tournaments")) if (J.b(t, "highlighted")) bySport.computeIfAbsent(J.l(t, "sport_id"), k -> new ArrayList<>()).add(t);
        JsonArray out = new JsonArray();
        bySport.forEach((sport, ts) -> out.add(J.obj("sport", J.s(cat(sport), "name"), "tournaments", J.arr(ts, this::leagueJson))));
        return out;
    }

    // ------------------------------------------------------------ shared pieces

    private JsonObject tournamentOr404(long id) {
        JsonObject t = tournament(id);
        if (t == null) throw err(404, "Takmičenje ne postoji.");
        return t;
    }

    private List<JsonObject> seasonsOf(long tournamentId) {
        List<JsonObject> l = st().where("seasons", "tournament_id", tournamentId);
        l.sort(Comparator.comparing((JsonObject s) -> J.s(s, "name")).reversed());
        return l;
    }

    private JsonObject pickSeason(long tournamentId, String wanted) {
        List<JsonObject> all = seasonsOf(tournamentId);
        for (JsonObject s : all) if (wanted != null && (wanted.equals(J.s(s, "id")) || wanted.equals(J.s(s, "name")) || wanted.equals(J.s(s, "short_name")))) return s;
        for (JsonObject s : all) if ("current".equals(J.s(s, "status"))) return s;
        return all.isEmpty() ? null : all.get(0);
    }

    private JsonObject seasonJson(JsonObject s) {
        if (s == null) return null;
        return J.obj("id", J.l(s, "id"), "name", J.s(s, "name"), "short_name", J.s(s, "short_name"), "status", J.s(s, "status"),
                "tournament_id", J.l(s, "tournament_id"), "season_name", J.s(s, "name"));
    }

    private JsonObject tournamentJson(JsonObject t) {
        if (t == null) return null;
        String logo = J.s(cat(J.l(t, "country_id")), "logo");
        return J.obj("id", J.l(t, "id"), "name", J.s(t, "name"), "short_name", J.s(t, "short_name"), "category", J.obj("logo", logo),
                "logo", J.s(t, "logo"), "category_logo", logo);
    }

    private List<JsonObject> matches(long tournamentId, Long seasonId) {
        List<JsonObject> l = st().where("matches", m -> J.l(m, "tournament_id") == tournamentId && (seasonId == null || J.l(m, "season_id") == seasonId));
        l.sort(Comparator.comparing((JsonObject m) -> J.s(m, "scheduled_at")).thenComparingLong(m -> J.l(m, "id")));
        return l;
    }

    private static boolean closed(JsonObject m) { return "closed".equals(J.s(m, "status")); }

    private static long roundId(JsonObject m) { return J.l(m, "season_id") * 100 + J.l(m, "round_num"); }

    private static boolean plays(JsonObject m, long club) { return J.l(m, "home_competitor_id") == club || J.l(m, "away_competitor_id") == club; }

    private JsonObject playerEvent(JsonObject e) {
        JsonObject p = player(J.l(e, "player_id")), in = J.has(e, "player_in_id") ? player(J.l(e, "player_in_id")) : null;
        return J.obj("minute", J.s(e, "minute"), "type", J.s(e, "type"), "players_name", p == null ? null : fullName(p),
                "players_in_name", in == null ? null : fullName(in));
    }

    private List<JsonObject> events(JsonObject m, String type, Long playerId, Long clubId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : J.objects(J.a(m, "events"))) {
            if (type != null && !type.equals(J.s(e, "type"))) continue;
            if (playerId != null && J.l(e, "player_id") != playerId && J.l(e, "player_in_id") != playerId) continue;
            if (clubId != null) { JsonObject p = player(J.l(e, "player_id")); if (p == null || J.l(p, "competitor_id") != clubId) continue; }
            out.add(e);
        }
        return out;
    }

    /** MatchEvents: the match's events by kind, optionally only those of one player. */
    private JsonObject matchEvents(JsonObject m, Long playerId) {
        boolean starter = playerId == null || events(m, "substitute", null, null).stream().noneMatch(e -> J.l(e, "player_in_id") == playerId);
        return J.obj("starter", starter,
                "yellow_cards", J.arr(events(m, "yellow_card", playerId, null), this::playerEvent),
                "yellow_red_cards", J.arr(events(m, "yellow_red_card", playerId, null), this::playerEvent),
                "red_cards", J.arr(events(m, "red_card", playerId, null), this::playerEvent),
                "substitute", J.arr(events(m, "substitute", playerId, null), this::playerEvent),
                "goals", J.arr(events(m, "goal", playerId, null), this::playerEvent));
    }

    /** ScheduleMatchData shape. */
    JsonObject matchJson(JsonObject m, Long playerId) {
        JsonObject h = competitor(J.l(m, "home_competitor_id")), a = competitor(J.l(m, "away_competitor_id")), t = tournament(J.l(m, "tournament_id"));
        JsonObject o = J.obj("id", J.l(m, "id"), "round_num", J.l(m, "round_num"), "round_id", roundId(m),
                "round_name", J.has(m, "round_name") ? J.s(m, "round_name") : J.l(m, "round_num") + ". kolo",
                "scheduled_at", J.s(m, "scheduled_at"), "status", J.s(m, "status"), "season_id", J.l(m, "season_id"),
                "home_competitor_id", J.l(h, "id"), "home_competitor_name", J.s(h, "name"), "home_team_short", J.s(h, "abbreviation"),
                "away_competitor_id", J.l(a, "id"), "away_competitor_name", J.s(a, "name"), "away_team_short", J.s(a, "abbreviation"),
                "tournament_id", J.l(t, "id"), "tournament_short_name", J.s(t, "short_name"), "tv", J.s(m, "tv"),
                "events", matchEvents(m, playerId), "assistances", 0);
        if (closed(m)) {
            long hs = J.l(m, "home_score"), as = J.l(m, "away_score");
            o.addProperty("home_score", hs);
            o.addProperty("away_score", as);
            if (hs != as) o.addProperty("winner_competitor_id", hs > as ? J.l(h, "id") : J.l(a, "id"));
        }
        return o;
    }

    // ------------------------------------------------------------ tables

    /** Per club: played, win, draw, lost, for, against, points, plus the form (last five results). */
    private static final class Row {
        long club, played, win, draw, lost, sf, sa, points, rank, change;
        final List<String> form = new ArrayList<>();
    }

    private List<Row> rows(JsonObject t, List<JsonObject> ms, int maxRound, String type) {
        boolean basket = J.l(t, "sport_id") == 3;
        Map<Long, Row> rows = new LinkedHashMap<>();
        for (JsonObject c : tournamentCompetitors(J.l(t, "id"))) rows.computeIfAbsent(J.l(c, "id"), k -> new Row()).club = J.l(c, "id");
        for (JsonObject m : ms) {
            if (!closed(m) || J.l(m, "round_num") > maxRound) continue;
            for (int side = 0; side < 2; side++) {
                boolean home = side == 0;
                if (type.equals("home") && !home || type.equals("away") && home) continue;
                long club = J.l(m, home ? "home_competitor_id" : "away_competitor_id");
                long f = J.l(m, home ? "home_score" : "away_score"), a = J.l(m, home ? "away_score" : "home_score");
                Row r = rows.computeIfAbsent(club, k -> new Row());
                r.club = club;
                r.played++; r.sf += f; r.sa += a;
                if (f > a) { r.win++; r.points += basket ? 2 : 3; r.form.add("win"); }
                else if (f == a) { r.draw++; r.points += 1; r.form.add("draw"); }
                else { r.lost++; r.points += basket ? 1 : 0; r.form.add("lost"); }
            }
        }
        List<Row> list = new ArrayList<>(rows.values());
        list.sort(Comparator.comparingLong((Row r) -> -r.points).thenComparingLong(r -> -(r.sf - r.sa)).thenComparingLong(r -> -r.sf)
                .thenComparing(r -> J.s(competitor(r.club), "name")));
        for (int i = 0; i < list.size(); i++) list.get(i).rank = i + 1;
        return list;
    }

    private Object table(BackendServer.Req r) {
        JsonObject t = tournamentOr404(r.pl("id"));
        JsonObject season = pickSeason(J.l(t, "id"), r.q("season_id"));
        String type = r.q("type") == null || r.q("type").isEmpty() || !J.has(st().cfg("table_types"), r.q("type")) ? "total" : r.q("type");
        String sort = r.q("sort") == null || r.q("sort").isEmpty() ? "rank" : r.q("sort");
        List<JsonObject> ms = season == null ? List.of() : matches(J.l(t, "id"), J.l(season, "id"));
        TreeSet<Integer> rounds = new TreeSet<>();
        for (JsonObject m : ms) if (closed(m)) rounds.add((int) J.l(m, "round_num"));
        JsonArray tables = new JsonArray();
        if (!rounds.isEmpty() && J.l(t, "is_cup") == 0) {
            int round = rounds.last();
            Integer wanted = r.qInt("round_id");
            if (wanted != null && wanted < 100 && rounds.contains(wanted)) round = wanted; // prev/next round buttons send the round number
            else if (wanted != null && wanted / 100 == J.l(season, "id") && rounds.contains(wanted % 100)) round = wanted % 100;
            else if (wanted != null && wanted != -1 && !rounds.contains(wanted % 100)) round = -1;
            if (round != -1) {
                List<Row> now = rows(t, ms, round, type), before = rows(t, ms, round - 1, type);
                for (Row x : now) for (Row y : before) if (x.club == y.club && round > rounds.first()) x.change = y.rank - x.rank;
                Comparator<Row> by = switch (sort) {
                    case "points" -> Comparator.comparingLong((Row x) -> -x.points);
                    case "score_for" -> Comparator.comparingLong((Row x) -> -x.sf);
                    case "score_against" -> Comparator.comparingLong((Row x) -> x.sa);
                    default -> Comparator.comparingLong((Row x) -> x.rank);
                };
                now.sort(by.thenComparingLong(x -> x.rank));
                final int rr = round;
                JsonArray rows = J.arr(now, x -> tableRow(t, season, x, rr, type, now.size()));
                JsonObject table = J.obj("standings", J.obj(type, rows), "current_round", roundJson(season, round),
                        "group", J.obj("name", J.s(t, "name")));
                if (rounds.lower(round) != null) table.add("prev_round", roundJson(season, rounds.lower(round)));
                if (rounds.higher(round) != null) table.add("next_round", roundJson(season, rounds.higher(round)));
                tables.add(table);
            }
        }
        return J.obj("season", seasonJson(season), "seasons", J.arr(seasonsOf(J.l(t, "id")), this::seasonJson),
                "types", st().cfg("table_types"), "sorts", st().cfg("table_sorts"), "tournament", leagueJson(t), "tables", tables);
    }

    private static JsonObject roundJson(JsonObject season, int round) {
        return J.obj("id", J.l(season, "id") * 100 + round, "name", round + ". kolo", "round_num", round);
    }

    private JsonObject tableRow(JsonObject t, JsonObject season, Row x, int round, String type, int size) {
        JsonObject c = competitor(x.club);
        List<String> form = x.form.subList(Math.max(0, x.form.size() - 5), x.form.size());
        return J.obj("id", J.l(season, "id") * 1000 + x.club, "type", type, "competitor_id", x.club, "competitor_name", J.s(c, "name"),
                "competitor_short_name", J.s(c, "short_name"), "competitor_abbreviation", J.s(c, "abbreviation"), "competitor_logo", J.s(c, "logo"),
                "tournament_id", J.l(t, "id"), "tournament_name", J.s(t, "name"), "season_id", J.l(season, "id"), "season_name", J.s(season, "name"),
                "round_id", J.l(season, "id") * 100 + round, "round_num", round, "round_name", round + ". kolo",
                "total_rank", x.rank, "total_played", x.played, "total_win", x.win, "total_draw", x.draw, "total_lost", x.lost,
                "total_score_for", x.sf, "total_score_against", x.sa, "total_missed", x.sa, "total_score_diff", x.sf - x.sa, "total_points", x.points,
                "total_change", x.change, "total_form", J.arr(form, f -> J.obj("type", f)),
                "promotion", x.rank == 1 ? "Liga prvaka" : x.rank == size && size > 2 ? "Ispadanje" : null,
                "group_name", J.s(t, "name"), "updated_at", J.now());
    }

    // ------------------------------------------------------------ schedule

    private JsonObject schedule(BackendServer.Req r) {
        JsonObject t = tournamentOr404(r.pl("id"));
        JsonObject season = pickSeason(J.l(t, "id"), r.q("season_id"));
        List<JsonObject> ms = season == null ? List.of() : matches(J.l(t, "id"), J.l(season, "id"));
        JsonArray blocks = new JsonArray();
        if (!ms.isEmpty()) {
            JsonObject current = ms.stream().filter(m -> !closed(m)).findFirst().orElse(ms.get(ms.size() - 1));
            blocks.add(J.obj("current_round", J.obj("id", roundId(current), "round_num", J.l(current, "round_num")),
                    "matches", J.arr(ms, m -> matchJson(m, null))));
        }
        return J.obj("season", seasonJson(season), "seasons", J.arr(seasonsOf(J.l(t, "id")), this::seasonJson), "matches", blocks);
    }

    // ------------------------------------------------------------ match details

    private JsonObject matchDetails(long id) {
        JsonObject m = st().byId("matches", id);
        if (m == null) throw err(404, "Utakmica ne postoji.");
        return J.obj("match", matchJson(m, null), "tournament", tournamentJson(tournament(J.l(m, "tournament_id"))),
                "competitor_home", side(m, J.l(m, "home_competitor_id")), "competitor_away", side(m, J.l(m, "away_competitor_id")));
    }

    private JsonObject side(JsonObject m, long clubId) {
        JsonObject c = competitor(clubId);
        JsonArray lineup = new JsonArray();
        for (JsonObject p : st().where("players", "competitor_id", clubId)) {
            long pid = J.l(p, "id");
            List<JsonObject> cards = new ArrayList<>();
            for (String k : new String[]{"yellow_card", "yellow_red_card", "red_card"}) cards.addAll(events(m, k, pid, null));
            lineup.add(J.obj("id", pid, "name", fullName(p), "player_photo", J.s(p, "photo"), "position_label", position(p),
                    "starter", events(m, "substitute", null, null).stream().noneMatch(e -> J.l(e, "player_in_id") == pid),
                    "events", J.obj("substitutes", J.arr(events(m, "substitute", pid, null), this::playerEvent),
                            "cards", J.arr(cards, this::playerEvent), "goals", J.arr(events(m, "goal", pid, null), this::playerEvent))));
        }
        List<JsonObject> recent = st().where("matches", x -> closed(x) && plays(x, clubId) && J.l(x, "id") != J.l(m, "id"));
        recent.sort(Comparator.comparing((JsonObject x) -> J.s(x, "scheduled_at")).reversed());
        return J.obj("info", J.obj("id", clubId, "name", J.s(c, "name"), "short_name", J.s(c, "short_name"), "logo", J.s(c, "logo"),
                        "color", J.s(c, "color"), "tag", J.s(c, "tag")),
                "lineup", lineup, "events", J.arr(events(m, null, null, clubId), this::playerEvent),
                "matches", J.arr(List.of(J.obj("matches", J.arr(page(recent, 0, 5), x -> matchJson(x, null))))),
                "manager", J.arr(J.has(c, "manager") ? List.of(J.obj("name", J.s(c, "manager"))) : List.of()));
    }

    private static String position(JsonObject p) {
        return switch (String.valueOf(J.s(p, "position"))) {
            case "GK" -> "Golman";
            case "DF" -> "Odbrana";
            case "MF" -> "Vezni red";
            default -> "Napad";
        };
    }

    // ------------------------------------------------------------ club details

    /** Season names the club has matches in, newest first, each with one representative season record. */
    private Map<String, JsonObject> clubSeasons(long clubId) {
        Map<String, JsonObject> out = new java.util.TreeMap<>(Comparator.reverseOrder());
        for (JsonObject m : st().where("matches", x -> plays(x, clubId))) {
            JsonObject s = st().byId("seasons", J.l(m, "season_id"));
            if (s != null) out.putIfAbsent(J.s(s, "name"), s);
        }
        return out;
    }

    private JsonObject stats(long clubId, JsonObject t, JsonObject season, List<JsonObject> ms) {
        long played = 0, win = 0, draw = 0, lost = 0, sf = 0, sa = 0, yc = 0, rc = 0;
        for (JsonObject m : ms) {
            if (!closed(m) || !plays(m, clubId)) continue;
            boolean home = J.l(m, "home_competitor_id") == clubId;
            long f = J.l(m, home ? "home_score" : "away_score"), a = J.l(m, home ? "away_score" : "home_score");
            played++; sf += f; sa += a;
            if (f > a) win++; else if (f == a) draw++; else lost++;
            yc += events(m, "yellow_card", null, clubId).size();
            rc += events(m, "red_card", null, clubId).size() + events(m, "yellow_red_card", null, clubId).size();
        }
        Long rank = null;
        if (t != null && season != null && J.l(t, "is_cup") == 0) {
            int maxRound = 0;
            List<JsonObject> all = matches(J.l(t, "id"), J.l(season, "id"));
            for (JsonObject m : all) if (closed(m)) maxRound = Math.max(maxRound, (int) J.l(m, "round_num"));
            for (Row r : rows(t, all, maxRound, "total")) if (r.club == clubId && r.played > 0) rank = r.rank;
        }
        return J.obj("tournament", tournamentJson(t), "season", seasonJson(season), "played", played, "win", win, "draw", draw, "lost", lost,
                "score_for", sf, "score_against", sa, "score_diff", sf - sa, "rank", rank, "yellow_card", yc, "red_card", rc);
    }

    private JsonObject competitorDetails(BackendServer.Req r) {
        long clubId = r.pl("id");
        JsonObject club = competitor(clubId);
        if (club == null) throw err(404, "Klub ne postoji.");
        Map<String, JsonObject> seasons = clubSeasons(clubId);
        String name = r.q("season_id");
        if (name == null || !seasons.containsKey(name)) {
            JsonObject byId = name == null ? null : st().byId("seasons", name);
            name = byId != null && seasons.containsKey(J.s(byId, "name")) ? J.s(byId, "name") : seasons.isEmpty() ? null : seasons.keySet().iterator().next();
        }
        final String seasonName = name;
        Integer onlyTournament = r.qInt("tournament_id");
        List<JsonObject> inSeason = st().where("matches", m -> plays(m, clubId) && seasonName != null
                && seasonName.equals(J.s(st().byId("seasons", J.l(m, "season_id")), "name")));
        inSeason.sort(Comparator.comparing(m -> J.s(m, "scheduled_at")));
        Set<Long> tourIds = new LinkedHashSet<>();
        for (JsonObject m : inSeason) tourIds.add(J.l(m, "tournament_id"));
        JsonArray tours = new JsonArray(), grouped = new JsonArray(), top = new JsonArray();
        for (long tid : tourIds) {
            JsonObject t = tournament(tid);
            tours.add(tournamentJson(t));
            List<JsonObject> ms = new ArrayList<>();
            for (JsonObject m : inSeason) if (J.l(m, "tournament_id") == tid) ms.add(m);
            JsonObject season = st().byId("seasons", J.l(ms.get(0), "season_id"));
            top.add(stats(clubId, t, season, ms));
            if (onlyTournament == null || onlyTournament == tid) grouped.add(J.obj("tournament", J.s(t, "name"), "data", J.arr(ms, m -> matchJson(m, null))));
        }
        JsonArray historic = new JsonArray();
        List<JsonObject> everything = st().where("matches", m -> plays(m, clubId));
        for (String sn : seasons.keySet()) {
            JsonArray perSeason = new JsonArray();
            Set<Long> ts = new LinkedHashSet<>();
            for (JsonObject m : everything) if (sn.equals(J.s(st().byId("seasons", J.l(m, "season_id")), "name"))) ts.add(J.l(m, "tournament_id"));
            for (long tid : ts) {
                List<JsonObject> ms = new ArrayList<>();
                for (JsonObject m : everything) if (J.l(m, "tournament_id") == tid && sn.equals(J.s(st().byId("seasons", J.l(m, "season_id")), "name"))) ms.add(m);
                perSeason.add(stats(clubId, tournament(tid), st().byId("seasons", J.l(ms.get(0), "season_id")), ms));
            }
            historic.add(perSeason);
        }
        List<JsonObject> forLineup = new ArrayList<>();
        for (JsonObject m : inSeason) if (onlyTournament == null || J.l(m, "tournament_id") == onlyTournament) forLineup.add(m);
        return J.obj("season_id", seasonName, "competitor", J.obj("id", clubId),
                "seasons", J.arr(seasons.values(), s -> J.obj("id", J.l(s, "id"), "name", J.s(s, "name"), "short_name", J.s(s, "short_name"), "status", J.s(s, "status"))),
                "tournaments", tours, "matches", grouped, "top_stats", top, "historic_stats", historic,
                "total_stats", stats(clubId, null, null, everything),
                "lineups", J.arr(st().where("players", "competitor_id", clubId), p -> standingPlayer(p, forLineup)));
    }

    private JsonObject standingPlayer(JsonObject p, List<JsonObject> ms) {
        long pid = J.l(p, "id"), club = J.l(p, "competitor_id");
        long apps = 0, starts = 0, goals = 0, yc = 0, rc = 0;
        for (JsonObject m : ms) {
            if (!closed(m) || !plays(m, club)) continue;
            boolean subIn = events(m, "substitute", null, null).stream().anyMatch(e -> J.l(e, "player_in_id") == pid);
            apps++;
            if (!subIn) starts++;
            goals += events(m, "goal", pid, null).size();
            yc += events(m, "yellow_card", pid, null).size();
            rc += events(m, "red_card", pid, null).size() + events(m, "yellow_red_card", pid, null).size();
        }
        return J.obj("id", pid, "name", fullName(p), "tag", J.s(p, "tag"), "photo", J.s(p, "photo"), "first_name", J.s(p, "first_name"),
                "last_name", J.s(p, "last_name"), "position_desc", position(p), "matches", apps, "starter", starts, "minutes", starts * 90 + (apps - starts) * 30,
                "goals", goals, "assistances", 0, "yellow_cards", yc, "red_cards", rc, "birth_date", J.s(p, "dob"), "finished_at_date", J.s(p, "left_at"));
    }

    // ------------------------------------------------------------ player details

    private JsonObject playerDetails(BackendServer.Req r) {
        JsonObject p = player(r.pl("id"));
        if (p == null) throw err(404, "Igrač ne postoji.");
        long pid = J.l(p, "id"), club = J.l(p, "competitor_id");
        JsonObject c = competitor(club);
        Map<String, JsonObject> seasons = clubSeasons(club);
        String name = r.q("season_id");
        if (name == null || !seasons.containsKey(name)) name = seasons.isEmpty() ? null : seasons.keySet().iterator().next();
        final String seasonName = name;
        JsonArray playerSeasons = new JsonArray();
        for (JsonObject s : seasons.values()) {
            JsonObject o = seasonJson(s);
            J.put(o, "competitor_id", club); J.put(o, "competitor_name", J.s(c, "name")); J.put(o, "competitor_logo", J.s(c, "logo"));
            J.put(o, "position_desc", position(p)); J.put(o, "tournament", tournamentJson(tournament(J.l(s, "tournament_id"))));
            playerSeasons.add(o);
        }
        List<JsonObject> inSeason = st().where("matches", m -> plays(m, club) && seasonName != null
                && seasonName.equals(J.s(st().byId("seasons", J.l(m, "season_id")), "name")));
        inSeason.sort(Comparator.comparing(m -> J.s(m, "scheduled_at")));
        JsonArray stats = new JsonArray();
        Set<Long> tourIds = new LinkedHashSet<>();
        for (JsonObject m : inSeason) tourIds.add(J.l(m, "tournament_id"));
        for (long tid : tourIds) {
            List<JsonObject> ms = new ArrayList<>();
            for (JsonObject m : inSeason) if (J.l(m, "tournament_id") == tid) ms.add(m);
            JsonObject sp = standingPlayer(p, ms), season = st().byId("seasons", J.l(ms.get(0), "season_id"));
            stats.add(J.obj("competitor", J.obj("competitor_name", J.s(c, "name"), "competitor_logo", J.s(c, "logo"),
                            "season", J.put(seasonJson(season), "tournament", tournamentJson(tournament(tid)))),
                    "tournament", tournamentJson(tournament(tid)), "matches", J.l(sp, "matches"), "starter", J.l(sp, "starter"),
                    "yellow_cards", J.l(sp, "yellow_cards"), "red_cards", J.l(sp, "red_cards"), "goals", J.l(sp, "goals"), "assistances", 0));
        }
        List<JsonObject> next = st().where("matches", m -> plays(m, club) && !closed(m));
        next.sort(Comparator.comparing(m -> J.s(m, "scheduled_at")));
        List<JsonObject> prev = new ArrayList<>();
        for (JsonObject m : inSeason) if (closed(m)) prev.add(0, m);
        return J.obj("player", J.obj("id", pid, "name", fullName(p), "photo", J.s(p, "photo"), "dob", J.s(p, "dob"),
                        "country", J.obj("code", J.s(p, "country_code"), "name", J.s(p, "country_name"))),
                "season_id", seasonName, "player_seasons", playerSeasons, "stats", stats,
                "next_matches", J.arr(page(next, 0, 5), m -> matchJson(m, pid)), "prev_matches", J.arr(prev, m -> matchJson(m, pid)));
    }

    // ------------------------------------------------------------ tag lookup

    private JsonObject checkByTag(String tag) {
        JsonObject c = st().first("competitors", "tag", tag);
        if (c == null) c = st().first("competitors", "name", tag); // startCompetitor sends the club's name as its tag
        if (c != null) {
            JsonObject t = tournament(J.longs(J.a(c, "tournaments")).stream().findFirst().orElse(0L));
            return J.obj("id", J.l(c, "id"), "tag", tag, "sport_id", J.l(t, "sport_id"), "name", J.s(c, "name"), "short_name", J.s(c, "short_name"));
        }
        JsonObject p = st().first("players", "tag", tag);
        if (p != null) {
            JsonObject club = competitor(J.l(p, "competitor_id"));
            JsonObject t = club == null ? null : tournament(J.longs(J.a(club, "tournaments")).stream().findFirst().orElse(0L));
            return J.obj("id", J.l(p, "id"), "tag", tag, "sport_id", J.l(t, "sport_id"), "name", fullName(p),
                    "first_name", J.s(p, "first_name"), "last_name", J.s(p, "last_name"));
        }
        throw err(404, "Oznaka nije klub ni igrač.");
    }
}
