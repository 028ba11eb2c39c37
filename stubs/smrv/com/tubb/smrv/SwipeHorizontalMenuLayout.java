package com.tubb.smrv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the SwipeHorizontalMenuLayout of the com.tubb.smrv library, which no registry
 * reached here serves: a FrameLayout around a basket row that keeps the swipe flag the adapter
 * sets. It draws no swipe menu.
 */
public class SwipeHorizontalMenuLayout extends FrameLayout {

    private boolean swipeEnable = true;

    public SwipeHorizontalMenuLayout(Context context) {
        super(context);
    }

    public SwipeHorizontalMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeHorizontalMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
    }
}
