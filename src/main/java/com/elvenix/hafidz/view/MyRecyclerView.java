/*
 * Scroll listener that calls hide() once downward scrolling passes 25 pixels while visible, and
 * show() once upward scrolling passes 25 while hidden, counting only movement toward a change of
 * state.
 */
package com.elvenix.hafidz.view;

import android.support.v7.widget.RecyclerView;

public abstract class MyRecyclerView  extends RecyclerView.OnScrollListener {

    int scrollDist = 0;
    boolean isVisible = true;
    static final float MINIMUM = 25;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The threshold is checked before dy is added, so the toggle fires on the scroll event
        // after the distance passes 25.
        if (isVisible && scrollDist > MINIMUM) {
            hide();
            scrollDist = 0;
            isVisible = false;
        }
        else if (!isVisible && scrollDist < -MINIMUM) {
            show();
            scrollDist = 0;
            isVisible = true;
        }
        if ((isVisible && dy > 0) || (!isVisible && dy < 0)) {
            scrollDist += dy;
        }
    }

    public abstract void show();
    public abstract void hide();
}
