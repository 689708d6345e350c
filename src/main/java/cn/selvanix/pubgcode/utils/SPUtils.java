package cn.selvanix.pubgcode.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Keeps objects as JSON in SharedPreferences.
 */
public class SPUtils {
    private static final String NAME = "SPUtils";

    /**
     * Stores the object under key; null stores none.
     */
    public static void putObject(String key, Object object, Context context) {
        preferences(context).edit().putString(key, new Gson().toJson(object)).apply();
    }

    /**
     * @return the object stored under key, or null when none is stored
     */
    public static <T> T getObject(String key, Class<T> clazz, Context context) {
        return new Gson().fromJson(preferences(context).getString(key, null), clazz);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
