/*
 * Lists HelpBean entries, with each row showing property, address, mail and telephone text. The
 * adapter owns its own list: setData replaces the contents, treats a null argument as empty, and
 * redraws every row.
 */
package cn.selvanix.pubgcode.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.selvanix.pubgcode.R;
import cn.selvanix.pubgcode.entity.HelpBean;

import java.util.ArrayList;
import java.util.List;

public class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.HelpViewHolder> {

    /**
     * Starts empty so getItemCount returns 0 before setData is first called; elements are copied
     * in, so the caller's list object is not kept.
     */
    private List<HelpBean> mData = new ArrayList<>();
    private Activity activity;

    public HelpAdapter(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public HelpViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.list_item_help, parent, false);
        return new HelpViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HelpViewHolder holder, int position) {
        HelpBean helpBean = mData.get(position);
        holder.tvAddress.setText(helpBean.getAddress());
        holder.tvMail.setText(helpBean.getMail());
        holder.tvProperty.setText(helpBean.getProperty());
        holder.tvTelePhone.setText(helpBean.getTelePhone());

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Clearing comes before the null check, so setData(null) leaves zero rows; going from 4 help
     * entries to null leaves an empty list.
     */
    public void setData(List<HelpBean> data) {
        mData.clear();

        if(data != null) {
            mData.addAll(data);
        }

        notifyDataSetChanged();
    }

    /**
     * The text views are looked up once when a row is inflated and reused on every rebind.
     */
    static class HelpViewHolder extends RecyclerView.ViewHolder {

        public TextView tvProperty;
        public TextView tvAddress;
        public TextView tvMail;
        public TextView tvTelePhone;

        public HelpViewHolder(@NonNull View itemView) {
            super(itemView);
            tvProperty = itemView.findViewById(R.id.tv_property);
            tvAddress = itemView.findViewById(R.id.tv_address);
            tvMail = itemView.findViewById(R.id.tv_mail);
            tvTelePhone = itemView.findViewById(R.id.tv_telePhone);
        }
    }
}
