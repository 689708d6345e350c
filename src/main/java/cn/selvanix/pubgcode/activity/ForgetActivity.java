/*
 * Handles the first step of password recovery: it checks a Chinese name and ID number against the
 * server, then opens RetrieveActivity for the user it finds. Two text watchers keep the commit
 * button enabled only while both fields hold text. Two eye icons switch the ID field between
 * masked and plain. On commit the keyboard is hidden, the network and both formats are checked,
 * and a loading dialog appears. A worker thread posts the pair as JSON. Either RetrieveActivity
 * opens with the returned UserBean, or an alert explains the failure.
 */
package cn.selvanix.pubgcode.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.selvanix.pubgcode.R;
import cn.selvanix.pubgcode.entity.ForgetRequestBean;
import cn.selvanix.pubgcode.entity.UserBean;
import cn.selvanix.pubgcode.utils.LoadingDialog;
import cn.selvanix.pubgcode.utils.OkHttp3Util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

public class ForgetActivity extends AppCompatActivity {

    /**
     * The two icons are shown one at a time: PwdHide shows only the show icon, and PwdShow shows
     * only the hide icon.
     */
    private ImageView icon_eye_hide, icon_eye_show;
    private Button btnCommit;
    private EditText etIdCardName, etIdCardNum;
    /**
     * Created anew on each valid commit; both the success and failure paths dismiss it.
     */
    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        initView();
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

        etIdCardName = findViewById(R.id.et_name);
        etIdCardNum = findViewById(R.id.et_card_number);
        //下方眼睛变化
        icon_eye_hide = findViewById(R.id.icon_eye_hide);
        icon_eye_show = findViewById(R.id.icon_eye_show);

