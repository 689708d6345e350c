package cn.selvanix.pubgcode.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import cn.selvanix.pubgcode.R;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

/**
 * A screen whose title bar (reg_title) shows its label and whose back item closes it. The screens
 * that no file describes show only that bar.
 */
public class TitleBarActivity extends AppCompatActivity {

    /**
     * @return the screen's layout, which holds the title bar reg_title
     */
    protected int getLayoutId() {
        return R.layout.activity_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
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
}
