// A working replacement for the banner library's CustomBanner: it shows one page at a time,
// turns to the next page every given interval and hands a tap on a page its position and item.
package com.donkingliang.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

public class CustomBanner<T> extends FrameLayout {
    private OnPageClickListener<T> mPageClickListener;
    private int mCurrent;
    private long mInterval;

    private final Runnable mTurning = new Runnable() {
        @Override
        public void run() {
            if (getChildCount() > 0) {
                showPage((mCurrent + 1) % getChildCount());
            }
            postDelayed(this, mInterval);
        }
    };

    public CustomBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomBanner<T> setPages(ViewCreator<T> creator, final List<T> data) {
        removeAllViews();
        for (int position = 0; position < data.size(); position++) {
            final int pagePosition = position;
            View page = creator.createView(getContext(), position);
            creator.updateUI(getContext(), page, position, data.get(position));
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mPageClickListener != null) {
                        mPageClickListener.onPageClick(pagePosition, data.get(pagePosition));
                    }
                }
            });
            addView(page);
        }
        showPage(0);
        return this;
    }

    public CustomBanner<T> setOnPageClickListener(OnPageClickListener<T> listener) {
        mPageClickListener = listener;
        return this;
    }

    /**
     * Turns every interval ms from now; a second call restarts the timer instead of adding one.
     */
    public CustomBanner<T> startTurning(long interval) {
        mInterval = interval;
        removeCallbacks(mTurning);
        postDelayed(mTurning, interval);
        return this;
    }

    /**
     * Pages change only by this timer, by switching their visibility, with no swiping and no
     * slide, unlike the banner library, whose pages sit in a ViewPager that the user can also
     * swipe.
     */
    private void showPage(int position) {
        mCurrent = position;
        for (int index = 0; index < getChildCount(); index++) {
            getChildAt(index).setVisibility(index == position ? VISIBLE : GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mTurning);
    }

    public interface ViewCreator<T> {
        View createView(Context context, int position);

        void updateUI(Context context, View view, int position, T t);
    }

    public interface OnPageClickListener<T> {
        void onPageClick(int position, T t);
    }
}
