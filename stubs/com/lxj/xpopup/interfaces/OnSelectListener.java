package com.lxj.xpopup.interfaces;

/**
 * Stand-in for XPopup's listener, which no registry serves: told which entry of a list popup was tapped.
 */
public interface OnSelectListener {
    void onSelect(int position, String text);
}
