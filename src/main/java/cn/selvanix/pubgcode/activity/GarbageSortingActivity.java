/*
 * A menu screen with two entries: one opens the dustbin list and the other opens the delivery
 * records. The activity itself is the click listener for both.
 */
package cn.selvanix.pubgcode.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.selvanix.pubgcode.R;

/**
 * Leads to the dustbins and to the delivery records.
 */
public class GarbageSortingActivity extends TitleBarActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_garbage_sorting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both views share this listener, and onClick tells them apart by id.
        findViewById(R.id.tv_dustbin).setOnClickListener(this);
        findViewById(R.id.tv_delivery_record).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any other id matches no case and does nothing.
        switch (view.getId()) {
            case R.id.tv_dustbin:
                startActivity(new Intent(this, DustbinActivity.class));
                break;
            case R.id.tv_delivery_record:
                startActivity(new Intent(this, DeliveryRecordActivity.class));
                break;
        }
    }
}
