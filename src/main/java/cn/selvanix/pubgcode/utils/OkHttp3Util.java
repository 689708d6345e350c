/*
 * Sends blocking HTTP requests through one shared OkHttp client and reduces every outcome to a
 * string. The three public senders build a GET, a form POST or a JSON POST and pass it to send.
 * send runs the call on the calling thread and turns an IOException or a non-2xx status into "".
 * isConnected stands apart: it only asks the ConnectivityManager whether the active network is
 * connected.
 */
package cn.selvanix.pubgcode.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Synchronous requests: each returns the response body as text, or "" when the request fails or is
 * answered with an error status. Call them off the main thread.
 */
public class OkHttp3Util {
    /**
     * One client serves every call, so all requests share its connection pool and settings.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the manager returns null, which counts as not connected.
        return info != null && info.isConnected();
    }

    public static String sendByGetUrl(String url) {
        return send(new Request.Builder().url(url).get().build());
    }

    public static String sendByPostMap(String url, Map<String, String> map) {
        FormBody.Builder body = new FormBody.Builder();
        // Each map entry becomes one form field; an empty map posts an empty form.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            body.add(entry.getKey(), entry.getValue());
        }
        return send(new Request.Builder().url(url).post(body.build()).build());
    }

    public static String sendByPostJson(String url, String json) {
        return send(new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build());
    }

    /**
     * A failure is logged with the request URL and returned as "", the same value an error status
     * gives.
     */
    private static String send(Request request) {
        try (Response response = CLIENT.newCall(request).execute()) {
            // isSuccessful means a 2xx status, so a 404 yields "" just as a failed connection does
            // and callers cannot tell the two apart. try-with-resources closes the response and
            // its body.
            return response.isSuccessful() ? response.body().string() : "";
        } catch (IOException e) {
            Log.e("OkHttp3Util", request.url() + " failed", e);
            return "";
        }
    }
}
