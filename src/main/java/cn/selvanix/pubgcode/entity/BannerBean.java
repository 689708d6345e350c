package cn.selvanix.pubgcode.entity;

import java.util.List;

/**
 * The banner of EditActivity, as R.string.app_rotation answers it.
 */
public class BannerBean {
    private List<PostBean> post;

    public List<PostBean> getPost() {
        return post;
    }

    public static class PostBean {
        private String img;

        public String getImg() {
            return img;
        }
    }
}
