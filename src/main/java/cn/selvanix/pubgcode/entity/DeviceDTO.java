package cn.selvanix.pubgcode.entity;

import java.util.List;

/**
 * A garbage sorting device and its barrels.
 */
public class DeviceDTO {
    private String imei;
    private List<BarrelDTO> barrels;

    public String getImei() {
        return imei;
    }

    public List<BarrelDTO> getBarrels() {
        return barrels;
    }
}
