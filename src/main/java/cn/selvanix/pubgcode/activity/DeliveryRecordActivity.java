/*
 * Shows the logged-in user's delivery records in a single-column list inside a pull-to-refresh
 * scroll view. onCreate builds the title bar and list, then loads once with start time 0. Each
 * pull loads again, passing the pull time. barrelList fetches the records asynchronously with
 * OkHttp, parses the JSON on the UI thread and hands the list to the adapter. refreshEnd holds the
 * refresh indicator open until at least one second after the pull.
 */
package cn.selvanix.pubgcode.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.selvanix.pubgcode.MyApp;
import cn.selvanix.pubgcode.R;
import cn.selvanix.pubgcode.adapter.DeliveryRecordAdapter;
import cn.selvanix.pubgcode.entity.DeliveryRecordItem;
import cn.selvanix.pubgcode.utils.OkHttp3Util;
import cn.selvanix.pubgcode.view.PullToRefreshBase;
import cn.selvanix.pubgcode.view.PullToRefreshScrollView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lljjcoder.style.citylist.Toast.ToastUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DeliveryRecordActivity extends AppCompatActivity {
    private PullToRefreshScrollView ptrScrollView;
    private DeliveryRecordAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_record);
        initView();
        initRv();
        barrelList(0);
    }

    public void initView() {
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
    }

    private void initRv() {
        RecyclerView mRv = findViewById(R.id.recyclerView);
        // A span count of 1 makes the grid a plain vertical list, one record per row.
        mRv.setLayoutManager(new GridLayoutManager(this, 1));
        mAdapter = new DeliveryRecordAdapter(this);
        mRv.setAdapter(mAdapter);

        //获取下拉控件
        ptrScrollView = findViewById(R.id.ptrScrollView);
        //设置下拉刷新监听
        ptrScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Scrolls the pull view to offset -300 before the reload starts.
                ptrScrollView.smoothScrollTo(-300);
                // The pull time is passed on so refreshEnd can work out how long the indicator has
                // been showing.
                barrelList(System.currentTimeMillis());
            }
        });
    }

    /**
     * startTime is 0 for the first load from onCreate and the pull time for a refresh; refreshEnd
     * uses the 0 to skip its delayed completion.
     */
    private void barrelList(long startTime) {
        if (!OkHttp3Util.isConnected(this)) {
            // With no connection nothing is sent, so the indicator is closed here; otherwise it
            // would stay showing after a pull.
            ptrScrollView.onRefreshComplete();
            return;
        }
        String url = "http://api.example/app/delivery/records?userId=" + MyApp.getInstance().getLoginUserId();
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure only the indicator is closed; the list keeps its old data.
                refreshEnd();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                refreshEnd();
                // The body is read on the OkHttp callback thread, because reading it is blocking
                // I/O; only parsing and UI work move to the main thread.
                String json = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Gson gson = new Gson();
                        // A non-2xx status gives a null result and falls into the generic failure
                        // toast below, as does a reply without a "code" field.
                        JsonObject result = response.isSuccessful() ? gson.fromJson(json, JsonObject.class) : null;
                        if (result == null || !result.has("code")) {
                            ToastUtils.showShortToast(DeliveryRecordActivity.this, "查询失败，请重试");
                            return;
                        }
                        // Any code other than 0 is a server-side refusal, and the server's own
                        // "message" text is shown instead.
                        if (result.get("code").getAsInt() != 0) {
                            ToastUtils.showShortToast(DeliveryRecordActivity.this, result.get("message").getAsString());
                            return;
                        }
                        JsonArray data = result.get("data").getAsJsonArray();
                        // The anonymous TypeToken subclass keeps the List<DeliveryRecordItem>
                        // element type, which would otherwise be erased, so Gson can build typed
                        // items.
                        Type type = new TypeToken<List<DeliveryRecordItem>>() {
                        }.getType();
                        List<DeliveryRecordItem> list = gson.fromJson(data.toString(), type);
                        mAdapter.setNewDatas(list);
                    }
                });
            }

            // Keeps the refresh indicator visible for at least one second after a pull
            void refreshEnd() {
                // The first load has no pull in progress, so there is nothing to close or scroll
                // back.
                if (startTime == 0) {
                    return;
                }
                long currentTime = System.currentTimeMillis();
                // The delay is the time left in the one-second window. A response 300 ms after the
                // pull waits 700 ms. One at 1500 ms gives -500, which is clamped to 0 below.
                long delay = 1000 - currentTime + startTime;
                if (delay < 0) delay = 0;
                // The handler is bound to the main looper because refreshEnd runs on OkHttp's
                // callback thread, and the view can only be touched from the main thread.
                Handler handler = new Handler(getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrScrollView.onRefreshComplete();
                        ptrScrollView.smoothScrollTo(0);
                    }
                }, delay);
            }
        });
    }
}
