/*
 * Posts a reference weight for one barrel of one device and shows the server's reply. The device
 * imei and the barrel number arrive as Intent extras. They are shown in a label and sent with the
 * typed weight as form fields. The request runs on a new thread, and the toast is shown back on
 * the UI thread through runOnUiThread.
 */
package cn.selvanix.pubgcode.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.selvanix.pubgcode.R;
import cn.selvanix.pubgcode.utils.OkHttp3Util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lljjcoder.style.citylist.Toast.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Weighing calibration of one barrel (extras imei and barrelNum): a reference weight is posted and
 * the server's answer shown.
 */
public class CalibrationActivity extends TitleBarActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_calibration;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the caller leaves out either extra, it is null, and string concatenation shows it as
        // "null" in the label.
        final String imei = getIntent().getStringExtra("imei");
        final String barrelNum = getIntent().getStringExtra("barrelNum");
        final EditText etWeight = findViewById(R.id.et_weight);
        ((TextView) findViewById(R.id.tv_barrel)).setText("设备：" + imei + "  桶号：" + barrelNum);
        findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection the click does nothing more here.
                if (!OkHttp3Util.isConnected(CalibrationActivity.this)) {
                    return;
                }
                final Map<String, String> map = new HashMap<>();
                map.put("imei", imei);
                map.put("barrelNum", barrelNum);
                // The weight is read when the button is clicked and sent as typed text without any
                // check, so an empty field sends an empty string.
                map.put("weight", etWeight.getText().toString());
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The post blocks, which is why it runs off the UI thread.
                        String answer = OkHttp3Util.sendByPostMap("http://api.example/pc/v1/admin/calibration", map);
                        // Gson gives null for an empty or null answer, and that case shows the
                        // retry message below.
                        final JsonObject result = new Gson().fromJson(answer, JsonObject.class);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showShortToast(CalibrationActivity.this,
                                        result == null ? "校准失败，请重试" : result.get("message").getAsString());
                            }
                        });
                    }
                }).start();
            }
        });
    }
}
