package cn.selvanix.pubgcode;

import android.app.Application;

import cn.selvanix.pubgcode.entity.LoginBean;
import cn.selvanix.pubgcode.utils.SPUtils;

/**
 * The application; it gives the agent id and the user id of the stored login.
 */
public class MyApp extends Application {
    private static MyApp instance;

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * @return the agent id of the stored login, or "" without one
     */
    public String getAgentId() {
        LoginBean.DataBean data = loginData();
        return data == null ? "" : String.valueOf(data.getAgentId());
    }

    /**
     * @return the user id of the stored login, or "" without one
     */
    public String getLoginUserId() {
        LoginBean.DataBean data = loginData();
        return data == null ? "" : String.valueOf(data.getId());
    }

    private LoginBean.DataBean loginData() {
        LoginBean loginBean = SPUtils.getObject("user", LoginBean.class, this);
        return loginBean == null ? null : loginBean.getData();
    }
}
