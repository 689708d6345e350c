package cn.selvanix.pubgcode.entity;

import java.util.List;

/**
 * The server's answer to listBarrels: the agent's devices.
 */
public class DeviceBean {
    private List<DeviceDTO> data;

    public List<DeviceDTO> getData() {
        return data;
    }
}
