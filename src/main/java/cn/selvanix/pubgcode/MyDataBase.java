package cn.selvanix.pubgcode;

import android.content.Context;

/**
 * Keeps the user code of this installation in SharedPreferences.
 */
public class MyDataBase {
    private static final String NAME = "MyDataBase";

    /**
     * @return the stored user code, or -1 while none is stored
     */
    public static Long getUserCode(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getLong("userCode", -1);
    }

    public static void setUserCode(Long userCode, Context context) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putLong("userCode", userCode).apply();
    }
}
