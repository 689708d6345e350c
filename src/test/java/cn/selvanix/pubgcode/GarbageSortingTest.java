/*
 * Tests the garbage sorting screens reached from the main screen's shortcut: the dustbin list of
 * the agent's devices and barrels, the per-barrel dialog for recycling and reset, weight
 * calibration, and delivery records with pull to refresh. open walks through main, the sorting
 * screen and the target screen using each started intent. firstBarrel waits for the device list,
 * and choose picks a dialog entry by index. Replies come from the fixed DEVICES answer or from
 * failing answers set in each test.
 */
package cn.selvanix.pubgcode;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import cn.selvanix.pubgcode.activity.CalibrationActivity;
import cn.selvanix.pubgcode.activity.DeliveryRecordActivity;
import cn.selvanix.pubgcode.activity.DustbinActivity;
import cn.selvanix.pubgcode.activity.GarbageSortingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GarbageSortingTest extends AppTest {
    /**
     * Two devices: the first has barrels 11 and 12 on device 7, with serial numbers 1 and 2, and
     * barrel 11 marked as overflowing; the second has no barrels.
     */
    private static final String DEVICES = "{\"code\":0,\"message\":\"success\",\"data\":[{\"imei\":\"860000000000001\",\"barrels\":["
            + "{\"id\":11,\"deviceId\":7,\"serialNum\":1,\"title\":\"厨余垃圾\",\"overflow\":1,\"note\":\"满桶\"},"
            + "{\"id\":12,\"deviceId\":7,\"serialNum\":2,\"title\":\"可回收物\",\"overflow\":0,\"note\":\"\"}]},"
            + "{\"imei\":\"860000000000002\",\"barrels\":[]}]}";

    /**
     * @return the screen that the garbage sorting shortcut's entry with the given id opens
     */
    private Activity open(int entryId, Class<? extends Activity> screen) {
        MainActivity main = startMain();
        main.findViewById(R.id.garbage_sorting).performClick();
        Activity sorting = Robolectric.buildActivity(GarbageSortingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        sorting.findViewById(entryId).performClick();
        // The target screen is built from the intent the sorting screen actually started, so it
        // gets the same extras.
        return Robolectric.buildActivity(screen, shadowOf(sorting).getNextStartedActivity()).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * @return the first barrel's row, after the device list has come
     */
    private View firstBarrel(Activity dustbin) throws Exception {
        RecyclerView devices = dustbin.findViewById(R.id.rv);
        // One row appears per device in DEVICES, including the one with no barrels.
        waitFor(() -> devices.getChildCount() == 2);
        RecyclerView barrels = devices.getChildAt(0).findViewById(R.id.rv_barrels);
        // The first device's inner list holds both of its barrels.
        assertEquals(2, barrels.getChildCount());
        return barrels.getChildAt(0);
    }

    private void choose(View barrel, int action) {
        barrel.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // In the dialog, index 0 is recycling and index 1 is reset.
        shadowOf(dialog.getListView()).performItemClick(action);
    }

    @Test
    public void dustbinsListTheAgentsDevicesWithTheirBarrels() throws Exception {
        answer("/app/barrel/listBarrels", DEVICES);
        Activity dustbin = open(R.id.tv_dustbin, DustbinActivity.class);
        // The agent id from the stored login is sent as the query.
        assertEquals("agentId=1", request("/app/barrel/listBarrels").getRequestUrl().query());
        View barrel = firstBarrel(dustbin);
        assertEquals("设备：860000000000001", text(((RecyclerView) dustbin.findViewById(R.id.rv)).getChildAt(0), R.id.tv_imei));
        assertEquals("厨余垃圾", text(barrel, R.id.garbage_type));
        // The overflow value is shown as is, and the note is wrapped in square brackets.
        assertEquals("1", text(barrel, R.id.overflow));
        assertEquals("[满桶]", text(barrel, R.id.note));
    }

    @Test
    public void failedQueryIsTold() throws Exception {
        answer("/app/barrel/listBarrels", "{\"code\":1,\"message\":\"代理商不存在\"}");
        open(R.id.tv_dustbin, DustbinActivity.class);
        // On code 1 the screen shows its own failure text, not the server's message.
        waitFor(() -> "查询失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void recyclingOpensCalibrationWhichPostsTheWeight() throws Exception {
        answer("/app/barrel/listBarrels", DEVICES);
        answer("/pc/v1/admin/recycling", "{\"code\":1,\"message\":\"设备离线\"}");
        Activity dustbin = open(R.id.tv_dustbin, DustbinActivity.class);
        View barrel = firstBarrel(dustbin);
        choose(barrel, 0);
        // On code 1 the screen shows its own offline text.
        waitFor(() -> "设备离线请返回重试".equals(ShadowToast.getTextOfLatestToast()));

        answer("/pc/v1/admin/recycling", "{\"code\":0,\"message\":\"已进入称重校准\"}");
        choose(barrel, 0);
        // The first claim takes the request left by the failed attempt above, so the second claim
        // is the new one.
        request("/pc/v1/admin/recycling");
        String posted = request("/pc/v1/admin/recycling").getBody().readUtf8();
        // These are form fields, and their order is not checked; barrelNum is the barrel's serial
        // number 1, not its id 11.
        assertTrue(posted, posted.contains("imei=860000000000001") && posted.contains("barrelNum=1"));
        // peek leaves the intent in place for getNextStartedActivity to take.
        waitFor(() -> shadowOf(dustbin).peekNextStartedActivity() != null);
        Intent intent = shadowOf(dustbin).getNextStartedActivity();
        assertEquals(CalibrationActivity.class.getName(), intent.getComponent().getClassName());

        answer("/pc/v1/admin/calibration", "{\"code\":0,\"message\":\"校准成功\"}");
        Activity calibration = Robolectric.buildActivity(CalibrationActivity.class, intent).setup().get();
        ((EditText) calibration.findViewById(R.id.et_weight)).setText("2.5");
        calibration.findViewById(R.id.btn_commit).performClick();
        posted = request("/pc/v1/admin/calibration").getBody().readUtf8();
        // The calibration form carries the same device and barrel plus the typed weight.
        assertTrue(posted, posted.contains("imei=860000000000001") && posted.contains("barrelNum=1") && posted.contains("weight=2.5"));
        waitFor(() -> "校准成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void resetShowsWhetherItWorked() throws Exception {
        answer("/app/barrel/listBarrels", DEVICES);
        answer("/app/barrel/updateBarrelState", "{\"code\":0,\"message\":\"success\"}");
        View barrel = firstBarrel(open(R.id.tv_dustbin, DustbinActivity.class));
        choose(barrel, 1);
        // Reset posts JSON with deviceId 7 and the barrel id 11, both as strings.
        assertEquals("{\"deviceId\":\"7\",\"deviceBarrelId\":\"11\"}", request("/app/barrel/updateBarrelState").getBody().readUtf8());
        waitFor(() -> "重置成功".equals(ShadowToast.getTextOfLatestToast()));
        answer("/app/barrel/updateBarrelState", "{\"code\":1,\"message\":\"桶不存在\"}");
        choose(barrel, 1);
        // A failed reset shows its own text, not the server's message.
        waitFor(() -> "重置失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void deliveryRecordsOfTheUserAndPullingReloads() throws Exception {
        answer("/app/delivery/records", "{\"code\":0,\"data\":[{\"garbageType\":\"厨余垃圾\",\"weight\":1.25,\"createTime\":\"2026-12-01 08:30\"}]}");
        Activity records = open(R.id.tv_delivery_record, DeliveryRecordActivity.class);
        // The records belong to the logged-in user, whose id is 1 in the stored login.
        assertEquals("userId=1", request("/app/delivery/records").getRequestUrl().query());
        RecyclerView list = records.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 1);
        // The weight is shown with a kg suffix.
        assertEquals("1.25kg", text(list.getChildAt(0), R.id.tv_weight));
        pull(records.findViewById(R.id.ptrScrollView));
        // A second records request shows that the pull reloaded the list.
        request("/app/delivery/records");
    }

    @Test
    public void failedRecordsAreToldAndPullingOfflineEnds() throws Exception {
        Activity records = open(R.id.tv_delivery_record, DeliveryRecordActivity.class);
        // With no answer set the server replies 404, which the screen reports as a failed query.
        waitFor(() -> "查询失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // Reporting no active network makes the next pull count as offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        View view = records.findViewById(R.id.ptrScrollView);
        pull(view);
        // The pull's own scroll is set during the moves, before any posted animation runs.
        assertTrue(view.getScrollY() < 0);
        // The pull must end by scrolling back to 0 without a server request completing it.
        waitFor(() -> view.getScrollY() == 0);
    }
}
