package cn.selvanix.pubgcode.entity;

/**
 * A help contact of an agent, as the server's seekHelpList sends it.
 */
public class HelpBean {
    private String property;
    private String address;
    private String mail;
    private String telePhone;

    public String getProperty() {
        return property;
    }

    public String getAddress() {
        return address;
    }

    public String getMail() {
        return mail;
    }

    public String getTelePhone() {
        return telePhone;
    }
}
