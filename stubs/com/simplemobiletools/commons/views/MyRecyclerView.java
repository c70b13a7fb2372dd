package com.simplemobiletools.commons.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for Simple-Commons' MyRecyclerView: a RecyclerView that turns a pinch into zoom steps
 * for its zoom listener.
 */
public class MyRecyclerView extends RecyclerView {
    /** Zoom listener: zoomIn when the fingers spread, zoomOut when they pinch. */
    public interface MyZoomListener {
        void zoomIn();

        void zoomOut();
    }

    private MyZoomListener zoomListener;
    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                scale = 1f;
                return zoomListener != null;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each quarter of growth or shrinking is one step.
                scale *= detector.getScaleFactor();
                if (scale > 1.25f) {
                    scale = 1f;
                    zoomListener.zoomIn();
                } else if (scale < 0.75f) {
                    scale = 1f;
                    zoomListener.zoomOut();
                }
                return true;
            }
        });
    }

    public void setupZoomListener(MyZoomListener listener) {
        zoomListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (zoomListener != null) {
            scaleDetector.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }
}
