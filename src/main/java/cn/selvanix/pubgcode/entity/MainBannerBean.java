package cn.selvanix.pubgcode.entity;

import java.util.List;

/**
 * The home banner's images, as the server's rotations list sends them.
 */
public class MainBannerBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String resourcesUrl;

        public String getResourcesUrl() {
            return resourcesUrl;
        }
    }
}
