/*
 * Lists payment methods from PayTypeBean items, each with a name, an icon resource and a checkbox.
 * Only one method is chosen at a time: a tap on a row unchecks every bean, checks the tapped one
 * and redraws all rows. The caller reads the chosen method from the isCheck flags in the list it
 * passed in.
 */
package cn.selvanix.pubgcode.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.selvanix.pubgcode.R;
import cn.selvanix.pubgcode.entity.PayTypeBean;

import java.util.List;

public class RechargePayTypeAdapter extends RecyclerView.Adapter<RechargePayTypeAdapter.PayTypeViewHolder> {
    private List<PayTypeBean> list;
    private Context context;

    public RechargePayTypeAdapter(List<PayTypeBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public PayTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recharge_pay_type,parent,false);
        return new PayTypeViewHolder(view);
    }

    public static class PayTypeViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        CheckBox checkbox;
        ImageView imageView;

        public PayTypeViewHolder(View view){
            super(view);
            tvName = view.findViewById(R.id.tvName);
            imageView = view.findViewById(R.id.imageView);
            checkbox = view.findViewById(R.id.checkbox);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull PayTypeViewHolder holder, final int position) {
        // isCheck is changed only by the row click listener below; the checkbox shows its value
        // each time the row is bound.
        PayTypeBean payTypeBean = list.get(position);
        holder.tvName.setText(payTypeBean.name);
        holder.imageView.setImageResource(payTypeBean.resId);
        holder.checkbox.setChecked(payTypeBean.isCheck);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).isCheck = false;
                }
                // With three methods and the second one tapped, the flags end up false, true,
                // false before the full redraw.
                list.get(position).isCheck = true;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