        btnCommit = findViewById(R.id.btn_commit);
        //监听输入框
        etIdCardName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both watchers run the same check, so editing either field re-checks the pair.
                // For example, clearing the name disables the button even if the ID is still
                // filled.
                if (!TextUtils.isEmpty(etIdCardName.getText())
                        && !TextUtils.isEmpty(etIdCardNum.getText())) {
                    btnCommit.setEnabled(true);
                } else {
                    btnCommit.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etIdCardNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(etIdCardName.getText())
                        && !TextUtils.isEmpty(etIdCardNum.getText())) {
                    btnCommit.setEnabled(true);
                } else {
                    btnCommit.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        icon_eye_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hide icon masks the ID number field. The show icon below reveals it.
                PwdHide(etIdCardNum, icon_eye_hide, icon_eye_show);
            }
        });
        icon_eye_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PwdShow(etIdCardNum, icon_eye_hide, icon_eye_show);
            }
        });

        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //收起键盘,调用此方法
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before any check, so it is gone even if the commit stops
                // at the network or format step.
                imm.hideSoftInputFromWindow(etIdCardNum.getWindowToken(), 0);

                //检测网络
                if (!OkHttp3Util.isConnected(ForgetActivity.this)) {
                    return;
                }

                //判断文本输入框输入是否合格
                if (!isLegalName(etIdCardName.getText().toString())) {
                    Toast.makeText(ForgetActivity.this, "姓名格式不正确，请重新输入", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!isLegalId(etIdCardNum.getText().toString())) {
                    Toast.makeText(ForgetActivity.this, "证件号格式不正确，请重新输入", Toast.LENGTH_SHORT).show();
                    return;
                }
                //显示对话框
                dialog = new LoadingDialog.Builder(ForgetActivity.this)
                        .setMessage("加载中...")
                        .setCancelable(true)
                        .setCancelOutside(false)
                        .create();
                dialog.show();

                //点击后判断姓名证件号的正确性
                final String url = "http://api.example/app/user/isExist";
                final Gson gson = new Gson();
                final String name = etIdCardName.getText().toString();
                final String idNum = etIdCardNum.getText().toString();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String json = gson.toJson(new ForgetRequestBean(name, idNum));
                        // The request blocks until the server answers, which is why it runs on
                        // this worker thread.
                        String exist = OkHttp3Util.sendByPostJson(url, json);
                        JsonObject result = gson.fromJson(exist, JsonObject.class);
                        // This separates a real answer from a failed or unreadable one. A reply
                        // with "count" but not 1 means the person is not registered. No reply, or
                        // one without "count", means the query itself failed.
                        final boolean answered = result != null && result.has("count");
                        // Only a count of exactly 1 moves on; 0 or any larger count goes to the
                        // alert.
                        if (answered && result.get("count").getAsInt() == 1) {
                            //进入修改密码
                            dialog.dismiss();
                            Intent intent = new Intent(ForgetActivity.this, RetrieveActivity.class);
                            // The "data" element is turned straight into a UserBean and passed
                            // under the "UserBean" key for RetrieveActivity to read.
                            intent.putExtra("UserBean", gson.fromJson(result.get("data"), UserBean.class));
                            startActivity(intent);
                            // This screen closes so that going back from RetrieveActivity does not
                            // return to it.
                            finish();
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //消除对话框
                                    dialog.dismiss();
                                    //提示用户
                                    AlertDialog.Builder builder = new AlertDialog.Builder(ForgetActivity.this);
                                    // The message depends on answered: "not registered" when the
                                    // server replied with a count, "query failed, retry"
                                    // otherwise.
                                    builder.setMessage(answered ? "此业主尚未注册用户" : "查询失败，请重试")
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            });
                                    builder.create().show();
                                }
                            });

                        }
                    }
                }).start();
            }
        });
    }

    //检验姓名正确性
    public static boolean isLegalName(String name) {
        // A name with a middle dot (· or •) must be Chinese characters, one dot, then more Chinese
        // characters. For example, "阿卜·杜拉" passes, but "·杜拉" or "阿卜··杜拉" fail. Without a dot, the
        // name must be Chinese characters only, so "张三" passes and "Zhang" fails.
        if (name.contains("·") || name.contains("•")) {
            // An empty string contains no dot, so this check in the dot branch never decides
            // anything. The same check in the else branch rejects an empty name before the regex
            // runs.
            if (TextUtils.isEmpty(name)) return false;
            return name.matches("^[\\u4e00-\\u9fa5]+[·•][\\u4e00-\\u9fa5]+$");
        } else {
            if (TextUtils.isEmpty(name)) return false;
            return name.matches("^[\\u4e00-\\u9fa5]+$");
        }
    }

    //检验证件号正确性
    public boolean isLegalId(String id) {
        if (TextUtils.isEmpty(id)) return false;
        // Accepts 15 digits, or 17 digits followed by a digit or uppercase X. An 18-character
        // number ending in "X" passes, but one ending in lowercase "x", or a 16-digit number,
        // fails.
        return id.matches("(^\\d{15}$)|(^\\d{17}([0-9]|X)$)");
    }

    //----------------------把EditText的输入内容从密码隐藏--------------------------
    public static void PwdHide(EditText etPwd, ImageView icon_eye_hide, ImageView icon_eye_show) {
        icon_eye_hide.setVisibility(View.INVISIBLE);
        icon_eye_show.setVisibility(View.VISIBLE);
        // The password transformation masks the shown characters; the text itself is not changed.
        etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        //光标在字符串末尾
        Editable editable = etPwd.getText();
        if (editable instanceof Spannable) {
            Selection.setSelection(editable, editable.length());
        }
    }

    //----------------------把EditText的输入内容从密码转成可见模式--------------------------
    public static void PwdShow(EditText etPwd, ImageView icon_eye_hide, ImageView icon_eye_show) {
        icon_eye_show.setVisibility(View.INVISIBLE);
        icon_eye_hide.setVisibility(View.VISIBLE);
        // HideReturnsTransformationMethod shows the text plainly, undoing the masking set by
        // PwdHide.
        etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        //光标在字符串末尾
        Editable editable = etPwd.getText();
        if (editable instanceof Spannable) {
            Selection.setSelection(editable, editable.length());
        }
    }

}
