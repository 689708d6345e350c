package cn.selvanix.pubgcode.entity;

/**
 * One barrel of a device: its kind (title), whether it is full (overflow), a note, its number on the
 * device (serialNum), its device's id and its own id. The imei is set by DeviceSubAdapter.
 */
public class BarrelDTO {
    private String imei;
    private String title;
    private int overflow;
    private String note;
    private int serialNum;
    private int deviceId;
    private int id;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getTitle() {
        return title;
    }

    public int getOverflow() {
        return overflow;
    }

    public String getNote() {
        return note;
    }

    public int getSerialNum() {
        return serialNum;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getId() {
        return id;
    }
}
