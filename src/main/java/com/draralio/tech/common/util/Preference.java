/*
 * Typed read and write access to the app's default SharedPreferences, shared through one
 * Preference instance. init must run first, because the static store stays null until then. Each
 * Item carries a key and a default kept as a string, which each getter converts to its own type.
 * Lists and maps are stored as JSON text under a single key.
 */
package com.draralio.tech.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地存储工具
 */
public class Preference {

    private static SharedPreferences sharedPreferences;
    private static Preference preference;

    private Preference() {}

    /**
     * The whole check runs under the class lock, so only one instance is ever created; the inner
     * lock on the same class re-enters it.
     */
    public static Preference instance() {
        synchronized (Preference.class) {
            if (preference == null) {
                synchronized (Preference.class) {
                    preference = new Preference();
                }
            }
        }
        return preference;
    }

    /**
     * Uses the application context so the static reference does not hold an Activity; calling
     * again replaces the store.
     */
    public void init(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * Every typed get and put calls this, so a null Item or an empty key throws; getList and
     * getMap read item.key without this check.
     */
    private void check(Item item) {
        if (item == null || TextUtils.isEmpty(item.getKey())) {
            throw new RuntimeException("item is null");
        }
    }

    public void putString(Item item, String value) {
        check(item);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(item.key, value);
        // commit blocks until the write finishes; the boolean it returns is ignored.
        editor.commit();
    }

    public String getString(Item item) {
        check(item);
        return sharedPreferences.getString(item.key, item.defaultValue);
    }

    public void putInt(Item item, int value) {
        check(item);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(item.key, value);
        editor.commit();
    }

    public int getInt(Item item) {
        check(item);
        // The Item's default must parse as a decimal int; a default such as "" makes
        // Integer.valueOf throw NumberFormatException.
        return sharedPreferences.getInt(item.key, Integer.valueOf(item.defaultValue));
    }

    public void putLong(Item item, long values) {
        check(item);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(item.key, values);
        editor.commit();
    }

    public long getLong(Item item) {
        check(item);
        return sharedPreferences.getLong(item.key, FSString.str2Long(item.defaultValue));
    }

    public void putBoolean(Item item, boolean b) {
        check(item);
        SharedPreferences.Editor ed = sharedPreferences.edit();
        ed.putBoolean(item.key, b);
        ed.commit();
    }

    public boolean getBoolean(Item item) {
        check(item);
        // Boolean.valueOf gives true only for "true", ignoring case, so a default of "" gives
        // false.
        return sharedPreferences.getBoolean(item.key, Boolean.valueOf(item.defaultValue));
    }

    /**
     * A null list returns before check runs. Each map becomes one JSON object, so [{a=1}] is
     * stored as [{"a":"1"}].
     */
    public void putList(Item item, List<Map<String, String>> maps) {
        if (maps == null) {
            return;
        }
        check(item);
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < maps.size(); i++) {
            jsonArray.put(map2JObject(maps.get(i)));
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(item.key, jsonArray.toString());
        editor.commit();
    }

    public void putMap(Item item, Map<String, String> map) {
        check(item);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(item.key, map2JObject(map).toString());
        editor.commit();
    }

    /**
     * Entries that JSONObject.put rejects are dropped silently instead of failing the whole map.
     */
    private JSONObject map2JObject(Map<String, String> map) {
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        JSONObject jsonObject = new JSONObject();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            try {
                jsonObject.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
            }
        }
        return jsonObject;
    }

    /**
     * A missing key reads as "", which does not parse, so an empty list is returned. If parsing
     * fails partway, the entries read so far are kept.
     */
    public List<Map<String, String>> getList(Item item) {
        List<Map<String, String>> mapList = new ArrayList<>();
        String string = sharedPreferences.getString(item.key, "");
        try {
            JSONArray jsonArray = new JSONArray(string);
            for (int i = 0; i < jsonArray.length() ; i++) {
                mapList.add(JObject2Map(jsonArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
        }
        return mapList;
    }

    /**
     * Returns an empty HashMap when the key is missing, empty or holds malformed JSON.
     */
    public Map<String, String> getMap(Item item) {
        Map<String, String> map = new HashMap<>();
        try {
            String str = sharedPreferences.getString(item.key, "");
            if (!TextUtils.isEmpty(str)) {
                map = JObject2Map(new JSONObject(str));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * getString turns non-string JSON values into text; an empty object has null names and gives
     * an empty map.
     */
    private Map<String, String> JObject2Map(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        JSONArray names = jsonObject.names();
        if (names != null) {
            for (int i = 0 ; i< names.length(); i++) {
                String key = names.getString(i);
                String value = jsonObject.getString(key);
                map.put(key, value);
            }
        }
        return map;
    }

    /**
     * Stores "" instead of removing the key, so getString then returns "" rather than the Item's
     * default.
     */
    public void clearString(Item item) {
        putString(item, "");
    }

    /**
     * 存储项: key 与字符串形式的默认值
     */
    public static class Item {

        public static final Item PREF_USER = new Item("user", "");
        public static final Item PREF_SID = new Item("pref_sid", "");
        public static final Item PREF_WORK_DIR = new Item("pref_work_dir", "");
        public static final Item PREF_MEDIA_DIR = new Item("pref_media_dir", "");
        public static final Item PREF_GETUI_GIUID = new Item("pref_getui_giuid", "");

        /**
         * Package-private and read directly by Preference; the default is always a string that
         * each getter parses for its own type.
         */
        String key;
        String defaultValue;

        public Item(String key, String defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }

        public String getKey() {
            return key;
        }
    }

}
