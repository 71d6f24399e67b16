/*
 * Turns raw touches on the GL camera preview into two Listener events: a single tap, and a zoom
 * value kept between 0 and 1. Every event goes to the pinch detector first, and to the tap
 * detector only while no pinch is in progress.
 */
package com.uh.zhibo.live;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * The camera preview of the streaming screens. It reports single taps and pinches to its
 * Listener; the zoom factor runs from 0 (no zoom) to 1 (full zoom), pinching out raises it.
 */
public class CameraPreviewFrameView extends GLSurfaceView {

    public interface Listener {
        boolean onSingleTapUp(MotionEvent e);

        boolean onZoomValueChanged(float factor);
    }

    private Listener listener;
    private float zoomFactor;
    private final GestureDetector tapDetector;
    private final ScaleGestureDetector scaleDetector;

    public CameraPreviewFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The listener is used without a null check, so setListener must run before the
                // first touch.
                return listener.onSingleTapUp(e);
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Adds each step's scale change and clamps the result. From 0.4, a step of 1.1
                // gives 0.5 and a step of 0.8 gives 0.2; a step of 1.7 from 0.5 would give 1.2 and
                // is clamped to 1.
                zoomFactor = Math.max(0f, Math.min(1f, zoomFactor + detector.getScaleFactor() - 1f));
                listener.onZoomValueChanged(zoomFactor);
                // Returning true makes the detector measure the next step from this event, so the
                // steps add up rather than all being taken from the pinch's start.
                return true;
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A pinch is not also a tap.
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            tapDetector.onTouchEvent(event);
        }
        return true;
    }
}
