/*
 * Shows delivery records as rows of kind, weight and time. The list starts empty, so nothing shows
 * until setNewDatas hands over records, and each later call replaces the whole list.
 */
package cn.selvanix.pubgcode.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.selvanix.pubgcode.R;
import cn.selvanix.pubgcode.entity.DeliveryRecordItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's delivery records, one row each.
 */
public class DeliveryRecordAdapter extends RecyclerView.Adapter<DeliveryRecordAdapter.RecordViewHolder> {
    private Context context;
    /**
     * The list starts empty rather than null, so getItemCount works before the first data arrives.
     */
    private List<DeliveryRecordItem> mData = new ArrayList<>();

    public DeliveryRecordAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the rows with the given records.
     */
    public void setNewDatas(List<DeliveryRecordItem> data) {
        // The given list is kept as is, not copied, and every row is redrawn.
        mData = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_delivery_record, parent, false);
        return new RecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecordViewHolder holder, int position) {
        DeliveryRecordItem item = mData.get(position);
        holder.tvType.setText(item.getGarbageType());
        // The weight gets a kg suffix, so 2.5 shows as 2.5kg.
        holder.tvWeight.setText(item.getWeight() + "kg");
        holder.tvTime.setText(item.getCreateTime());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Looks up the row's three text views once, when the row is created, so binding only has to
     * set text.
     */
    static class RecordViewHolder extends RecyclerView.ViewHolder {
        TextView tvType, tvWeight, tvTime;

        RecordViewHolder(View itemView) {
            super(itemView);
            tvType = itemView.findViewById(R.id.tv_type);
            tvWeight = itemView.findViewById(R.id.tv_weight);
            tvTime = itemView.findViewById(R.id.tv_time);
        }
    }
}
