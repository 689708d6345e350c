package cn.selvanix.pubgcode.entity;

/**
 * The name and ID number sent to ask whether an owner is registered.
 */
public class ForgetRequestBean {
    private String name;
    private String idNum;

    public ForgetRequestBean(String name, String idNum) {
        this.name = name;
        this.idNum = idNum;
    }
}
