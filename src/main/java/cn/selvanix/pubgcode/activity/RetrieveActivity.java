/*
 * Lets an identified user set a new password. The user arrives as a Serializable extra "UserBean".
 * The password is typed twice and posted as JSON with that user's id. Whenever the answer parses,
 * the server's message is shown, and the screen closes only when its code is 0.
 */
package cn.selvanix.pubgcode.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.selvanix.pubgcode.R;
import cn.selvanix.pubgcode.entity.UserBean;
import cn.selvanix.pubgcode.utils.OkHttp3Util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lljjcoder.style.citylist.Toast.ToastUtils;

/**
 * Sets a new password, typed twice, for the user that ForgetActivity found.
 */
public class RetrieveActivity extends TitleBarActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_retrieve;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is read once in onCreate, and the click handler needs its id, so this screen
        // expects to be started with that extra.
        final UserBean userBean = (UserBean) getIntent().getSerializableExtra("UserBean");
        final EditText etPassword = findViewById(R.id.et_password);
        final EditText etPasswordAgain = findViewById(R.id.et_password_again);
        findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String password = etPassword.getText().toString();
                // The match is checked before the connection, so a mismatch never reaches the
                // network. Two empty fields match and pass.
                if (!password.equals(etPasswordAgain.getText().toString())) {
                    ToastUtils.showShortToast(RetrieveActivity.this, "两次输入的密码不一致");
                    return;
                }
                if (!OkHttp3Util.isConnected(RetrieveActivity.this)) {
                    return;
                }
                final JsonObject request = new JsonObject();
                // The id is read from the passed bean when the button is clicked.
                request.addProperty("id", userBean.getId());
                request.addProperty("password", password);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The post blocks and runs on its own thread; the reply is handled back on
                        // the UI thread.
                        String answer = OkHttp3Util.sendByPostJson("http://api.example/app/user/updatePassword", request.toString());
                        final JsonObject result = new Gson().fromJson(answer, JsonObject.class);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The result is null when Gson gets an empty or null answer.
                                if (result == null) {
                                    ToastUtils.showShortToast(RetrieveActivity.this, "修改失败，请重试");
                                    return;
                                }
                                ToastUtils.showShortToast(RetrieveActivity.this, result.get("message").getAsString());
                                // Only code 0 closes the screen; any other code leaves the user
                                // here to try again.
                                if (result.get("code").getAsInt() == 0) {
                                    finish();
                                }
                            }
                        });
                    }
                }).start();
            }
        });
    }
}
