/*
 * Loads assets/config.json once into a JSONObject and answers string lookups from it. getInstance
 * makes the single instance on first use. init must run before a lookup finds anything. A file
 * that is missing or not valid JSON only logs an error and keeps the previous object, which is
 * empty at start.
 */
package org.zalralia;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's settings: the JSON object in assets/config.json, read once by init.
 */
public class ConfigStore {

    private static ConfigStore instance;

    /**
     * Empty until init has read the file, so every key is missing before that.
     */
    JSONObject config = new JSONObject();

    public static ConfigStore getInstance() {
        if (instance == null) {
            instance = new ConfigStore();
        }
        return instance;
    }

    public void init(Context context) {
        try (InputStream in = context.getAssets().open("config.json")) {
            // The whole asset is gathered in 4096-byte chunks and decoded as UTF-8 only at the
            // end, so a multibyte character split across two chunks stays whole.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            config = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            Log.e("ConfigStore", "config.json not read: " + e.getMessage());
        }
    }

    /**
     * Throws when the key is missing; the callers then use their own fallbacks.
     */
    public String getConfig(String key) throws JSONException {
        return config.getString(key);
    }
}
