/*
 * Builds a dialog that shows a spinner above a message in a dark, partly transparent box. The
 * constructor is private, so dialogs come only from Builder.create. That method applies the
 * message and the cancel settings gathered by the Builder's setters.
 */
package cn.selvanix.pubgcode.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.selvanix.pubgcode.R;

/**
 * A spinner with a message, shown while a request runs.
 */
public class LoadingDialog extends Dialog {

    private LoadingDialog(Context context) {
        super(context, R.style.Dialog_Transparent_Theme);
    }

    public static class Builder {
        private final Context context;
        private String message;
        /**
         * Both flags default to false, so a dialog built without the setters cannot be closed by
         * back or by an outside touch.
         */
        private boolean cancelable, cancelOutside;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelOutside(boolean cancelOutside) {
            this.cancelOutside = cancelOutside;
            return this;
        }

        public LoadingDialog create() {
            LoadingDialog dialog = new LoadingDialog(context);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            // This is ARGB black with alpha 0xCC, so the box is dark but partly see-through; the
            // padding is in pixels.
            layout.setBackgroundColor(0xCC000000);
            layout.setPadding(48, 48, 48, 48);
            layout.addView(new ProgressBar(context));
            TextView text = new TextView(context);
            // The message is read when create runs, so setMessage must be called before create.
            text.setText(message);
            text.setTextColor(0xFFFFFFFF);
            layout.addView(text);
            dialog.setContentView(layout);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOutside);
            return dialog;
        }
    }
}
