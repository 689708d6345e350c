package com.lxj.xpopup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.lxj.xpopup.interfaces.OnSelectListener;

/**
 * Stand-in for the XPopup library, which no registry serves: a list popup anchored at a view, with a
 * dimmed background when asked; a tap on an entry calls onSelect(position, text) and closes it.
 */
public class XPopup {

    public static class Builder {
        private final Context context;
        private View anchor;
        private boolean shadowBg = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder atView(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public Builder hasShadowBg(boolean shadowBg) {
            this.shadowBg = shadowBg;
            return this;
        }

        /**
         * This stub returns an Android ListPopupWindow, unlike XPopup, whose asAttachList returns
         * the library's own attach-list popup view.
         */
        public ListPopupWindow asAttachList(final String[] data, final int[] iconIds, final OnSelectListener listener) {
            final ListPopupWindow popup = new ListPopupWindow(context) {
                @Override
                public void show() {
                    super.show();
                    if (shadowBg) {
                        final View root = anchor.getRootView();
                        root.setForeground(new ColorDrawable(0x66000000));
                        setOnDismissListener(() -> root.setForeground(null));
                    }
                }
            };
            popup.setAnchorView(anchor);
            popup.setContentWidth(400);
            popup.setModal(true);
            popup.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, data) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView item = (TextView) super.getView(position, convertView, parent);
                    item.setCompoundDrawablesWithIntrinsicBounds(position < iconIds.length ? iconIds[position] : 0, 0, 0, 0);
                    return item;
                }
            });
            popup.setOnItemClickListener((parent, view, position, id) -> {
                listener.onSelect(position, data[position]);
                popup.dismiss();
            });
            return popup;
        }
    }
}
