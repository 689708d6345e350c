/*
 * Lists the waste bins of the logged-in user's agent. onCreate runs initData before initView, so
 * the first pass binds an empty list. A worker thread fetches the bin list by the agent ID stored
 * in the "user" preference. On success it replaces mData and calls initView again on the UI
 * thread, which binds a new adapter to the fetched devices. On failure it shows a toast.
 */
package cn.selvanix.pubgcode.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.selvanix.pubgcode.R;
import cn.selvanix.pubgcode.adapter.DeviceRecyclerViewAdapter;
import cn.selvanix.pubgcode.entity.DeviceBean;
import cn.selvanix.pubgcode.entity.DeviceDTO;
import cn.selvanix.pubgcode.entity.LoginBean;
import cn.selvanix.pubgcode.utils.OkHttp3Util;
import cn.selvanix.pubgcode.utils.SPUtils;

import com.google.gson.Gson;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class DustbinActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Starts as an empty list and is replaced by the server's list, never appended to. Each
     * initView call binds whichever list it holds at that moment.
     */
    private List<DeviceDTO> mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dustbin);
        initData();
        initView();
    }

    /**
     * 页面显示
     */
    private void initView() {
        TitleBar titleBar = findViewById(R.id.reg_title);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {
            }

            @Override
            public void onRightClick(View v) {
            }
        });

        mRecyclerView = findViewById(R.id.rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the list reference that mData holds now, so a later change to mData
        // shows only after initView runs again.
        DeviceRecyclerViewAdapter deviceRecyclerViewAdapter = new DeviceRecyclerViewAdapter(this, mData);
        mRecyclerView.setAdapter(deviceRecyclerViewAdapter);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Reads the logged-in user saved under the "user" key. The agent ID inside it picks which
        // bins are listed.
        LoginBean loginBean = SPUtils.getObject("user", LoginBean.class, getApplicationContext());
        int agentId = loginBean.getData().getAgentId();
        final Gson gson = new Gson();
        mData = new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With no connection the thread ends quietly and the screen keeps its empty list.
                if (!OkHttp3Util.isConnected(DustbinActivity.this)) {
                    return;
                }
                // The call returns the response text directly, which is why the request runs on
                // this worker thread and not on the UI thread.
                String deviceList = OkHttp3Util.sendByGetUrl("http://api.example/app/barrel/listBarrels?agentId=" + agentId);
                Log.e("DustbinActivity", "run: " + deviceList);
                // Success is judged only by whether the raw text contains "success"; any other
                // reply, empty or not, counts as a failure.
                if (deviceList.contains("success")) {
                    //查询成功
                    DeviceBean deviceBean = gson.fromJson(deviceList, DeviceBean.class);
                    mData = deviceBean.getData();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This repeats the whole view setup, including the title bar listener,
                            // so that a new adapter is bound to the fetched list.
                            initView();
                        }
                    });
                } else {
                    //查询失败
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(DustbinActivity.this, "查询失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }
}
