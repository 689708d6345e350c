/*
 * Fills two lists for a recharge screen. The first holds five fixed amounts plus one custom entry
 * in a three-column grid, and the second holds two pay types in a vertical list. Both lists are
 * built locally and handed to their adapters; nothing here reads the choice back.
 */
package cn.selvanix.pubgcode.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.selvanix.pubgcode.R;
import cn.selvanix.pubgcode.adapter.RechargeMoneyAdapter;
import cn.selvanix.pubgcode.adapter.RechargePayTypeAdapter;
import cn.selvanix.pubgcode.entity.PayTypeBean;
import cn.selvanix.pubgcode.entity.RechargeMoneyBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The recharge amounts, the last one custom, and the pay types; one of each is chosen.
 */
public class RechargeActivity extends TitleBarActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<RechargeMoneyBean> moneyList = new ArrayList<>();
        for (int price : new int[]{10, 30, 50, 100, 200}) {
            // Gold is ten times the price, so 10 gives "100" followed by the gold label, and 200
            // gives 2000.
            moneyList.add(new RechargeMoneyBean(price, price * 10 + "金币", false));
        }
        // The custom entry comes last, with price 0 and empty gold; six entries in a three-column
        // grid make two rows.
        moneyList.add(new RechargeMoneyBean(0, "", true));
        // The first amount, 10, starts selected.
        moneyList.get(0).isSelected = true;
        RecyclerView rvMoney = findViewById(R.id.rv_money);
        rvMoney.setLayoutManager(new GridLayoutManager(this, 3));
        rvMoney.setAdapter(new RechargeMoneyAdapter(moneyList, this));

        // Arrays.asList gives a fixed-size list, and the first pay type starts checked.
        List<PayTypeBean> payTypes = Arrays.asList(new PayTypeBean("微信支付", R.drawable.pay_wechat, true),
                new PayTypeBean("支付宝", R.drawable.pay_alipay, false));
        RecyclerView rvPayType = findViewById(R.id.rv_pay_type);
        rvPayType.setLayoutManager(new LinearLayoutManager(this));
        rvPayType.setAdapter(new RechargePayTypeAdapter(payTypes, this));
    }
}
