package cn.selvanix.pubgcode.entity;

/**
 * The server's answer to a login, kept as the stored login (SPUtils key "user").
 */
public class LoginBean {
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends User {
        private int id;
        private int agentId;

        public int getId() {
            return id;
        }

        public int getAgentId() {
            return agentId;
        }
    }
}
