/*
 * Runs the app's three-tab home screen and the background work behind it. A bottom navigation bar
 * and a ViewPager are kept on the same page. The home page shows a pull-to-refresh banner filled
 * from a rotations request, the middle page lists help entries fetched for the stored user's
 * agent, and the last page shows the login state and shortcut buttons. Network calls run off the
 * main thread and hand results back through runOnUiThread or the shared handler, which closes the
 * home refresh header. At start-up a version check may open an update dialog whose confirm button
 * starts DownloadTask, and the downloaded package is offered for install only if hasSameSigner
 * accepts it.
 */
package cn.selvanix.pubgcode;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.selvanix.pubgcode.activity.BillActivity;
import cn.selvanix.pubgcode.activity.CustomerServiceActivity;
import cn.selvanix.pubgcode.activity.GarbageSortingActivity;
import cn.selvanix.pubgcode.activity.MallActivity;
import cn.selvanix.pubgcode.activity.NoticeActivity;
import cn.selvanix.pubgcode.activity.OrdersActivity;
import cn.selvanix.pubgcode.activity.QuickCheckActivity;
import cn.selvanix.pubgcode.activity.RechargeActivity;
import cn.selvanix.pubgcode.activity.RentActivity;
import cn.selvanix.pubgcode.activity.ScanCodeActivity;
import cn.selvanix.pubgcode.activity.SettingsActivity;
import cn.selvanix.pubgcode.activity.ShoppingCartActivity;
import cn.selvanix.pubgcode.adapter.AdapterViewPager;
import cn.selvanix.pubgcode.adapter.HelpAdapter;
import cn.selvanix.pubgcode.entity.EventBusMsg;
import cn.selvanix.pubgcode.entity.HelpBean;
import cn.selvanix.pubgcode.entity.LoginBean;
import cn.selvanix.pubgcode.entity.MainBannerBean;
import cn.selvanix.pubgcode.entity.User;
import cn.selvanix.pubgcode.entity.UserCode;
import cn.selvanix.pubgcode.utils.OkHttp3Util;
import cn.selvanix.pubgcode.utils.SPUtils;
import cn.selvanix.pubgcode.utils.StreamTools;
import cn.selvanix.pubgcode.view.PullToRefreshBase;
import cn.selvanix.pubgcode.view.PullToRefreshScrollView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.otto.Subscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Serves as the click listener for every shortcut view wired in initUI, and onClick dispatches on
 * the view id.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private BGABanner bgaBanner;
    private ImageView lockImg;
    private LinearLayout ll_01;
    private TextView myNickname, myPhone, textView;
    private Button myact_startbut;
    private BottomNavigationView navigation;
    private ViewPager viewPager;
    private HelpAdapter helpAdapter;

    private PullToRefreshScrollView scrollViewHelp;

    /**
     * openMenu shows the home-page popup only while this is null.
     */
    private UserCode userCode;
    private Boolean saveEncrypt = true;
    private Boolean noRootLock = false;
    private static final int REQUEST_CODE_SCAN_ONE = 1;
    final String[] PERMS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String RESULT = "SCAN_RESULT";
    /**
     * Set in onCreate to the most recently created instance, so other classes can reach the
     * activity statically.
     */
    public static MainActivity instance;
    public final static int DECODE = 1;
    public final static int CAMERA_REQ_CODE = 111;

    private List<String> images, tips;
    /**
     * One-based index of the selected tab (1 home, 2 middle, 3 my page). The navigation listener
     * sets it and openMenu reads it to choose which popup to show.
     */
    private int page = 1;

    private ProgressDialog progressDialog;
    private String description, apkurl;
    private PullToRefreshScrollView myScrollview;

    private AlertDialog mDialog;
    /**
     * Stays 0 until helpData reads the agent id from the stored login on its worker thread.
     * onClick then passes it to GarbageSortingActivity.
     */
    private int agentId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setContentView(R.layout.activity_main);

        instance = this;

        // The user code is created only once. When the store reports -1 (nothing saved), the
        // current time in milliseconds becomes the code and is persisted, so later launches reuse
        // the same value.
        Long code = MyDataBase.getUserCode(this);
        if (code == -1) {
            code = System.currentTimeMillis();
            MyDataBase.setUserCode(code, this);
        }

        // initUI must run before the intent extras are applied, because the banner used below is
        // looked up there.
        initUI();
        // This registration is paired with the unregister in onDestroy, and events arrive through
        // onEventMainThread.
        EventBus.getDefault().register(MainActivity.this);
        Intent intent = getIntent();
        images = intent.getStringArrayListExtra("images");
        tips = intent.getStringArrayListExtra("tips");

        // Banner data passed in the launch intent is used only when both the image list and the
        // tip list are present; otherwise the rotations request fills the banner. runOnUiThread
        // runs the block at once here, since onCreate is already on the main thread.
        if (null != images && null != tips) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bgaBanner.setData(images, tips);
                }
            });
        } else {
            initData(MyApp.getInstance().getAgentId());
        }

        // The update check runs on its own thread and returns without any request when there is no
        // connection.
        checkUpdate();
    }

    /**
     * 设置BottomNavigation 选项 图标
     */
    public void refreshItemIcon() {
        // Resets all three items to their unselected icons, so the listener can then give only the
        // chosen item its selected icon.
        navigation.getMenu().findItem(R.id.navigation_edit).setIcon(R.mipmap.shouye_no);
        navigation.getMenu().findItem(R.id.navigation_code).setIcon(R.mipmap.jingbao_no);
        navigation.getMenu().findItem(R.id.navigation_my).setIcon(R.mipmap.yonghu_no);
    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Each branch swaps in the selected icon, moves the pager to the matching page and
            // records the one-based page for openMenu.
            refreshItemIcon();
            switch (item.getItemId()) {
                case R.id.navigation_edit:
                    item.setIcon(R.mipmap.shouye_ok);
                    //切换选中项 0
                    viewPager.setCurrentItem(0, true);
                    page = 1;
                    // Clearing firstTime means the next back press shows the exit toast again
                    // instead of closing the app, even if the previous press was recent.
                    firstTime = 0;
                    return true;
                case R.id.navigation_code:
                    item.setIcon(R.mipmap.jingbao_ok);
                    //切换选中项 1
                    viewPager.setCurrentItem(1, true);
                    page = 2;
                    firstTime = 0;
                    return true;
                case R.id.navigation_my:
                    item.setIcon(R.mipmap.yonghu_ok);
                    //切换选中项 2
                    viewPager.setCurrentItem(2, true);
                    page = 3;
                    firstTime = 0;
                    return true;

            }
            // Returning false for an unknown id tells the bar not to mark that item selected.
            return false;
        }
    };

    private void initUI() {
        navigation = findViewById(R.id.nav_view);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // A null tint list lets each item show its own icon colors, which the selected/unselected
        // icon swapping depends on.
        navigation.setItemIconTintList(null);
        viewPager = findViewById(R.id.view_pager);

        // The page order in this list must match the menu item order, because onPageSelected maps
        // a page position to the menu item at the same index.
        ArrayList<View> list = new ArrayList<>();

        View layoutView_01 = getLayoutInflater().inflate(R.layout.activity_edit, null);
        View layoutView_02 = getLayoutInflater().inflate(R.layout.activity_seek_help, null);
        View layoutView_03 = getLayoutInflater().inflate(R.layout.activity_my, null);

        list.add(layoutView_01);
        list.add(layoutView_02);
        list.add(layoutView_03);

        ll_01 = layoutView_01.findViewById(R.id.ll_01);

        myScrollview = layoutView_01.findViewById(R.id.scrollView);
        // Pulling only from the top starts a refresh that reloads the banner. The shared handler
        // later closes the header.
        myScrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        myScrollview.setPullToRefreshOverScrollEnabled(true);
        myScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                Log.e("aaaaaaaaaa", "界面更新");
                initData(MyApp.getInstance().getAgentId());
                myScrollview.smoothScrollTo(-300);
            }
        });

        myScrollview.setOnScrollChanged(new PullToRefreshScrollView.OnScrollChanged() {
            @Override
            public void onScroll(int l, int t) {
                Log.e("aaaaaaaaaa", "功能搜索" + t);
                // ll_01 appears as soon as the content has scrolled down (t > 0) and hides again
                // at the very top.
                if (t > 0) {
                    ll_01.setVisibility(View.VISIBLE);
                } else {
                    ll_01.setVisibility(View.GONE);
                }
            }
        });


        bgaBanner = layoutView_01.findViewById(R.id.banner_guide_content);
        bgaBanner.setAutoPlayAble(true);
        bgaBanner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {

                itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Glide loads each banner URL into the recycled item view with a center crop and
                // rounded corners.
                RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(20));
                options.transform(new CenterCrop(),new RoundedCorners(30));
                Glide.with(MainActivity.this)
                        .load(model)
                        .apply(options)
                        .into(itemView);
            }
        });

        AdapterViewPager adapterViewPager = new AdapterViewPager(list);
        viewPager.setAdapter(adapterViewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe selects the matching bottom item, which also runs the navigation
                // listener. That keeps page and the icons in step with swipes, and the listener's
                // setCurrentItem then targets the page already shown.
                navigation.setSelectedItemId(
                        navigation.getMenu().getItem(position).getItemId()
                );
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        myNickname = layoutView_03.findViewById(R.id.my_nickname);
        myPhone = layoutView_03.findViewById(R.id.my_phone);

        layoutView_01.findViewById(R.id.garbage_sorting).setOnClickListener(this);
        layoutView_01.findViewById(R.id.main_menu).setOnClickListener(this);
        layoutView_01.findViewById(R.id.tv_mall).setOnClickListener(this);
        layoutView_01.findViewById(R.id.tv_rent).setOnClickListener(this);
        layoutView_01.findViewById(R.id.tv_bill).setOnClickListener(this);
        layoutView_01.findViewById(R.id.button_scan1).setOnClickListener(this);
        layoutView_01.findViewById(R.id.notice).setOnClickListener(this);
        layoutView_01.findViewById(R.id.main_quickcheck).setOnClickListener(this);

        layoutView_03.findViewById(R.id.my_settings).setOnClickListener(this);
        layoutView_03.findViewById(R.id.my_recharge).setOnClickListener(this);
        layoutView_03.findViewById(R.id.tv_orders).setOnClickListener(this);
        layoutView_03.findViewById(R.id.tv_shopping_cart).setOnClickListener(this);
        layoutView_03.findViewById(R.id.tv_customer_service).setOnClickListener(this);
        // updateUI writes to myNickname and myPhone, so it has to come after both views are looked
        // up.
        updateUI();

        // initHelp starts the first help load immediately, so the middle page fills even before
        // the user opens it.
        initHelp(layoutView_02);

        myact_startbut = layoutView_03.findViewById(R.id.myact_startbut);
        myact_startbut.setOnClickListener(this);
    }

    private void initHelp(View layoutView) {
        scrollViewHelp = layoutView.findViewById(R.id.help_scrollView);
        RecyclerView recyclerViewHelp = layoutView.findViewById(R.id.help_recyclerView);
        recyclerViewHelp.setLayoutManager(new LinearLayoutManager(this));
        helpAdapter = new HelpAdapter(this);
        recyclerViewHelp.setAdapter(helpAdapter);

        // The first load passes 0, so helpData schedules no refresh-completion step.
        helpData(0);

        scrollViewHelp.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The refresh start time lets helpData keep the header visible for at least one
                // second.
                long startTime = System.currentTimeMillis();

                scrollViewHelp.smoothScrollTo(-300);
                helpData(startTime);
            }
        });
    }

    /**
     * Loads the help list on a new thread. Passing a start time above 0 marks the call as a
     * pull-to-refresh that must also close the help header.
     */
    private void helpData(long startTime) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                // Reads the saved login. Without it, without its data section, or without a
                // connection, no request is made and only the refresh completion below runs.
                LoginBean loginBean = SPUtils.getObject("user",
                        LoginBean.class, getApplicationContext());

                if (null != loginBean) {

                    LoginBean.DataBean dataBean = loginBean.getData();

                    if (null != dataBean && OkHttp3Util.isConnected(MainActivity.this)) {

                        // Written on this worker thread and later read by onClick on the main
                        // thread.
                        agentId = dataBean.getAgentId();

                        String url = "http://app.example/app/yqb/seekHelpList";

                        Map<String, String> map = new HashMap<>();
                        map.put("agentId", String.valueOf(agentId));

                        String responseData = OkHttp3Util.sendByPostMap(url, map);

                        Gson gson = new Gson();
                        JsonObject jsonObject = gson.fromJson(responseData, JsonObject.class);

                        if (null != jsonObject) {

                            // A code of 0 means success, and data then holds the array of entries.
                            // Any other code shows the server's message as a toast instead.
                            int code = jsonObject.get("code").getAsInt();
                            String message = jsonObject.get("message").getAsString();

                            if (code ==  0){

                                JsonArray jsonArray = jsonObject.get("data").getAsJsonArray();

                                List<HelpBean> list = gson.fromJson(jsonArray,
                                        new TypeToken<ArrayList<HelpBean>>() {
                                        }.getType());

                                // Adapter changes have to happen on the main thread, hence the hop
                                // back.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        helpAdapter.setData(list);
                                    }
                                });

                            }else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showShortToast(MainActivity.this, message);
                                    }
                                });
                            }

                        }
                    }
                }

                // Only refresh-triggered loads (startTime > 0) close the header, and the delay
                // keeps it shown for at least one second. For example, a load that took 400 ms
                // waits 600 ms more, while one that took 1500 ms gives -500, which is clamped to
                // 0.
                if (startTime > 0) {

                    // 刷新动画至少保持1秒
                    long delay = 1000 - (System.currentTimeMillis() - startTime);

                    if (delay < 0) {
                        delay = 0;
                    }

                    // A posted Runnable runs in place of handleMessage, so this closes only the
                    // help list's header and leaves the home scroll view as it is.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollViewHelp.onRefreshComplete();
                            scrollViewHelp.smoothScrollTo(0);
                        }
                    }, delay);
                }
            }
        }).start();
    }


    /**
     * Reads the login state from the DataPublic statics. Call it again after a login change to
     * refresh the two texts on the my page.
     */
    public void updateUI() {
        User user = DataPublic.loginUser;
        if (DataPublic.isLogin && user != null) {
            String nickname = user.getNickname();
            // An empty nickname, a null one or the literal text "null" all count as unset.
            if (null != nickname && nickname.length() > 0 && !nickname.equals("null"))
                myNickname.setText("昵称：" + nickname);
            else
                myNickname.setText("未设置昵称");
            String phone = user.getPhone();
            // The phone number is shown masked. See hidePhoneNum.
            phone = MainActivity.hidePhoneNum(phone);
            myPhone.setText(phone);
        } else {
            myNickname.setText("未登录");
            myPhone.setText("点击此处登录");
        }
    }

    public static String hidePhoneNum(String tel) {
        // Each run of 11 consecutive digits keeps its first two and last digit and has the eight
        // in between masked. For example, "12345678901" becomes "12********1". Runs shorter than
        // 11 digits stay unchanged. In "123456789012", the first 11 digits are masked and the
        // trailing 2 is kept, giving "12********12".
        Pattern pattern = Pattern.compile("(\\d{2})\\d{8}(\\d{1})");
        Matcher matcher = pattern.matcher(tel);
        return matcher.replaceAll("$1********$2");
    }

    public void initData(String agentId) {

        // The start time is taken before the request, so the one-second minimum includes network
        // time.
        long startTime = System.currentTimeMillis();

        // When offline, message 0 closes any running home refresh at once and no request is made.
        if (!OkHttp3Util.isConnected(this)) {
            handler.sendEmptyMessage(0);
            return;
        }

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url("http://app.example/app/api/rotations?location=1")
                .get()
                .build();

        // enqueue runs the callbacks on an OkHttp worker thread, so the banner update below hops
        // to the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // 刷新动画至少保持1秒
                long delay = 1000 - (System.currentTimeMillis() - startTime);

                if (delay < 0) {
                    delay = 0;
                }

                // The refresh end is scheduled before the body is parsed, so the header closes
                // even when parsing yields nothing. For example, a response after 250 ms schedules
                // it 750 ms later.
                handler.sendEmptyMessageDelayed(0, delay);

                String responseData = response.body().string();
                Gson gson = new Gson();
                // A response that is not successful leaves the bean null, so the banner keeps its
                // current images.
                MainBannerBean mainBannerBean = response.isSuccessful() ? gson.fromJson(responseData, MainBannerBean.class) : null;

                List<String> images1 = new ArrayList<>();
                List<String> tips1 = new ArrayList<>();

                if (mainBannerBean != null) {

                    List<MainBannerBean.DataBean> list = mainBannerBean.getData();

                    if (null != list) {
                        for (int i = 0; i < list.size(); i++) {

                            // Resource paths from the server are relative and get the host
                            // prepended. One empty tip per image keeps the two lists the same
                            // length.
                            images1.add("http://app.example" + list.get(i).getResourcesUrl());
                            tips1.add("");
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bgaBanner.setData(images1, tips1);
                            }
                        });
                    }
                }
            }
        });
    }

    public void openMenu(View v) {
        // The popup depends on the current tab. The home tab needs userCode to be null, while the
        // other two need a logged-in user. Each popup is attached to the tapped view without a
        // shadow background.
        switch (page) {
            case 1:
                if (userCode == null) {
                    XPopup.Builder builder = new XPopup.Builder(this).atView(v).hasShadowBg(false);
                    String[] arr = new String[]{"家加家和", "免root锁定"};
                    int[] img = {};
                    OnSelectListener onSelectListener = new OnSelectListener() {
                        @Override
                        public void onSelect(int position, String text) {
                        }
                    };
                    builder.asAttachList(arr, img, onSelectListener).show();
                }
                break;
            case 2:
                if (DataPublic.isLogin) {
                    XPopup.Builder builder = new XPopup.Builder(this).atView(v).hasShadowBg(false);
                    String[] arr = new String[]{"新建代码", "刷新列表"};
                    int[] img = {};
                    OnSelectListener onSelectListener = new OnSelectListener() {
                        @Override
                        public void onSelect(int position, String text) {
                        }
                    };
                    builder.asAttachList(arr, img, onSelectListener).show();
                }
                break;
            case 3:
                if (DataPublic.isLogin) {
                    XPopup.Builder builder = new XPopup.Builder(this).atView(v).hasShadowBg(false);
                    String[] arr = new String[]{"关于我们", "退出登录"};
                    int[] img = {};
                    OnSelectListener onSelectListener = new OnSelectListener() {
                        @Override
                        public void onSelect(int position, String text) {
                        }
                    };
                    builder.asAttachList(arr, img, onSelectListener).show();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_scan1:
                // The scan's permission answer and result come back through
                // onRequestPermissionsResult and onActivityResult below.
                ScanCodeActivity.loadScanKitBtnClick(this);
                break;
            case R.id.main_menu:
                openMenu(view);
                break;
            case R.id.garbage_sorting:
                Intent intent = new Intent(this, GarbageSortingActivity.class);
                // Passes the agent id as helpData last stored it, which is 0 if no stored login
                // has been read yet.
                intent.putExtra("agentId", agentId);
                startActivity(intent);
                break;
            case R.id.tv_bill:
                startActivity(new Intent(this, BillActivity.class));
                break;
            case R.id.tv_mall:
                startActivity(new Intent(this, MallActivity.class));
                break;
            case R.id.tv_customer_service:
                startActivity(new Intent(this, CustomerServiceActivity.class));
                break;
            case R.id.tv_rent:
                startActivity(new Intent(this, RentActivity.class));
                break;
            case R.id.my_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.my_recharge:
                startActivity(new Intent(this, RechargeActivity.class));
                break;
            case R.id.tv_orders:
                startActivity(new Intent(this, OrdersActivity.class));
                break;
            case R.id.tv_shopping_cart:
                startActivity(new Intent(this, ShoppingCartActivity.class));
                break;
            case R.id.main_quickcheck:
                startActivity(new Intent(this, QuickCheckActivity.class));
                break;
            case R.id.notice:
                startActivity(new Intent(this, NoticeActivity.class));
                break;
        }
    }

    /**
     * Starts "su", closes its input so it can end, and returns true only when it exits with status
     * 0. Any exception, such as su failing to start, leaves the result false. The process is
     * destroyed in the finally block either way.
     */
    public static boolean checkRoot() {
        boolean result = false;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("su");
            PrintWriter out = new PrintWriter(process.getOutputStream());
            out.flush();
            out.close();
            int value = process.waitFor();
            result = value == 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }

    /**
     * Time of the last back press that showed the exit toast. 0 means no press is pending.
     */
    private long firstTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so the default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitApp(2000);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void exitApp(long mark) {
        // With mark 2000, the first press at time t shows the toast and records t. A second press
        // before t+2000 finishes and exits. A press after that shows the toast again and restarts
        // the window.
        if ((System.currentTimeMillis() - firstTime) >= mark) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            firstTime = System.currentTimeMillis();
        } else {
            finish();
            // System.exit ends the whole process, not just this activity.
            System.exit(0);
        }
    }

    //扫码权限
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the answer, together with this activity, to the scan helper, which started the
        // permission request.
        ScanCodeActivity.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    //扫码结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are dropped before reaching the scan helper.
        if (resultCode == Activity.RESULT_OK && null != data) {
            ScanCodeActivity.onActivityResult(requestCode, resultCode, data, this);
        }
    }

    /**
     * 用于接受消息，收到消息时执行
     *
     * @param event
     */
    @Subscribe
    public void onEventMainThread(Object event) {
        if (event instanceof EventBusMsg) {
            EventBusMsg msg = (EventBusMsg) event;
            // SettingsActivity can close this screen by posting an EventBusMsg whose from is
            // "SettingsActivity" and whose to is "FINISH". Every other event is ignored.
            if (msg.from.equals("SettingsActivity") && msg.to.equals("FINISH")) {
                finish();
            }
        }
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        // Runs the version check off the main thread, because HttpURLConnection blocks.
        new Thread() {
            @Override
            public void run() {
                if (!OkHttp3Util.isConnected(MainActivity.this)) {
                    return;
                }
                try {
                    URL url = new URL(getString(R.string.serverurl));
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    // The connect timeout is 4 seconds. Any status other than 200 ends the check
                    // silently.
                    conn.setConnectTimeout(4000);
                    int code = conn.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream is = conn.getInputStream();
                        String data = StreamTools.readFromStream(is);
                        Log.i("TAG", "联网成功" + data);
                        JSONObject jsonObject = new JSONObject(data);
                        // The server JSON must contain string fields version, description and
                        // apkurl. A missing field or a non-string value throws, the exception is
                        // caught below, and no dialog appears.
                        String version = (String) jsonObject.get("version");
                        description = (String) jsonObject.get("description");
                        apkurl = (String) jsonObject.get("apkurl");
                        String version2 = getVersionName();
                        // Any difference between the names, older or newer, opens the dialog. If
                        // getVersionName fails it returns "", which differs from any non-empty
                        // server version.
                        if (!version2.equals(version)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The dialog has to be built on the main thread, hence
                                    // runOnUiThread.
                                    showUpdateDialog(description, apkurl);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 弹出升级dialog
     *
     * @param description 服务器返回的升级的描述
     * @param apkurl      服务器返回的新版本的下载路径
     */
    public void showUpdateDialog(String description, String apkurl) {
        // Each call builds a new dialog and stores it in mDialog, which both button listeners
        // dismiss.
        mDialog = new AlertDialog.Builder(this, R.style.Dialog_Transparent_Theme).create();
        mDialog.show();
        mDialog.getWindow().setContentView(R.layout.layout_renzheng);
        // The dialog is not cancelable, so only the tv_no or tv_go buttons close it.
        mDialog.setCancelable(false);
        //设置布局的位置和宽度高度，注意需要在setContentView之后进行
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Full width and content height, centered by the gravity set above.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;   //宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;    //高度
        dialogWindow.setAttributes(lp);

        // 移除Dialog 的flag
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // 设置Window 的输入法模式
        mDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        TextView tvDescription = mDialog.findViewById(R.id.tv_text);
        tvDescription.setText(description);
        TextView cancel = mDialog.findViewById(R.id.tv_no);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        TextView update = mDialog.findViewById(R.id.tv_go);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The update dialog is closed before the progress dialog opens, so only one dialog
                // is on screen at a time.
                mDialog.dismiss();
                //弹出进度条并开始下载
                showDownloads(apkurl);
            }
        });
    }

    /**
     * 展示下载进度布局
     *
     * @param apkurl apk下载地址
     */
    public void showDownloads(String apkurl) {
        // progressDialog must be assigned before execute, because onPreExecute runs on the main
        // thread during execute and shows it.
        progressDialog = new ProgressDialog(MainActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载...");
        progressDialog.setProgress(1);
        // 设置progressDialog的取消事件;
        final DownloadTask down = new DownloadTask(this);
        // The download runs in the background, while progress and completion come back on the main
        // thread through the AsyncTask callbacks.
        down.execute(apkurl);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                down.cancel(true);
            }
        });
    }

    /**
     * 继承AsyncTask方式执行后台任务下载
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        /**
         * Used only to obtain the power service for the wake lock.
         */
        private Context context;
        private PowerManager.WakeLock mWakeLock;
        /**
         * Set in doInBackground and read in onPostExecute to locate the downloaded file.
         */
        private String path;

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // 获取电源管理器并取得对象，下载期间保持CPU运行
            PowerManager pm = (PowerManager) context
                    .getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running while the screen may turn off during the
            // download. onPostExecute releases it.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            mWakeLock.acquire();
            progressDialog.show();
        }

        /**
         * @param sUrl 更新APK的安装包地址
         * @return 出错时返回错误信息，否则为null
         * @descriptio 异步任务下载走的后台方法
         */
        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            FileOutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url1 = new URL(sUrl[0]);
                Log.d("upgrade", "url1:" + url1 + "////url:" + sUrl);
                connection = (HttpURLConnection) url1.openConnection();
                // 获取连接，响应码  htttp responsecode
                connection.connect();
                // Anything other than 200 ends the task with a descriptive string instead of a file.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP "
                            + connection.getResponseCode() + " "
                            + connection.getResponseMessage();
                }
                // 文件的总长度
                int fileLength = connection.getContentLength();
                input = connection.getInputStream();
                path = Environment
                        .getExternalStorageDirectory()
                        .toString()
                        + "/jfdr";
                File file = new File(path);
                // 如果文件夹不存在就创建
                if (!file.exists()) {
                    file.mkdirs();
                }
                // The file name is fixed, so each download overwrites the previous file in the
                // same folder.
                output = new FileOutputStream(new File(file,
                        "jfdr1.0.3.apk"));

                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // Cancellation is checked once per 4096-byte chunk, and the task then returns
                    // null.
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    // 更新下载进度
                    if (fileLength > 0) {
                        // total is a long, so total * 100 cannot overflow, and the cast to int
                        // comes after the division. For example, 1048576 of 4194304 bytes gives
                        // 25.
                        publishProgress((int) (total * 100 / fileLength));
                    }
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An error is returned as text, while a completed download returns null below.
                return e.toString();
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                }

                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // 如果执行doInBackground()函数前，知道文件长度，这里就可以把progressDialog弄成明确的
            // 这个true代表进度条是否明确 false表示不明确
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // The returned text is not consulted here; the signature check on the file decides
            // what happens next. A missing or unparseable file yields no package info, so only the
            // failure toast appears.
            mWakeLock.release();
            progressDialog.dismiss();
            if (!hasSameSigner(new File(path, "jfdr1.0.3.apk"))) {
                Toast.makeText(MainActivity.this, "安装包校验失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // From Android N on, a file URI cannot be shared with another app, so a FileProvider
            // content URI with a read grant is used. The authority must match the provider
            // declared in the manifest.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri contentUri = FileProvider.getUriForFile(
                        MainActivity.this, "com.example.admin.FileProvider",
                        new File(path, "jfdr1.0.3.apk"));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(contentUri,
                        "application/vnd.android.package-archive");
                startActivity(intent);
            } else {
                // Older versions accept the plain file URI directly.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(path,
                        "jfdr1.0.3.apk")), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainActivity.this.startActivity(intent);
            }
        }
    }

    /**
     * @return 安装包与当前应用包名相同且签名一致时返回true
     */
    private boolean hasSameSigner(File apk) {
        // Returns false when the archive can't be read, its package name differs from this app's,
        // or it carries no signatures. Otherwise it compares against the installed app's
        // signatures with Arrays.equals, which requires the same count, the same order and equal
        // signatures.
        PackageManager packageManager = getPackageManager();
        PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(apk.getPath(),
                PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || !getPackageName().equals(archiveInfo.packageName)
                || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installedInfo = packageManager.getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES);
            return Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * @return 软件版本号
     */
    private String getVersionName() {
        PackageManager packageManager = getPackageManager();
        try {
            // Flag 0 fetches only the basic package info, which is enough for versionName.
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The empty string on failure makes checkUpdate treat any non-empty server version as
        // different.
        return "";
    }

    @Override
    protected void onDestroy() {
        // Unregistering pairs with the registration in onCreate, so the bus stops delivering to a
        // destroyed activity.
        super.onDestroy();
        //注销
        EventBus.getDefault().unregister(this);
    }

    //用handle接收通知处理方式
    android.os.Handler handler = new android.os.Handler() {
        // The handler is created during construction on the main thread, so messages run there.
        // Every message, whatever its what value, closes the home refresh header and scrolls back
        // to the top.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            myScrollview.onRefreshComplete();
            myScrollview.smoothScrollTo(0);
        }

    };
}
