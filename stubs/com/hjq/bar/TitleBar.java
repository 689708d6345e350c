package com.hjq.bar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the TitleBar library, which no registry serves: a bar with a left (back) item, the
 * activity's label as its title, and a right item.
 */
public class TitleBar extends LinearLayout {
    private final TextView left, title, right;

    /**
     * In this stub the XML attributes go only to LinearLayout, so a title set in the layout is not
     * read, unlike the TitleBar library, which reads its own attributes.
     */
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF2E7D32);
        left = item("〈 返回", 0);
        title = item(null, 1);
        right = item(null, 0);
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            title.setText(((Activity) context).getTitle());
        }
    }

    private TextView item(String text, int weight) {
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setTextColor(Color.WHITE);
        item.setTextSize(18);
        item.setGravity(Gravity.CENTER);
        item.setPadding(16, 24, 16, 24);
        addView(item, new LayoutParams(weight == 0 ? LayoutParams.WRAP_CONTENT : 0, LayoutParams.WRAP_CONTENT, weight));
        return item;
    }

    public void setOnTitleBarListener(final OnTitleBarListener listener) {
        left.setOnClickListener(listener::onLeftClick);
        title.setOnClickListener(listener::onTitleClick);
        right.setOnClickListener(listener::onRightClick);
    }
}
