/*
 * Shows one row per BarrelDTO with its title, overflow value and bracketed note, and turns a tap
 * on a row into a two-choice dialog. Each bound item is stamped with the adapter's imei, and the
 * dialog actions read it back from the item. The first choice posts the imei and barrel number to
 * a recycling endpoint on a worker thread and, if the JSON code is 0, opens CalibrationActivity.
 * The second posts the device and barrel ids to a barrel-state endpoint and toasts the outcome.
 * Both paths show a LoadingDialog first and dismiss it on the UI thread, which needs the context
 * to be an Activity.
 */
package cn.selvanix.pubgcode.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import cn.selvanix.pubgcode.R;
import cn.selvanix.pubgcode.activity.CalibrationActivity;
import cn.selvanix.pubgcode.entity.BarrelDTO;
import cn.selvanix.pubgcode.utils.LoadingDialog;
import cn.selvanix.pubgcode.utils.OkHttp3Util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lljjcoder.style.citylist.Toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceSubAdapter extends RecyclerView.Adapter<DeviceSubAdapter.ContentViewHolder> {
    private String TAG = "DeviceSubAdapter";
    private Context context;
    private List<BarrelDTO> dataList;
    private String imei;

    /**
     * A null list is replaced by an empty ArrayList so refresh and binding can always use
     * dataList; a non-null list is stored by reference, so the caller and this adapter share the
     * same list object.
     */
    public DeviceSubAdapter(Context context, List<BarrelDTO> dataList,String imei) {
        this.context = context;
        this.dataList = dataList == null ? new ArrayList<>() : dataList;
        this.imei = imei;
    }

    /**
     * Clearing happens only when isClear is false; when it is true, dataSet is appended to the
     * existing rows. With 3 rows, refresh(list of 2, false) leaves 2 rows and refresh(list of 2,
     * true) leaves 5. dataSet must be non-null for addAll.
     */
    public final void refresh(List<BarrelDTO> dataSet, boolean isClear) {
        if (!isClear) {
            dataList.clear();
        }
        dataList.addAll(dataSet);
        notifyDataSetChanged();
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_dustbin_body, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, final int position) {
        final BarrelDTO bodyInfo = dataList.get(position);
        // The dialog actions read the imei through getImei, so it is written into the item here on
        // every bind, before any tap can happen.
        bodyInfo.setImei(imei);
        showText(holder.garbageType, bodyInfo.getTitle());
        showText(holder.overflow, bodyInfo.getOverflow() + "");
        // A null or empty note shows nothing; otherwise the note is wrapped in square brackets, so
        // note A displays as [A].
        showText(holder.note, (bodyInfo.getNote() != null && !"".equals(bodyInfo.getNote())) ? ("[" + bodyInfo.getNote() + "]") : "");
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Index 0 is weighing calibration and index 1 is resetting the full-barrel state;
                // the index passed to the click handler below is matched against these positions.
                final String[] items = {"称重校准","重置满桶状态"};
                new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if(i == 0){
                            // The dialog can be cancelled with back but not by touching outside
                            // it, so the user can leave the wait while the request thread keeps
                            // running.
                            final LoadingDialog dialog = new LoadingDialog.Builder(context)
                                    .setMessage("加载中...")
                                    .setCancelable(true)
                                    .setCancelOutside(false)
                                    .create();
                            dialog.show();
                            // The blocking HTTP call runs off the main thread; the toast and the
                            // dismiss are posted back through runOnUiThread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Form fields for the recycling endpoint are the imei stamped
                                    // at bind time and the barrel serial number converted to text.
                                    Map<String, String> map = new HashMap<>();
                                    map.put("imei", bodyInfo.getImei());
                                    map.put("barrelNum", bodyInfo.getSerialNum()+"");
                                    String response = OkHttp3Util.sendByPostMap("http://api.example/pc/v1/admin/recycling", map);
                                    final JsonObject jsonObject = new Gson().fromJson(response,JsonObject.class);
                                    // Code 0 opens CalibrationActivity with the same imei and
                                    // barrel number as extras; any other code shows the server's
                                    // message member followed by a retry hint.
                                    if(jsonObject.get("code").getAsInt() == 0){
                                        Intent intent = new Intent(context, CalibrationActivity.class);
                                        intent.putExtra("imei",bodyInfo.getImei());
                                        intent.putExtra("barrelNum",""+bodyInfo.getSerialNum());
                                        context.startActivity(intent);
                                    }else{
                                        ((Activity) context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils.showShortToast(context,jsonObject.get("message").getAsString()+"请返回重试");
                                            }
                                        });
                                    }
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            }).start();
                        }else if(i == 1){
                            final LoadingDialog dialog = new LoadingDialog.Builder(context)
                                    .setMessage("加载中...")
                                    .setCancelable(true)
                                    .setCancelOutside(false)
                                    .create();
                            dialog.show();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // The JSON body is built by string concatenation, so device id
                                    // 7 and barrel id 12 give
                                    // {"deviceId":"7","deviceBarrelId":"12"}.
                                    String response = OkHttp3Util.sendByPostJson("http://api.example/app/barrel/updateBarrelState", "{\"deviceId\":\""+bodyInfo.getDeviceId()+"\",\"deviceBarrelId\":\""+bodyInfo.getId()+"\"}");
                                    Log.e(TAG, response);
                                    // Success is decided by the word success appearing anywhere in
                                    // the raw response text, with no parsing; both branches
                                    // dismiss the dialog before showing their toast.
                                    if (response.contains("success")) {
                                        ((Activity) context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog.dismiss();
                                                ToastUtils.showShortToast(context,"重置成功");
                                            }
                                        });
                                    } else {
                                        ((Activity) context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog.dismiss();
                                                ToastUtils.showShortToast(context,"重置失败,请重试");
                                            }
                                        });
                                    }
                                }
                            }).start();
                        }
                    }
                }).show();

            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list, although the constructor already substitutes an empty one.
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Null and empty content both set an empty string, so a recycled holder never keeps text from
     * a previous row.
     */
    private void showText(TextView textView, String content) {
        if (content != null && !"".equals(content)) {
            textView.setText(content);
        } else {
            textView.setText("");
        }
    }

    /**
     * Keeps the row root, which receives the tap listener, and the three text views, which are
     * looked up once when a row is inflated.
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView garbageType;
        TextView overflow;
        TextView note;

        public ContentViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            garbageType = itemView.findViewById(R.id.garbage_type);
            overflow = itemView.findViewById(R.id.overflow);
            note = itemView.findViewById(R.id.note);
        }
    }
}
