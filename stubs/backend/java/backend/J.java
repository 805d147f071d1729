// Stand-in for the app's backend (sport.sport.ba): small JSON helpers shared by the stub's handlers.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

final class J {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private J() {}

    /** Builds an object from key/value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static JsonObject put(JsonObject o, String k, Object v) {
        JsonElement e = el(v);
        if (e != null && !e.isJsonNull()) o.add(k, e); else o.remove(k);
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return null;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) { JsonElement e = el(x); a.add(e == null ? JsonNull.INSTANCE : e); }
            return a;
        }
        if (v instanceof Map) {
            JsonObject o = new JsonObject();
            for (Map.Entry<?, ?> en : ((Map<?, ?>) v).entrySet()) put(o, String.valueOf(en.getKey()), en.getValue());
            return o;
        }
        return GSON.toJsonTree(v);
    }

    static <T> JsonArray arr(Collection<T> items, Function<T, Object> f) {
        JsonArray a = new JsonArray();
        for (T t : items) { JsonElement e = el(f.apply(t)); if (e != null) a.add(e); }
        return a;
    }

    static JsonArray arr(Collection<?> items) { return (JsonArray) el(items == null ? List.of() : items); }

    /** Copies the listed keys (those present) from src into a new object. */
    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        if (src != null) for (String k : keys) if (src.has(k) && !src.get(k).isJsonNull()) o.add(k, src.get(k).deepCopy());
        return o;
    }

    static boolean has(JsonObject o, String k) { return o != null && o.has(k) && !o.get(k).isJsonNull(); }

    static String s(JsonObject o, String k) {
        if (!has(o, k)) return null;
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long l(JsonObject o, String k) { return l(o, k, 0); }

    static long l(JsonObject o, String k, long def) {
        if (!has(o, k)) return def;
        JsonElement e = o.get(k);
        try {
            if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isBoolean()) return e.getAsBoolean() ? 1 : 0;
            return (long) Double.parseDouble(e.getAsString().trim());
        } catch (Exception ex) { return def; }
    }

    static int i(JsonObject o, String k) { return (int) l(o, k, 0); }

    static boolean b(JsonObject o, String k) {
        if (!has(o, k)) return false;
        JsonElement e = o.get(k);
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isBoolean()) return e.getAsBoolean();
        String v = e.getAsString();
        return v.equals("1") || v.equalsIgnoreCase("true");
    }

    static JsonArray a(JsonObject o, String k) {
        if (o == null) return new JsonArray();
        if (!has(o, k) || !o.get(k).isJsonArray()) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    static JsonObject o(JsonObject o, String k) { return has(o, k) && o.get(k).isJsonObject() ? o.getAsJsonObject(k) : null; }

    static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        if (a != null) for (JsonElement e : a) if (e.isJsonObject()) out.add(e.getAsJsonObject());
        return out;
    }

    static List<Long> longs(JsonArray a) {
        List<Long> out = new ArrayList<>();
        if (a != null) for (JsonElement e : a) if (!e.isJsonNull()) try { out.add((long) e.getAsDouble()); } catch (Exception ignored) { }
        return out;
    }

    static boolean same(JsonElement e, Object v) {
        if (e == null || e.isJsonNull() || v == null) return false;
        return e.getAsString().equals(String.valueOf(v)) || (v instanceof Number && e.isJsonPrimitive()
                && e.getAsJsonPrimitive().isNumber() && e.getAsDouble() == ((Number) v).doubleValue());
    }

    // ---- time ----
    static final String FMT = "yyyy-MM-dd HH:mm:ss";

    static String now() { return fmt(System.currentTimeMillis()); }

    static String fmt(long millis) { return new SimpleDateFormat(FMT, Locale.ROOT).format(new Date(millis)); }

    static long parse(String s) {
        try { return new SimpleDateFormat(FMT, Locale.ROOT).parse(s).getTime(); } catch (Exception e) { return 0; }
    }

    /** Lower-case, without diacritics: for search and slugs. */
    static String fold(String s) {
        if (s == null) return "";
        String n = Normalizer.normalize(s.replace("đ", "dj").replace("Đ", "Dj"), Normalizer.Form.NFD);
        return n.replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    static String slug(String s) { return fold(s).replaceAll("[^a-z0-9]+", "-").replaceAll("(^-|-$)", ""); }
}
