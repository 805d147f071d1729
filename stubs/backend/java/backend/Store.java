// Stand-in for the app's backend (sport.sport.ba): the in-memory store of JSON objects, seeded from
// backend/seed.json on the class path. Every collection is a list of objects; requests read and change it.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {
    private final Map<String, JsonArray> cols = new LinkedHashMap<>();
    final JsonObject config;

    Store(JsonObject seed) {
        JsonObject s = (JsonObject) resolve(seed.deepCopy(), System.currentTimeMillis());
        config = s.has("config") ? s.getAsJsonObject("config") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : s.entrySet())
            if (e.getValue().isJsonArray()) cols.put(e.getKey(), e.getValue().getAsJsonArray());
    }

    static Store fromClasspath() {
        try (InputStream in = Store.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) throw new IllegalStateException("backend/seed.json is not on the class path");
            return new Store(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final Pattern REL = Pattern.compile("@(now|unix)((?:[+-]\\d+[smhd])*)");
    private static final Pattern PART = Pattern.compile("([+-]\\d+)([smhd])");

    /** Seed strings "@now-2h", "@now+3d" become dates ("yyyy-MM-dd HH:mm:ss"); "@unix-15m" becomes epoch seconds. */
    private static JsonElement resolve(JsonElement e, long now) {
        if (e.isJsonObject()) { for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(resolve(en.getValue(), now)); return e; }
        if (e.isJsonArray()) { JsonArray a = e.getAsJsonArray(); for (int i = 0; i < a.size(); i++) a.set(i, resolve(a.get(i), now)); return e; }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = REL.matcher(e.getAsString());
            if (m.matches()) {
                long t = now;
                Matcher p = PART.matcher(m.group(2));
                while (p.find()) {
                    long n = Long.parseLong(p.group(1));
                    t += n * switch (p.group(2)) { case "s" -> 1000L; case "m" -> 60_000L; case "h" -> 3_600_000L; default -> 86_400_000L; };
                }
                return m.group(1).equals("unix") ? new JsonPrimitive(t / 1000) : new JsonPrimitive(J.fmt(t));
            }
        }
        return e;
    }

    JsonArray col(String name) { return cols.computeIfAbsent(name, k -> new JsonArray()); }

    List<JsonObject> all(String name) { return J.objects(col(name)); }

    List<JsonObject> where(String name, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all(name)) if (p.test(o)) out.add(o);
        return out;
    }

    List<JsonObject> where(String name, String field, Object value) { return where(name, o -> J.same(o.get(field), value)); }

    JsonObject first(String name, Predicate<JsonObject> p) {
        for (JsonObject o : all(name)) if (p.test(o)) return o;
        return null;
    }

    JsonObject first(String name, String field, Object value) { return first(name, o -> J.same(o.get(field), value)); }

    JsonObject byId(String name, Object id) { return id == null ? null : first(name, "id", id); }

    long nextId(String name) {
        long max = 0;
        for (JsonObject o : all(name)) max = Math.max(max, J.l(o, "id"));
        return max + 1;
    }

    /** Adds the object, giving it the next numeric id when it has none. */
    JsonObject insert(String name, JsonObject o) {
        if (!J.has(o, "id")) o.addProperty("id", nextId(name));
        col(name).add(o);
        return o;
    }

    boolean remove(String name, JsonObject o) {
        JsonArray a = col(name);
        for (int i = 0; i < a.size(); i++) if (a.get(i) == o) { a.remove(i); return true; }
        return false;
    }

    int removeWhere(String name, Predicate<JsonObject> p) {
        int n = 0;
        for (JsonObject o : where(name, p)) if (remove(name, o)) n++;
        return n;
    }

    JsonObject cfg(String key) { return J.o(config, key); }

    JsonArray cfgArr(String key) { return config.has(key) && config.get(key).isJsonArray() ? config.getAsJsonArray(key) : new JsonArray(); }

    Map<String, Integer> sizes() {
        Map<String, Integer> m = new LinkedHashMap<>();
        cols.forEach((k, v) -> m.put(k, v.size()));
        return m;
    }

    boolean exists(String name) { return cols.containsKey(Objects.requireNonNull(name)); }
}
