/*
 * Logs the user out from a settings screen, in this order. First it puts null under "user" and
 * resets the shared DataPublic state. Then it posts an EventBus message from SettingsActivity that
 * asks for FINISH. Finally it starts LoginActivity and closes this screen.
 */
package cn.selvanix.pubgcode.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.selvanix.pubgcode.DataPublic;
import cn.selvanix.pubgcode.R;
import cn.selvanix.pubgcode.entity.EventBusMsg;
import cn.selvanix.pubgcode.utils.SPUtils;

import com.tandong.sa.eventbus.EventBus;

/**
 * Logout: the stored login is cleared, MainActivity is told to close, and the login screen opens.
 */
public class SettingsActivity extends TitleBarActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LoginActivity skips its form when it finds a non-null login under this key, so
                // the key must be replaced before that screen opens.
                SPUtils.putObject("user", null, getApplicationContext());
                DataPublic.isLogin = false;
                DataPublic.loginUser = null;
                EventBus.getDefault().post(new EventBusMsg("SettingsActivity", "FINISH"));
                startActivity(new Intent(SettingsActivity.this, LoginActivity.class));
                finish();
            }
        });
    }
}
