/*
 * Static helpers that another activity calls from its own callbacks to scan a code. They ask for
 * the camera first, start the scanner once that permission is granted, and then toast the scanned
 * text. The request codes and the result key come from MainActivity.
 */
package cn.selvanix.pubgcode.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import cn.selvanix.pubgcode.MainActivity;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * Scanning for an activity: the camera is asked for, the scanner started once it is granted, and the
 * scanned text, which comes back under MainActivity.RESULT, shown.
 */
public class ScanCodeActivity extends AppCompatActivity {

    public static void loadScanKitBtnClick(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, MainActivity.CAMERA_REQ_CODE);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        // Only a granted camera request starts the scanner; a denial or an empty result array does
        // nothing.
        if (requestCode == MainActivity.CAMERA_REQ_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            activity.startActivityForResult(new Intent(activity, CaptureActivity.class), MainActivity.DECODE);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        // Any result code passes this check, and the text is read under MainActivity.RESULT.
        if (requestCode == MainActivity.DECODE) {
            Toast.makeText(activity, data.getStringExtra(MainActivity.RESULT), Toast.LENGTH_LONG).show();
        }
    }
}
