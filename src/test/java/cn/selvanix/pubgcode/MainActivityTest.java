/*
 * Tests MainActivity after startMain: tab and page sync, the server-fed banner, both
 * pull-to-refresh areas, the scroll-driven extra bar and popup menu, the shortcuts, the my page
 * with a masked phone, the help contact list, the back-key hint and the kept user code. Most tests
 * script the paths the screen calls at start, then claim those requests or wait until the UI shows
 * the answers.
 */
package cn.selvanix.pubgcode;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListPopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.selvanix.pubgcode.activity.BillActivity;
import cn.selvanix.pubgcode.activity.CustomerServiceActivity;
import cn.selvanix.pubgcode.activity.GarbageSortingActivity;
import cn.selvanix.pubgcode.activity.MallActivity;
import cn.selvanix.pubgcode.activity.NoticeActivity;
import cn.selvanix.pubgcode.activity.OrdersActivity;
import cn.selvanix.pubgcode.activity.QuickCheckActivity;
import cn.selvanix.pubgcode.activity.RechargeActivity;
import cn.selvanix.pubgcode.activity.RentActivity;
import cn.selvanix.pubgcode.activity.SettingsActivity;
import cn.selvanix.pubgcode.activity.ShoppingCartActivity;
import cn.selvanix.pubgcode.view.PullToRefreshScrollView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private void assertIcon(MainActivity main, int itemId, int iconId) {
        BottomNavigationView navigation = main.findViewById(R.id.nav_view);
        // Drawables are compared through their ConstantState, because the same resource loaded
        // twice gives different objects.
        assertEquals(main.getDrawable(iconId).getConstantState(), navigation.getMenu().findItem(itemId).getIcon().getConstantState());
    }

    @Test
    public void tabsSwitchPagesAndSwipingSelectsTheTab() {
        MainActivity main = startMain();
        ViewPager pager = main.findViewById(R.id.view_pager);
        main.findViewById(R.id.navigation_my).performClick();
        // Pages 0, 1 and 2 match the edit, code and my tabs.
        assertEquals(2, pager.getCurrentItem());
        // The selected tab shows its _ok icon, and the tab it replaced goes back to its _no icon.
        assertIcon(main, R.id.navigation_my, R.mipmap.yonghu_ok);
        assertIcon(main, R.id.navigation_edit, R.mipmap.shouye_no);
        pager.setCurrentItem(1);
        // Swiping the pager selects the matching tab.
        assertEquals(R.id.navigation_code, ((BottomNavigationView) main.findViewById(R.id.nav_view)).getSelectedItemId());
        assertIcon(main, R.id.navigation_code, R.mipmap.jingbao_ok);
        assertIcon(main, R.id.navigation_my, R.mipmap.yonghu_no);
    }

    @Test
    public void bannerComesFromTheServerAndPullingReloadsIt() throws Exception {
        // The banner's resourcesUrl is a path on the same server.
        answer("/app/api/rotations", "{\"code\":0,\"data\":[{\"resourcesUrl\":\"/upload/b1.png\"}]}");
        MainActivity main = startMain();
        request("/app/api/rotations");
        // A request for that path shows the banner loaded the image.
        request("/upload/b1.png");
        PullToRefreshScrollView home = main.findViewById(R.id.scrollView);
        pull(home);
        // The pull leaves the container scrolled up at once, then the reload fetches rotations
        // again and the header closes.
        assertTrue(home.getScrollY() < 0);
        request("/app/api/rotations");
        waitFor(() -> home.getScrollY() == 0);
    }

    @Test
    public void pullingWithoutNetworkEnds() throws Exception {
        MainActivity main = startMain();
        // Reporting no active network makes both pulls count as offline.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        for (int id : new int[]{R.id.scrollView, R.id.help_scrollView}) {
            View view = main.findViewById(id);
            pull(view);
            assertTrue(view.getScrollY() < 0);
            waitFor(() -> view.getScrollY() == 0);
        }
    }

    @Test
    public void bannerExtrasAreShownAsGiven() throws Exception {
        // Given images and tips extras, the screen shows them instead of asking for rotations.
        Intent intent = new Intent(app, MainActivity.class)
                .putStringArrayListExtra("images", new ArrayList<>(Collections.singletonList("http://app.example/upload/given.png")))
                .putStringArrayListExtra("tips", new ArrayList<>(Collections.singletonList("")));
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        request("/upload/given.png");
        // Waits through all of request's rounds to show rotations was never asked for.
        assertNoRequest("/app/api/rotations");
    }

    @Test
    public void scrollingHomeDownShowsTheExtraBarAndMenuOpensThePopup() {
        MainActivity main = startMain();
        idle();
        // Child 0 of the pull container is the header and child 1 the wrapped ScrollView.
        ScrollView home = (ScrollView) ((ViewGroup) main.findViewById(R.id.scrollView)).getChildAt(1);
        home.scrollTo(0, 40);
        // Scrolled to 40 px, the extra bar shows; at 0 it is gone.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_01).getVisibility());
        home.scrollTo(0, 0);
        assertEquals(View.GONE, main.findViewById(R.id.ll_01).getVisibility());

        main.findViewById(R.id.main_menu).performClick();
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        assertTrue(popup.isShowing());
        // The popup's second item is checked by its text.
        assertEquals("免root锁定", popup.getListView().getAdapter().getItem(1));
    }

    @Test
    public void shortcutsOpenTheirScreens() throws Exception {
        MainActivity main = startMain();
        // Waits until startup's help request has reached the server before clicking.
        request("/app/yqb/seekHelpList");
        int[] ids = {R.id.garbage_sorting, R.id.tv_mall, R.id.tv_rent, R.id.tv_bill, R.id.notice, R.id.main_quickcheck,
                R.id.navigation_my, R.id.my_settings, R.id.my_recharge, R.id.tv_orders, R.id.tv_shopping_cart, R.id.tv_customer_service};
        Class<?>[] screens = {GarbageSortingActivity.class, MallActivity.class, RentActivity.class, BillActivity.class,
                NoticeActivity.class, QuickCheckActivity.class, null, SettingsActivity.class, RechargeActivity.class,
                OrdersActivity.class, ShoppingCartActivity.class, CustomerServiceActivity.class};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            if (screens[i] != null) {
                assertEquals(screens[i].getName(), next.getComponent().getClassName());
            }
            if (i == 0) {
                // The garbage sorting screen gets agentId 1 from the stored login.
                assertEquals(1, next.getIntExtra("agentId", 0));
            }
        }
    }

    @Test
    public void myPageShowsTheLoginWithTheMiddleOfThePhoneHidden() {
        // Without a stored login the my page says not logged in.
        MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
        guest.findViewById(R.id.navigation_my).performClick();
        assertEquals("未登录", text(guest.findViewById(R.id.my_nickname)));

        MainActivity main = startMain();
        main.findViewById(R.id.navigation_my).performClick();
        assertEquals("昵称：小张", text(main.findViewById(R.id.my_nickname)));
        // 13812345678 keeps its first two and last digit, with the eight in between starred.
        assertEquals("13********8", text(main.findViewById(R.id.my_phone)));
        // A seven-digit number comes back unchanged.
        assertEquals("1381234", MainActivity.hidePhoneNum("1381234"));
    }

    @Test
    public void helpContactsOfTheLoginsAgentAndPullingRefreshes() throws Exception {
        answer("/app/yqb/seekHelpList", "{\"code\":0,\"message\":\"success\",\"data\":"
                + "[{\"property\":\"阳光物业\",\"address\":\"阳光路1号\",\"mail\":\"m@example\",\"telePhone\":\"010-1\"}]}");
        MainActivity main = startMain();
        // The help list is asked for with a form body holding the login's agent id.
        assertEquals("agentId=1", request("/app/yqb/seekHelpList").getBody().readUtf8());
        RecyclerView list = main.findViewById(R.id.help_recyclerView);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("阳光物业", text(list.getChildAt(0).findViewById(R.id.tv_property)));
        pull(main.findViewById(R.id.help_scrollView));
        // The pull asks for the help list again.
        request("/app/yqb/seekHelpList");
    }

    @Test
    public void helpErrorShowsTheServersMessage() throws Exception {
        answer("/app/yqb/seekHelpList", "{\"code\":1,\"message\":\"该代理商暂无求助信息\"}");
        startMain();
        // A failed help query shows the server's own message.
        waitFor(() -> "该代理商暂无求助信息".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void firstBackShowsTheExitHint() {
        MainActivity main = startMain();
        // The first back press is consumed and only shows the hint, so the activity keeps running.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void userCodeOfTheFirstLaunchIsKept() {
        startMain();
        long code = MyDataBase.getUserCode(app);
        // The code is generated at the first launch, so it is no longer -1.
        assertNotEquals(-1, code);
        startMain();
        // A second launch reads the same code back rather than making a new one.
        assertEquals(code, (long) MyDataBase.getUserCode(app));
    }
}
