/*
 * Shows recharge amounts as single-choice rows of RechargeMoneyBean items, where a custom item
 * offers a text field instead of a fixed price and gold label. Selection is held in each bean's
 * isSelected flag. A tap on a row clears every flag, sets the tapped one and redraws all rows.
 * Typing in the custom field deselects the other selected rows one by one and marks the custom
 * item selected. The list is held by reference, so the caller reads the chosen item and any typed
 * gold from the same beans.
 */
package cn.selvanix.pubgcode.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.selvanix.pubgcode.R;
import cn.selvanix.pubgcode.entity.RechargeMoneyBean;

import java.util.List;

public class RechargeMoneyAdapter extends RecyclerView.Adapter<RechargeMoneyAdapter.MoneyViewHolder> {
    private List<RechargeMoneyBean> list;
    private Context context;

    public RechargeMoneyAdapter(List<RechargeMoneyBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public MoneyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recharge_money,parent,false);
        return new MoneyViewHolder(view);
    }

    public static class MoneyViewHolder extends RecyclerView.ViewHolder {
        TextView tvMoney;
        TextView tvGold;
        EditText edittext;
        /**
         * Holds the listener currently attached to edittext, so that a rebind can detach it before
         * adding a new one for another bean.
         */
        TextWatcher watcher;
        LinearLayout linearLayout,ll_et,ll_gold;


        public MoneyViewHolder(View view){
            super(view);
            edittext = view.findViewById(R.id.edittext);
            tvGold = view.findViewById(R.id.tv_gold);
            tvMoney = view.findViewById(R.id.tv_money);
            ll_et = view.findViewById(R.id.ll_et);
            ll_gold = view.findViewById(R.id.ll_gold);
            linearLayout = view.findViewById(R.id.linearLayout);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull MoneyViewHolder holder, int position) {
        final RechargeMoneyBean rechargeMoneyBean = list.get(position);
        if(rechargeMoneyBean.isCustom){
            holder.ll_et.setVisibility(View.VISIBLE);
            holder.ll_gold.setVisibility(View.GONE);
            // Removing the previous watcher first stops a recycled holder from writing typed text
            // into the bean it showed before, and stops watchers from piling up.
            holder.edittext.removeTextChangedListener(holder.watcher);
            holder.edittext.addTextChangedListener(holder.watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Typed text is stored as gold on the custom bean, including an empty string
                    // when the field is cleared.
                    rechargeMoneyBean.gold = s.toString();
                    // Only other rows that are still selected are cleared and redrawn. For
                    // example, if item 2 is selected and the user types in custom item 5, item 2
                    // is unset and notifyItemChanged(2) runs.
                    for (int i=0;i< list.size();i++) {
                        if (list.get(i).isSelected && i != position) {
                            list.get(i).isSelected = false;
                            notifyItemChanged(i);
                        }
                    }
                    // The custom row's highlight is set directly on its layout, and no notify is
                    // issued for this position.
                    if(!rechargeMoneyBean.isSelected) {
                        rechargeMoneyBean.isSelected = true;
                        holder.linearLayout.setSelected(true);
                    }
                }
            });
        }else{
            holder.ll_et.setVisibility(View.GONE);
            holder.ll_gold.setVisibility(View.VISIBLE);
            // Fixed items show the price with a 元 suffix, so price 30 displays as 30元, and both
            // labels take their selected state from the bean.
            holder.tvMoney.setText(rechargeMoneyBean.price+"元");
            holder.tvGold.setText(rechargeMoneyBean.gold);
            holder.tvMoney.setSelected(rechargeMoneyBean.isSelected);
            holder.tvGold.setSelected(rechargeMoneyBean.isSelected);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single choice: every flag is cleared, the tapped bean is set, and a full redraw
                // refreshes all highlights.
                for (int i=0;i< list.size();i++) {
                    list.get(i).isSelected = false;
                }
                rechargeMoneyBean.isSelected = true;
                notifyDataSetChanged();
            }
        });

        // This is applied on every bind, so recycled rows do not keep a previous item's highlight.
        holder.linearLayout.setSelected(rechargeMoneyBean.isSelected);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
