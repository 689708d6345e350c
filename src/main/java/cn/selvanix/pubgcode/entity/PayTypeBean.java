package cn.selvanix.pubgcode.entity;

/**
 * A way to pay: its name, its icon and whether it is chosen.
 */
public class PayTypeBean {
    public String name;
    public int resId;
    public boolean isCheck;

    public PayTypeBean(String name, int resId, boolean isCheck) {
        this.name = name;
        this.resId = resId;
        this.isCheck = isCheck;
    }
}
