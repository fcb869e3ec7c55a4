/*
 * A LinearLayoutManager whose smoothScrollToPosition uses a LinearSmoothScroller with a fixed
 * speed instead of the library default. The constructor's context is kept for building a new
 * scroller on each call, and the scroll direction comes from the manager's own
 * computeScrollVectorForPosition.
 */
package net.callafen.dev.ortmm.util;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

public class CallaFenLinearLayoutManager extends LinearLayoutManager {

    /**
     * Time to scroll one inch of screen; a larger value scrolls more slowly.
     */
    private static final float MILLISECONDS_PER_INCH = 50f;

    private Context mContext;


    public CallaFenLinearLayoutManager(Context context) {
        super(context);
        mContext = context;
    }



    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller startSmoothScroller = new LinearSmoothScroller(mContext) {

            //This controls the direction in which smoothScroll looks
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Delegating lets LinearLayoutManager pick the direction from its orientation and
                // whether the target lies before or after the current views.
                return CallaFenLinearLayoutManager.this
                        .computeScrollVectorForPosition(targetPosition);
            }

            //This returns the milliseconds it takes to scroll one pixel.
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Dividing by densityDpi turns milliseconds per inch into milliseconds per pixel;
                // at 160 dpi that is 50 / 160 = 0.3125 ms, so 1000 pixels take about 312 ms.
                return MILLISECONDS_PER_INCH/displayMetrics.densityDpi; //MILLISECONDS_PER_INCH=50f -->adjust as required
            }
        };

        startSmoothScroller.setTargetPosition(position);
        startSmoothScroll(startSmoothScroller);
    }
}
