/*
 * Turns a downward drag at the top of the wrapped view into a pull that scrolls the whole
 * container, revealing a header placed above it by a negative top margin. dispatchTouchEvent sees
 * every gesture before the children do and takes it over once it qualifies. On release it either
 * starts a refresh and holds the header open, or animates back to 0. The refreshing flag is set on
 * release and cleared by onRefreshComplete, and it blocks new pulls until then. Animations and the
 * text change in onRefreshComplete are posted to the view's thread.
 */
package cn.selvanix.pubgcode.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical container around a refreshable view T, which holds the children given in the layout.
 * Pulling down while T is at its top shows a header above it; letting go past the header calls
 * {@link OnRefreshListener#onRefresh}. Scroll positions are the container's own: 0 hides the header
 * and a negative one shows it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * This is the only mode, and a pull starts only while mode is PULL_FROM_START.
     */
    public enum Mode {
        PULL_FROM_START
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Header height in pixels; it is also the pull distance, measured as -scrollY, needed to
     * refresh.
     */
    private static final int HEADER_HEIGHT = 150;
    private final TextView header;
    private final T refreshableView;
    /**
     * A move must pass this many pixels below the down point before it counts as a pull.
     */
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    /**
     * refreshing lasts from a release past the header until onRefreshComplete; pulling lasts from
     * a qualifying move until up or cancel.
     */
    private boolean refreshing, pulling;
    /**
     * Y of the last down event; each move's distance is measured from it.
     */
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, HEADER_HEIGHT);
        // The negative top margin puts the header just above the visible area, so scroll 0 hides
        // it and scroll -150 shows all of it.
        headerParams.topMargin = -HEADER_HEIGHT;
        // super.addView bypasses the override below, which would try to put the header into the
        // refreshable view while that is still null.
        super.addView(header, -1, headerParams);
        refreshableView = createRefreshableView(context, attrs);
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setHeaderText();
    }

    /**
     * Called once from the constructor, so a subclass's field initializers have not run yet when
     * it is called.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * The children given in the layout go into the refreshable view.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) refreshableView).addView(child, index, params);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setPullToRefreshOverScrollEnabled(boolean enabled) {
        refreshableView.setOverScrollMode(enabled ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    /**
     * Ends the refreshing state and hides the header.
     */
    public void onRefreshComplete() {
        refreshing = false;
        // Posted because this may be called from a background thread, and the header text must
        // change on the view's thread.
        post(this::setHeaderText);
        smoothScrollTo(0);
    }

    /**
     * Scrolls the container to y; callable from any thread.
     */
    public void smoothScrollTo(final int y) {
        // The start value is read when the posted task runs, so the animation begins wherever an
        // earlier scroll left off. The scrollY property drives setScrollY over 200 ms.
        post(() -> ObjectAnimator.ofInt(this, "scrollY", getScrollY(), y).setDuration(200).start());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float distance = event.getY() - downY;
                // A pull starts once per gesture, and only in the right mode, when not refreshing,
                // when dragged down past the slop, and when the wrapped view cannot scroll further
                // up, that is, when it is at its top.
                if (!pulling && mode == Mode.PULL_FROM_START && !refreshing && distance > touchSlop
                        && !refreshableView.canScrollVertically(-1)) {
                    pulling = true;
                    // A copy of the move, turned into a cancel, makes the children drop the press
                    // or scroll they had begun; they get none of this gesture's later events.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (pulling) {
                    // The scroll is half the drag distance, so a 500 px drag scrolls to -250.
                    // Math.max keeps the scroll at 0 or below when the finger moves back above the
                    // down point.
                    scrollTo(0, -(int) Math.max(distance / 2, 0));
                    // The text switches to the release prompt once the header is fully shown,
                    // which takes a drag of 300 px or more.
                    header.setText(-getScrollY() >= HEADER_HEIGHT ? "松开刷新" : "下拉刷新");
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    // After a 500 px drag, 250 ≥ 150, so a refresh starts; without a listener the
                    // header always springs back.
                    if (-getScrollY() >= HEADER_HEIGHT && onRefreshListener != null) {
                        refreshing = true;
                        setHeaderText();
                        // Holds the header fully open until onRefreshComplete scrolls back to 0.
                        smoothScrollTo(-HEADER_HEIGHT);
                        // The listener runs on the touch thread after the animation has been
                        // posted but before it runs.
                        onRefreshListener.onRefresh(this);
                    } else {
                        smoothScrollTo(0);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private void setHeaderText() {
        header.setText(refreshing ? "正在刷新..." : "下拉刷新");
    }
}
