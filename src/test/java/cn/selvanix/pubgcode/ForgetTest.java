/*
 * Tests the password recovery path. The login screen's link opens ForgetActivity, which checks the
 * name and ID number locally and asks /app/user/isExist. For a registered owner it hands the
 * returned user to RetrieveActivity, which posts the new password. The tests type through commit
 * and script the server with answer, sometimes changing the answer between two submits on the same
 * screen.
 */
package cn.selvanix.pubgcode;

import android.app.Activity;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import cn.selvanix.pubgcode.activity.ForgetActivity;
import cn.selvanix.pubgcode.activity.LoginActivity;
import cn.selvanix.pubgcode.activity.RetrieveActivity;
import cn.selvanix.pubgcode.entity.UserBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ForgetTest extends AppTest {

    /**
     * @return ForgetActivity as the login screen's link opens it
     */
    private Activity openForget() {
        // Built without an intent; only the click on the forget link is needed.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        // Checks that the link targets ForgetActivity before that intent is used to build it.
        assertEquals(ForgetActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ForgetActivity.class, intent).setup().get();
    }

    private void commit(Activity forget, String name, String idNum) {
        ((EditText) forget.findViewById(R.id.et_name)).setText(name);
        ((EditText) forget.findViewById(R.id.et_card_number)).setText(idNum);
        // Clicking happens whether or not the button is enabled, so the local checks run on the
        // values typed.
        forget.findViewById(R.id.btn_commit).performClick();
    }

    @Test
    public void commitNeedsBothFieldsAndTheEyesToggleTheIdNumber() {
        Activity forget = openForget();
        EditText idNum = forget.findViewById(R.id.et_card_number);
        View commit = forget.findViewById(R.id.btn_commit);
        ((EditText) forget.findViewById(R.id.et_name)).setText("张三");
        // With only the name filled in, the button stays disabled; it is enabled only while both
        // fields are non-empty.
        assertFalse(commit.isEnabled());
        idNum.setText("1");
        assertTrue(commit.isEnabled());
        ((EditText) forget.findViewById(R.id.et_name)).setText("");
        assertFalse(commit.isEnabled());

        // The show icon reveals the ID number and swaps to the hide icon; the hide icon masks the
        // number again.
        forget.findViewById(R.id.icon_eye_show).performClick();
        assertFalse(idNum.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(View.VISIBLE, forget.findViewById(R.id.icon_eye_hide).getVisibility());
        forget.findViewById(R.id.icon_eye_hide).performClick();
        assertTrue(idNum.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(View.VISIBLE, forget.findViewById(R.id.icon_eye_show).getVisibility());
    }

    @Test
    public void badNameOrIdNumberIsRefusedWithoutAsking() throws Exception {
        Activity forget = openForget();
        // A Latin name is refused even with a well-formed 18-character ID number.
        commit(forget, "Tom", "110101199001011234");
        assertEquals("姓名格式不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        // A name joined by a middle dot passes, so the error is about the 17-character ID number.
        commit(forget, "欧阳·娜娜", "11010119900101123");
        assertEquals("证件号格式不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        // Waits through all of request's rounds to show that neither bad submit reached the
        // server.
        assertNoRequest("/app/user/isExist");
    }

    @Test
    public void unregisteredOwnerOrFailedLookupIsTold() throws Exception {
        Activity forget = openForget();
        // Here the ID number is 18 characters ending in X. No answer is set, so the server replies
        // 404 and the screen shows the lookup failure message.
        commit(forget, "张三", "11010119900101123X");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("查询失败，请重试", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // A count of 0 means the owner is known but has no user account.
        answer("/app/user/isExist", "{\"code\":0,\"count\":0,\"data\":null}");
        commit(forget, "张三", "11010119900101123X");
        // The check reads the latest dialog each time, because the second submit opens a new one.
        waitFor(() -> "此业主尚未注册用户".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    @Test
    public void registeredOwnerGetsNewPasswordPosted() throws Exception {
        // A count of 1 with data whose id is 7 is a registered owner.
        answer("/app/user/isExist", "{\"code\":0,\"count\":1,\"data\":{\"id\":7,\"name\":\"张三\"}}");
        Activity forget = openForget();
        commit(forget, "张三", "110101199001011234");
        // The lookup is sent as a JSON body with name and idNum.
        assertEquals("{\"name\":\"张三\",\"idNum\":\"110101199001011234\"}", request("/app/user/isExist").getBody().readUtf8());
        waitFor(forget::isFinishing);
        Intent intent = shadowOf(forget).getNextStartedActivity();
        // The user from the reply travels to RetrieveActivity as a serializable extra.
        assertEquals(7, ((UserBean) intent.getSerializableExtra("UserBean")).getId());

        Activity retrieve = Robolectric.buildActivity(RetrieveActivity.class, intent).setup().get();
        ((EditText) retrieve.findViewById(R.id.et_password)).setText("newpass");
        ((EditText) retrieve.findViewById(R.id.et_password_again)).setText("other");
        retrieve.findViewById(R.id.btn_commit).performClick();
        // Mismatched passwords are refused locally with a toast.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        answer("/app/user/updatePassword", "{\"code\":0,\"message\":\"密码修改成功\"}");
        ((EditText) retrieve.findViewById(R.id.et_password_again)).setText("newpass");
        retrieve.findViewById(R.id.btn_commit).performClick();
        // The new password is posted as JSON together with the id from the lookup.
        assertEquals("{\"id\":7,\"password\":\"newpass\"}", request("/app/user/updatePassword").getBody().readUtf8());
        waitFor(retrieve::isFinishing);
        // On success the screen closes and shows the server's message.
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
    }
}
