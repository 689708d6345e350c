/*
 * Robolectric tests that drive the app's screens through clicks and typing, and check what they
 * show. The recharge screen must keep one amount and one pay type chosen. The capture screen must
 * start only once the camera is granted. The edit screen loads its banner from /app/rotation and
 * must survive a failed call. Eight screens must show their label in the title bar and close on
 * back.
 */
package cn.selvanix.pubgcode;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.selvanix.pubgcode.activity.BillActivity;
import cn.selvanix.pubgcode.activity.CustomerServiceActivity;
import cn.selvanix.pubgcode.activity.EditActivity;
import cn.selvanix.pubgcode.activity.MallActivity;
import cn.selvanix.pubgcode.activity.NoticeActivity;
import cn.selvanix.pubgcode.activity.OrdersActivity;
import cn.selvanix.pubgcode.activity.QuickCheckActivity;
import cn.selvanix.pubgcode.activity.RechargeActivity;
import cn.selvanix.pubgcode.activity.RentActivity;
import cn.selvanix.pubgcode.activity.ShoppingCartActivity;

import com.journeyapps.barcodescanner.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppTest {

    /**
     * Runs idle so pending list updates are laid out, then checks each attached row. A row with a
     * checkbox counts by that box, and any other row by its selected state. Only the row at index
     * chosen may be on: with chosen 2, rows 0, 1, 3, 4 and 5 must be off.
     */
    private static void assertChosen(RecyclerView list, int chosen) {
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            boolean on = row.findViewById(R.id.checkbox) != null ? ((CheckBox) row.findViewById(R.id.checkbox)).isChecked() : row.isSelected();
            assertEquals("row " + i, i == chosen, on);
        }
    }

    /**
     * Sets a 640dp screen height for this test only, because it reaches row 5 through getChildAt,
     * which gives null for a row that is not laid out as a child.
     */
    @Test
    @Config(qualifiers = "h640dp")
    public void rechargeKeepsOneAmountAndOnePayTypeChosen() {
        MainActivity main = startMain();
        main.findViewById(R.id.navigation_my).performClick();
        main.findViewById(R.id.my_recharge).performClick();
        // Robolectric records the intent MainActivity started instead of launching it, so the
        // recharge screen is built from that recorded intent.
        Activity recharge = Robolectric.buildActivity(RechargeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView amounts = recharge.findViewById(R.id.rv_money);
        RecyclerView payTypes = recharge.findViewById(R.id.rv_pay_type);
        assertChosen(amounts, 0);
        assertChosen(payTypes, 0);
        assertEquals("30元", ((TextView) amounts.getChildAt(1).findViewById(R.id.tv_money)).getText().toString());
        amounts.getChildAt(2).performClick();
        assertChosen(amounts, 2);
        ((EditText) amounts.getChildAt(5).findViewById(R.id.edittext)).setText("88");
        assertChosen(amounts, 5);
        payTypes.getChildAt(1).performClick();
        assertChosen(payTypes, 1);
    }

    @Test
    public void scanStartsOnceTheCameraIsGrantedAndShowsTheText() {
        MainActivity main = startMain();
        main.findViewById(R.id.button_scan1).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
            // the screens started before and the permission request itself
        }
        // The request code and permissions are echoed back, and a denial must start no screen.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scanned text comes back in the result intent under MainActivity.RESULT and must show
        // as the newest toast.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(MainActivity.RESULT, "860000000000001"));
        assertEquals("860000000000001", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editScreenBannerComesFromAppRotationAndPullRefreshes() throws Exception {
        // The answer holds one post, and the test then expects a request for that post's img path
        // after the one for /app/rotation.
        answer("/app/rotation", "{\"post\":[{\"img\":\"http://app.example/upload/e.png\"}]}");
        Activity edit = Robolectric.buildActivity(EditActivity.class).setup().get();
        request("/app/rotation");
        request("/upload/e.png");
        pull(edit.findViewById(R.id.scrollView));
        assertEquals("功能搜索", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editScreenOutlivesAnErrorAnswer() throws Exception {
        // No answer is set for /app/rotation here. The half-second sleep lets that call come back
        // before assertNoCrash checks.
        Robolectric.buildActivity(EditActivity.class).setup();
        request("/app/rotation");
        Thread.sleep(500);
        assertNoCrash();
    }

    @Test
    public void screensNoFileDescribesShowTheirLabelAndCloseOnBack() {
        // Each screen must show a non-empty title in the title bar's second child, and must finish
        // when the first child, the back item, is clicked.
        Class<?>[] screens = {BillActivity.class, MallActivity.class, RentActivity.class, CustomerServiceActivity.class,
                OrdersActivity.class, ShoppingCartActivity.class, NoticeActivity.class, QuickCheckActivity.class};
        for (Class<?> screen : screens) {
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
            ViewGroup bar = activity.findViewById(R.id.reg_title);
            assertEquals(activity.getTitle(), ((TextView) bar.getChildAt(1)).getText());
            assertTrue(activity.getTitle().length() > 0);
            bar.getChildAt(0).performClick();
            assertTrue(activity.isFinishing());
        }
    }
}
