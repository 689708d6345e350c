package cn.selvanix.pubgcode.entity;

/**
 * The logged-in user shown on the my page.
 */
public class User {
    private String nickname;
    private String phone;

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }
}
