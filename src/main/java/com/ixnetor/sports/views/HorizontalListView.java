/*
 * Shows its adapter's views in one row, rebuilding them whole whenever the adapter reports a
 * change. setAdapter hooks a data observer, and both call fillItems. fillItems replaces every
 * child and wires each tap to performItemClick. onMeasure gives each child its natural width and
 * sums the widths, and onLayout places the children edge to edge from the left.
 */
package com.ixnetor.sports.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays its adapter's items out left to right and reports a tap on one as an item click. It does
 * not scroll itself: a HorizontalScrollView around it does.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;

    /**
     * Change and invalidation both rebuild every child; there is no partial update.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillItems();
        }

        @Override
        public void onInvalidated() {
            fillItems();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unhooked so it stops rebuilding this view. The new adapter must not
        // be null, since it is registered on at once.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mDataObserver);
        fillItems();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Builds the children anew from the adapter, handing each old child back as convertView.
     */
    private void fillItems() {
        View[] oldChildren = new View[getChildCount()];
        for (int index = 0; index < oldChildren.length; index++) {
            oldChildren[index] = getChildAt(index);
        }
        removeAllViewsInLayout();
        for (int index = 0; index < mAdapter.getCount(); index++) {
            final int position = index;
            // The old child at the same index is offered for reuse. Old children past the new
            // count are dropped.
            View child = mAdapter.getView(index, index < oldChildren.length ? oldChildren[index] : null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            addViewInLayout(child, -1, params != null ? params : generateDefaultLayoutParams(), true);
            // position is a per-item final copy, so the third child always reports position 2.
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    performItemClick(view, position, mAdapter.getItemId(position));
                }
            });
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            // An unspecified width lets each child take its own width. The height follows the
            // parent's spec and the child's layout height.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
            width += child.getMeasuredWidth();
            height = Math.max(height, child.getMeasuredHeight());
        }
        // For example, children 100, 120 and 80 wide sum to 300. Under an AT_MOST 250 spec the
        // view is 250 wide; under UNSPECIFIED it is 300.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childLeft = 0;
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            // Every child is top-aligned at 0 with its own measured height.
            child.layout(childLeft, 0, childLeft + child.getMeasuredWidth(), child.getMeasuredHeight());
            childLeft += child.getMeasuredWidth();
        }
    }
}
