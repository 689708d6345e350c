package cn.selvanix.pubgcode.entity;

/**
 * One delivery of garbage by the user: its kind, weight in kg and time.
 */
public class DeliveryRecordItem {
    private String garbageType;
    private double weight;
    private String createTime;

    public String getGarbageType() {
        return garbageType;
    }

    public double getWeight() {
        return weight;
    }

    public String getCreateTime() {
        return createTime;
    }
}
