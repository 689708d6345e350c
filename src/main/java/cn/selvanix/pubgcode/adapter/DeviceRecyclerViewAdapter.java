/*
 * Lists devices. Each row shows the device imei and a nested list of its barrels. The nested list
 * gets a linear layout manager once per row holder, and each bind gives it a new DeviceSubAdapter
 * with the device's barrels and imei.
 */
package cn.selvanix.pubgcode.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.selvanix.pubgcode.R;
import cn.selvanix.pubgcode.entity.DeviceDTO;

import java.util.List;

/**
 * The agent's devices, one row each, holding the list of the device's barrels.
 */
public class DeviceRecyclerViewAdapter extends RecyclerView.Adapter<DeviceRecyclerViewAdapter.DeviceViewHolder> {
    private Context context;
    /**
     * The list is held as passed in, so the row count follows it.
     */
    private List<DeviceDTO> mData;

    public DeviceRecyclerViewAdapter(Context context, List<DeviceDTO> data) {
        this.context = context;
        this.mData = data;
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows use the dustbin item layout, which holds tv_imei and rv_barrels.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_dustbin, parent, false);
        return new DeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
        DeviceDTO device = mData.get(position);
        holder.tvImei.setText("设备：" + device.getImei());
        // A new sub adapter is made on each bind, so a recycled row shows the barrels of its new
        // device. The imei is passed along with the barrels.
        holder.rvBarrels.setAdapter(new DeviceSubAdapter(context, device.getBarrels(), device.getImei()));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class DeviceViewHolder extends RecyclerView.ViewHolder {
        TextView tvImei;
        RecyclerView rvBarrels;

        DeviceViewHolder(View itemView) {
            super(itemView);
            tvImei = itemView.findViewById(R.id.tv_imei);
            rvBarrels = itemView.findViewById(R.id.rv_barrels);
            // The layout manager is set once here, so binding only swaps the adapter.
            rvBarrels.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        }
    }
}
