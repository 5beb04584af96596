/*
 * Keeps string pairs in the app's private preferences file named by PREFERENCES_NAME. save writes
 * every entry in one commit; load returns only the asked keys that are present.
 */
package com.midero.iris;

import android.content.Context;
import android.content.SharedPreferences;

import com.midero.iris.storage.EnvironmentStorage;

import java.util.HashMap;
import java.util.Map;

/**
 * EnvironmentStorage on the app's private SharedPreferences.
 */
class SharedPreferencesStorage implements EnvironmentStorage {
    private static final String PREFERENCES_NAME = "setting";
    private final SharedPreferences preferences;

    SharedPreferencesStorage(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void save(Map<String, String> map) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        // commit writes synchronously, so a load right after save sees the new values; on the main
        // thread it blocks for the disk write.
        editor.commit();
    }

    @Override
    public Map<String, String> load(String... keyForQuery) {
        Map<String, String> result = new HashMap<>();
        for (String key : keyForQuery) {
            // Missing keys are left out of the map rather than given a default, so callers can
            // tell a missing key from an empty value.
            if (preferences.contains(key)) {
                result.put(key, preferences.getString(key, ""));
            }
        }
        return result;
    }
}
