/*
 * A horizontal strip that asks the adapter for every item's view and measures each child once when
 * the data changes. It places the children side by side, shifted left by a scroll offset. A
 * gesture detector turns drags into clamped offset changes and taps into item clicks on the child
 * under the finger. The adapter's observer and setAdapter both mark the data as changed, so the
 * next measure rebuilds all children.
 */
package artist.makeup.nsol.makeupartist;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A one-row strip of the adapter's views laid out left to right. A drag scrolls it; a tap on a
 * child calls the item click listener. Every item's view is made each time the data changes.
 */
public class HorizontialListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Cleared in onMeasure once every child has been rebuilt.
     */
    private boolean mDataChanged = false;
    /**
     * Horizontal offset in pixels, kept within 0 to mMaxX.
     */
    private int mScrollX = 0;
    /**
     * Content width minus view width, or 0 when everything fits. Recomputed by each
     * positionChildren.
     */
    private int mMaxX = 0;
    private final GestureDetector mGesture;

    /**
     * Both change and invalidation just mark the data for a rebuild and request a new layout.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontialListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector go on to report the scroll and tap
                // events that follow.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Keeps a parent, such as a vertical scroller, from taking over the gesture once
                // the drag starts.
                getParent().requestDisallowInterceptTouchEvent(true);
                // distanceX is positive when the finger moves left, which raises the offset.
                // Example: mScrollX 100, mMaxX 150 and distanceX 80 give 180, clamped to 150.
                mScrollX = Math.max(0, Math.min(mMaxX, mScrollX + (int) distanceX));
                // Moves the children directly instead of going through requestLayout.
                positionChildren();
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Child i is the view of adapter item i, because children are added in adapter
                // order with no recycling. The hit test uses laid-out bounds, which already
                // include the scroll shift.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
                            && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The new adapter must not be null, because it is registered with no check.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mDataObserver);
        // A new adapter starts scrolled to the left edge.
        mScrollX = 0;
        mDataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int padV = getPaddingTop() + getPaddingBottom();
        if (mDataChanged) {
            // Every child is dropped and each adapter item is built fresh, with no convert view.
            removeAllViewsInLayout();
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View child = mAdapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                }
                addViewInLayout(child, -1, params, true);
                // Measured once, when added: measuring again would re-lay out a NetworkImageView
                // that has no url, which clears the picture set into it.
                int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(widthSpec, getChildMeasureSpec(heightMeasureSpec, padV, params.height));
            }
            mDataChanged = false;
        }
        // Height is the tallest child plus vertical padding, bounded by heightMeasureSpec. Width
        // takes what the parent allows.
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            maxHeight = Math.max(maxHeight, getChildAt(i).getMeasuredHeight());
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(maxHeight + padV, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        positionChildren();
    }

    private void positionChildren() {
        // Example: no padding, width 300, three children 120 wide and mScrollX 50 give lefts -50,
        // 70 and 190; total 360, so mMaxX is 60.
        int x = getPaddingLeft() - mScrollX;
        int total = getPaddingLeft() + getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
            total += child.getMeasuredWidth();
        }
        mMaxX = Math.max(0, total - getWidth());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The children get each event first, then the gesture detector sees it whatever they
        // returned. The view reports the event handled if either did.
        boolean handled = super.dispatchTouchEvent(ev);
        return mGesture.onTouchEvent(ev) || handled;
    }
}
