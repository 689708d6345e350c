/*
 * Supplies a plain ScrollView as the wrapped view and passes each scroll change of that inner
 * ScrollView on to an optional listener.
 */
package cn.selvanix.pubgcode.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Pull-to-refresh around a ScrollView, which reports its scrolling to {@link OnScrollChanged}.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public interface OnScrollChanged {
        /**
         * l and t are the inner ScrollView's offsets, not the container's pull scroll.
         */
        void onScroll(int l, int t);
    }

    /**
     * Read at each scroll change rather than captured, because the ScrollView is built inside the
     * superclass constructor, before any setter can run.
     */
    private OnScrollChanged onScrollChanged;

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                if (onScrollChanged != null) {
                    onScrollChanged.onScroll(l, t);
                }
            }
        };
    }

    public void setOnScrollChanged(OnScrollChanged onScrollChanged) {
        this.onScrollChanged = onScrollChanged;
    }
}
