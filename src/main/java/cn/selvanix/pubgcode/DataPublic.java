package cn.selvanix.pubgcode;

import cn.selvanix.pubgcode.entity.User;

/**
 * The login state shared by the screens.
 */
public class DataPublic {
    public static boolean isLogin;
    public static User loginUser;
}
