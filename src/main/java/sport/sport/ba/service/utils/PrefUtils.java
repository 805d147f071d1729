/*
 * Reads and writes values in one private SharedPreferences file named after the app package,
 * covering strings, ints, booleans and objects stored as Gson JSON strings. Every method reaches
 * that file through getSharedPreferencesPrivate, so all keys share one namespace. The global
 * notification state is a pair of keys: enableDisableNotificationGlobal stores a marker string and
 * the on/off flag, and once the marker exists isNotificationGlobalNeedForceSubscribe returns
 * false. Some writers use commit and report success; others use apply and return nothing.
 */
package sport.sport.ba.service.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class PrefUtils {


    //SHARED PREFERENCES
    public static boolean isNotificationGlobalNeedForceSubscribe(Context context) {
        SharedPreferences pref = getSharedPreferencesPrivate(context);
        // Only the presence of the marker key matters, not its value, so any stored string counts
        // as already subscribed.
        if (pref.getString("forcesubtopglo", null) == null)
            return true;

        return false;
    }

    public static void enableDisableNotificationGlobal(Context context, boolean flag) {
        SharedPreferences pref = getSharedPreferencesPrivate(context);
        // Writing the marker here means any call, whether enabling or disabling, turns off the
        // forced subscribe; the two keys are applied in separate edits.
        pref.edit().putString("forcesubtopglo", "somevalue").apply();
        pref.edit().putBoolean("android_global-android", flag).apply();
    }

    public static boolean isNotificationGlobalEnabled(Context context) {
        SharedPreferences pref = getSharedPreferencesPrivate(context);
        // False when the flag was never written, unlike getBooleanSP, which defaults to true.
        return pref.getBoolean("android_global-android", false);
    }


    public static boolean saveStringSP(Context context, String key, String value) {
        SharedPreferences.Editor preferences = getSharedPreferencesPrivate(context).edit();
        preferences.putString(key, value);
        // commit writes synchronously and returns whether the write reached storage.
        return preferences.commit();
    }

    public static String getStringSP(Context context, String key) {
        // A null context yields null here, but the setters have no such guard.
        if (context == null)
            return null;
        SharedPreferences preferences = getSharedPreferencesPrivate(context);
        return preferences.getString(key, null);
    }

    public static int getIntSP(Context context, String key) {
        if (context == null)
            return -1;
        SharedPreferences preferences = getSharedPreferencesPrivate(context);
        // -1 is returned both for a null context and for a missing key, so a stored -1 reads the
        // same as no value.
        return preferences.getInt(key, -1);
    }

    public static void deleteAllSharedPreferences(Context context) {
        // Clearing removes every key in the file, including the notification marker, so
        // isNotificationGlobalNeedForceSubscribe returns true again afterwards.
        SharedPreferences.Editor editor = getSharedPreferencesPrivate(context).edit();
        editor.clear();
        editor.apply();
    }

    public static boolean saveBooleanSP(Context context, String key, boolean value) {
        SharedPreferences.Editor preferences = getSharedPreferencesPrivate(context).edit();
        preferences.putBoolean(key, value);
        return preferences.commit();
    }

    public static boolean deleteSPWhereKeys(Context context, String... keys) {
        // All removals go into one editor and are written by a single commit, so they land
        // together.
        SharedPreferences.Editor preferences = getSharedPreferencesPrivate(context).edit();
        for (String key : keys) {
            preferences.remove(key);
        }
        boolean ret = preferences.commit();

        return ret;
    }

    public static boolean getBooleanSP(Context context, String key) {
        SharedPreferences preferences = getSharedPreferencesPrivate(context);
        // A missing key reads as true.
        return preferences.getBoolean(key, true);
    }

    public static boolean getBooleanSP(Context context, String key, boolean defaultValue) {
        SharedPreferences preferences = getSharedPreferencesPrivate(context);
        return preferences.getBoolean(key, defaultValue);
    }

    private static SharedPreferences getSharedPreferencesPrivate(Context context) {
        Context localContext = context;

        // MODE_PRIVATE limits the file to this app; for package "a.b" the file name is
        // "a.b_preferences".
        return localContext.getSharedPreferences(getDefaultSharedPreferencesName(localContext), Context.MODE_PRIVATE);
    }

    private static String getDefaultSharedPreferencesName(Context context) {
        return context.getPackageName() + "_preferences";
    }

    /**
     * Any exception, for example while serializing obj, is swallowed, and the value is then simply
     * not saved.
     */
    public static void saveObjectToGson(Context context, Object obj, String keyPrefs) {
        try {
            SharedPreferences pref = getSharedPreferencesPrivate(context);
            SharedPreferences.Editor editor = pref.edit();
            Gson gson = new Gson();
            String jsonString = gson.toJson(obj);
            editor.putString(keyPrefs, jsonString);
            editor.apply();
        } catch (Exception e) {
        }
    }

    /**
     * Returns a raw Object that the caller must cast; a missing key is read as an empty string,
     * and any parse exception leaves null as the result.
     */
    public static Object getObjectFromGson(Context context, String keyPrefs, Class classType) {
        Object obj = null;
        try {
            SharedPreferences pref = getSharedPreferencesPrivate(context);
            Gson gson = new Gson();
            String json = pref.getString(keyPrefs, "");
            obj = gson.fromJson(json, classType);
        } catch (Exception e) {
        }
        return obj;
    }
}
