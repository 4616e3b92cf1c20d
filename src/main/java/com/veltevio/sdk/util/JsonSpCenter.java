/*
 * Keeps a small key-value store of booleans, strings and longs as one JSON object in the file at
 * FilePath.USERINFO_SP_PATH, reached through one lazily built instance. Every getter reads and
 * parses the whole file. Every setter creates the file if needed, reads it, changes one key and
 * writes the whole object back. All public methods are synchronized on the instance, so one
 * read-modify-write cannot interleave with another call in the same process. Errors are printed
 * and swallowed: a setter then leaves the file unchanged and a getter returns its default.
 */
package com.veltevio.sdk.util;

import android.text.TextUtils;

import com.veltevio.sdk.config.FilePath;

import java.io.File;

import org.json.JSONObject;

public class JsonSpCenter {
    private static final String TAG = "JsonSpCenter";
    private static JsonSpCenter sInstance;

    /**
     * The outer check skips locking once the instance exists; the inner one stops two racing
     * threads from each building an instance.
     */
    public static JsonSpCenter getInstance() {
        if(sInstance == null) {
            synchronized (JsonSpCenter.class) {
                if(sInstance == null) {
                    sInstance = new JsonSpCenter();
                }
            }
        }
        return sInstance;
    }

    private JsonSpCenter(){}

    /**
     * Creates the missing parent directories and an empty file so the read in a setter finds a
     * file; a failure here is only printed, and the setter carries on.
     */
    private void safeCreateFile() {
        try {
            File file = new File(FilePath.USERINFO_SP_PATH);
            if(!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if(!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty read gives a new empty object, so a freshly created file acts as a store
     * with no keys; text that is not a JSON object throws, and every caller catches that.
     */
    private JSONObject getJsonObject() throws Exception{
        String data = FileUtils.readFile(new File(FilePath.USERINFO_SP_PATH), "utf-8");
        return TextUtils.isEmpty(data) ? new JSONObject() : new JSONObject(data);
    }

    public synchronized void putBoolean(String key, boolean value) {
        try {
            safeCreateFile();
            JSONObject object = getJsonObject();
            object.put(key, value);
            FileUtils.saveContent(object.toString(), new File(FilePath.USERINFO_SP_PATH), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns defaultValue both when the key is absent and when reading or conversion fails;
     * org.json also accepts the strings "true" and "false" here.
     */
    public synchronized boolean getBoolean(String key, boolean defaultValue) {
        try {
            JSONObject object = getJsonObject();
            if(object.has(key)) {
                return object.getBoolean(key);
            } else {
                return defaultValue;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public synchronized String getString(String key, String defaultValue) {
        try {
            JSONObject object = getJsonObject();
            if(object.has(key)) {
                return object.getString(key);
            } else {
                return defaultValue;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Same as the two-argument form with an empty-string default; a stored non-string value comes
     * back in its string form.
     */
    public synchronized String getString(String key) {
        try {
            JSONObject object = getJsonObject();
            if(object.has(key)) {
                return object.getString(key);
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public synchronized void putString(String key, String value) {
        try {
            safeCreateFile();
            JSONObject object = getJsonObject();
            object.put(key, value);
            FileUtils.saveContent(object.toString(), new File(FilePath.USERINFO_SP_PATH), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized long getLong(String key, long defaultValue) {
        try {
            JSONObject object = getJsonObject();
            if(object.has(key)) {
                return object.getLong(key);
            } else {
                return defaultValue;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Like getLong(key, 0): a missing key, a value that cannot become a long or an unreadable file
     * all give 0.
     */
    public synchronized long getLong(String key) {
        try {
            JSONObject object = getJsonObject();
            if(object.has(key)) {
                return object.getLong(key);
            } else {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public synchronized void putLong(String key, long value) {
        try {
            safeCreateFile();
            JSONObject object = getJsonObject();
            object.put(key, value);
            FileUtils.saveContent(object.toString(), new File(FilePath.USERINFO_SP_PATH), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized boolean contains(String key) {
        try {
            JSONObject object = getJsonObject();
            return object.has(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
