/*
 * Tests the version check that MainActivity makes on start, with /app/version answered through
 * serverVersion. Version 1.0.3 must open a dialog showing the description, which tv_no dismisses,
 * and 1.0.2 must open none. A download that fails the package check must be refused with a toast,
 * while the file stays on external storage.
 */
package cn.selvanix.pubgcode;

import android.app.Dialog;
import android.os.Environment;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class UpdateTest extends AppTest {

    /**
     * The version goes into the JSON unescaped, so it must hold no quote.
     */
    private void serverVersion(String version) {
        answer("/app/version", "{\"version\":\"" + version + "\",\"description\":\"修复问题\","
                + "\"apkurl\":\"http://app.example/download/jfdr1.0.3.apk\"}");
    }

    private Dialog updateDialog() throws InterruptedException {
        startMain();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("修复问题", ((TextView) dialog.findViewById(R.id.tv_text)).getText().toString());
        return dialog;
    }

    @Test
    public void otherVersionIsOfferedAndCanBeDeclined() throws Exception {
        serverVersion("1.0.3");
        Dialog dialog = updateDialog();
        dialog.findViewById(R.id.tv_no).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sameVersionOffersNothing() throws Exception {
        serverVersion("1.0.2");
        startMain();
        request("/app/version");
        // The sleep gives the reply time to arrive, and idle then runs the main-thread work it
        // posts. This way a missing dialog is not just a late one.
        Thread.sleep(500);
        idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void downloadedPackageThatDoesNotMatchIsRefused() throws Exception {
        serverVersion("1.0.3");
        answer("/download/jfdr1.0.3.apk", "not a package");
        updateDialog().findViewById(R.id.tv_go).performClick();
        request("/download/jfdr1.0.3.apk");
        waitFor(() -> "安装包校验失败".equals(ShadowToast.getTextOfLatestToast()));
        File apk = new File(Environment.getExternalStorageDirectory(), "jfdr/jfdr1.0.3.apk");
        // The refused file still holds the downloaded bytes unchanged.
        assertEquals("not a package", new String(Files.readAllBytes(apk.toPath())));
    }
}
