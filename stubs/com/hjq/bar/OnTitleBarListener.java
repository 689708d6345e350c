package com.hjq.bar;

import android.view.View;

/**
 * Stand-in for the TitleBar library's listener, which no registry serves: the clicks on the bar's
 * left (back) item, its title and its right item.
 */
public interface OnTitleBarListener {
    void onLeftClick(View v);

    void onTitleClick(View v);

    void onRightClick(View v);
}
