/*
 * The entry screen. If a login is stored in SPUtils under "user", it skips straight to
 * MainActivity; otherwise it posts the typed phone and password as JSON. A successful answer is
 * stored under the same key, so the next start skips this screen. Both paths end in enter, which
 * fills DataPublic, starts MainActivity and then finishes this activity, so back does not return
 * here.
 */
package cn.selvanix.pubgcode.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import cn.selvanix.pubgcode.DataPublic;
import cn.selvanix.pubgcode.MainActivity;
import cn.selvanix.pubgcode.R;
import cn.selvanix.pubgcode.entity.LoginBean;
import cn.selvanix.pubgcode.utils.LoadingDialog;
import cn.selvanix.pubgcode.utils.OkHttp3Util;
import cn.selvanix.pubgcode.utils.SPUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lljjcoder.style.citylist.Toast.ToastUtils;

/**
 * The start: a stored login goes straight on to MainActivity; else phone and password are posted.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText etPhone, etPassword;
    /**
     * A new dialog is built on each login attempt, and it is read again on the UI thread to
     * dismiss it.
     */
    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginBean loginBean = SPUtils.getObject("user", LoginBean.class, getApplicationContext());
        // Returning before setContentView means no layout or listeners are set up when a login is
        // already stored.
        if (loginBean != null) {
            enter(loginBean);
            return;
        }
        setContentView(R.layout.activity_login);
        etPhone = findViewById(R.id.et_phone);
        etPassword = findViewById(R.id.et_password);
        findViewById(R.id.tv_forget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgetActivity.class));
            }
        });
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        if (!OkHttp3Util.isConnected(this)) {
            return;
        }
        // Neither back nor an outside touch can cancel it, so it stays until the answer arrives.
        dialog = new LoadingDialog.Builder(this)
                .setMessage("登录中...")
                .setCancelable(false)
                .setCancelOutside(false)
                .create();
        dialog.show();
        final JsonObject request = new JsonObject();
        request.addProperty("phone", etPhone.getText().toString());
        request.addProperty("password", etPassword.getText().toString());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The post blocks, so it runs on a new thread, and its result is handled on the UI
                // thread.
                String answer = OkHttp3Util.sendByPostJson("http://api.example/app/user/login", request.toString());
                final LoginBean loginBean = new Gson().fromJson(answer, LoginBean.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        // A null bean means Gson got an empty or null answer. Code 0 is success,
                        // and any other code shows the server's message.
                        if (loginBean == null) {
                            ToastUtils.showShortToast(LoginActivity.this, "登录失败，请重试");
                        } else if (loginBean.getCode() != 0) {
                            ToastUtils.showShortToast(LoginActivity.this, loginBean.getMessage());
                        } else {
                            // The login is stored before entering, so the next launch takes the
                            // shortcut in onCreate.
                            SPUtils.putObject("user", loginBean, getApplicationContext());
                            enter(loginBean);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Sets the login state from the given login and goes on to MainActivity.
     */
    private void enter(LoginBean loginBean) {
        // This shared static state is set here and cleared again by SettingsActivity on logout.
        DataPublic.isLogin = true;
        DataPublic.loginUser = loginBean.getData();
        startActivity(new Intent(this, MainActivity.class));
        // Finishing takes the login screen off the back stack.
        finish();
    }
}
