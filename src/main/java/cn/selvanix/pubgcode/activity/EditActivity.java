/*
 * Shows an image banner fed by a remote feed, inside a pull-to-refresh scroll view. onCreate first
 * starts the asynchronous banner request in initData, then initUi finds the views and sets the
 * banner adapter. The response callback collects each post's image URL and hands the list to the
 * banner on the UI thread. A pull only shows a toast and closes the refresh at once.
 */
package cn.selvanix.pubgcode.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.selvanix.pubgcode.R;
import cn.selvanix.pubgcode.entity.BannerBean;
import cn.selvanix.pubgcode.view.PullToRefreshBase;
import cn.selvanix.pubgcode.view.PullToRefreshScrollView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class EditActivity extends Activity {

    /**
     * Package-private and assigned in initUi; the network callback reads it later through a
     * runnable on the UI thread.
     */
    BGABanner bgaBanner;
    private static final String TAG = EditActivity.class.getName();
    private Button notice, button_scan1;
    private TextView textView;
    private PullToRefreshScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        initData();
        initUi();
    }

    public void initData() {
        OkHttpClient client = new OkHttpClient();
        // The feed address comes from the app_rotation string resource, not a literal in code.
        Request request = new Request.Builder().url(getString(R.string.app_rotation)).get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "onFailure: ");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                Log.d(TAG, "onResponse: " + body);
                // A non-2xx status or a body without posts leaves the banner unchanged; nothing is
                // shown to the user.
                BannerBean bannerBean = response.isSuccessful() ? new Gson().fromJson(body, BannerBean.class) : null;
                if (bannerBean == null || bannerBean.getPost() == null) {
                    return;
                }
                final List<String> images = new ArrayList<>();
                // Image URLs are added in post order, so the banner pages follow the order of the
                // feed.
                for (int i = 0; i < bannerBean.getPost().size(); i++) {
                    images.add(bannerBean.getPost().get(i).getImg());
                }
                EditActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The banner gets the URLs as its models and null for the second list, and
                        // it is updated on the UI thread because this callback runs on OkHttp's
                        // thread.
                        bgaBanner.setData(images, null);
                    }
                });
            }
        });
    }

    private void initUi() {
        scrollView = findViewById(R.id.scrollView);
        Log.e("scrollView==", scrollView + "");
        //设置为下拉刷新
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        //设置下拉刷新监听
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                Toast.makeText(getApplicationContext(), "功能搜索", Toast.LENGTH_LONG).show();
                // The refresh closes right after the toast; nothing is reloaded.
                scrollView.onRefreshComplete();
            }
        });


        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY,
                                       int oldScrollX, int oldScrollY) {
                Log.e("aaaaa", "X==" + scrollX + "oldxx==" + oldScrollX);
            }
        });
        bgaBanner = findViewById(R.id.banner_guide_content);
        bgaBanner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                // Each banner page loads its URL with Glide, center-cropped and with no fade-in.
                Glide.with(EditActivity.this).load(model).
                        centerCrop().dontAnimate().into(itemView);
            }

        });
    }

}
