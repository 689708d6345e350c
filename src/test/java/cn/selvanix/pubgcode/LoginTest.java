/*
 * Tests login, automatic login from the stored user, and logout. Each test checks the screens
 * started and the login state kept both in SharedPreferences under "user" and in the static
 * DataPublic fields.
 */
package cn.selvanix.pubgcode;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import cn.selvanix.pubgcode.activity.LoginActivity;
import cn.selvanix.pubgcode.activity.SettingsActivity;
import cn.selvanix.pubgcode.entity.LoginBean;
import cn.selvanix.pubgcode.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    private Activity typeAndLogin(String password) {
        // The launcher intent proves that LoginActivity is the app's entry screen before the test
        // types into it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        ((EditText) login.findViewById(R.id.et_phone)).setText("13812345678");
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void loginStoresItAndOpensMain() throws Exception {
        answer("/app/user/login", LOGIN);
        Activity login = typeAndLogin("123456");
        // The phone and password are sent as a JSON body.
        assertEquals("{\"phone\":\"13812345678\",\"password\":\"123456\"}", request("/app/user/login").getBody().readUtf8());
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The stored reply is read back through the same key that storeLogin uses.
        assertEquals(1, SPUtils.getObject("user", LoginBean.class, app).getData().getAgentId());
        assertEquals("小张", DataPublic.loginUser.getNickname());
        assertTrue(DataPublic.isLogin);
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        answer("/app/user/login", "{\"code\":1,\"message\":\"手机号或密码错误\"}");
        Activity login = typeAndLogin("bad");
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login keeps the form open and stores nothing.
        assertFalse(login.isFinishing());
        assertNull(SPUtils.getObject("user", LoginBean.class, app));
    }

    @Test
    public void storedLoginSkipsTheForm() {
        storeLogin();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With a stored login the form finishes in setup and starts MainActivity.
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("13812345678", DataPublic.loginUser.getPhone());
    }

    @Test
    public void logoutClosesMainAndStoresNoLogin() {
        MainActivity main = startMain();
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.btn_logout).performClick();
        // Lets work posted by the logout run before the checks.
        idle();
        // Logout also closes the MainActivity opened earlier, not only the settings screen.
        assertTrue(main.isFinishing());
        assertTrue(settings.isFinishing());
        assertNull(SPUtils.getObject("user", LoginBean.class, app));
        assertFalse(DataPublic.isLogin);
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
