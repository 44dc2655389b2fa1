/*
 * A custom View that draws a dark track and a white thumb at offset. onTouchEvent moves offset
 * between 0 and the track's free length, and on release either confirms or springs back.
 * Confirming sets done, which blocks new drags until reset is called; reset also puts the thumb
 * back at the left.
 */
package com.welterix.techonogy.slideview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Slide to confirm: a thumb dragged from the left end to the right end of the track confirms the
 * action once; a shorter slide springs back. The last listener set is the one told.
 */
public class SlideView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSlideListener listener;
    private float downX;
    private float offset;
    private boolean dragging;
    private boolean done;

    public interface OnSlideListener {
        void onSlideSuccess();
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSlideListener(OnSlideListener listener) {
        this.listener = listener;
    }

    public void reset() {
        offset = 0;
        done = false;
        invalidate();
    }

    /**
     * The thumb is square but never wider than a quarter of the view: 400×60 gives 60, and 200×80
     * gives 50.
     */
    private float thumbWidth() {
        return Math.min(getHeight(), getWidth() / 4f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Travel is recomputed on each event, so a resize between gestures is taken into account.
        // It is zero or negative before layout, which rules out success below.
        float travel = getWidth() - thumbWidth();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch on the thumb starts a slide.
                dragging = !done && event.getX() <= offset + thumbWidth();
                // This stores the finger's distance from the thumb's left edge, so the thumb does
                // not jump: grabbing at x=30 with offset 0 keeps the thumb 30 px left of the
                // finger while it moves.
                downX = event.getX() - offset;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // The position is clamped to [0, travel]; with width 400 and thumb 60, travel
                    // is 340.
                    offset = Math.max(0, Math.min(travel, event.getX() - downX));
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Success needs 90% of travel on a real ACTION_UP: with travel 340 the thumb
                    // must reach 306. A cancel always springs back, even at the end. On success
                    // the thumb snaps fully to the right.
                    if (travel > 0 && offset >= travel * 0.9f && event.getAction() == MotionEvent.ACTION_UP) {
                        offset = travel;
                        done = true;
                        if (listener != null) {
                            listener.onSlideSuccess();
                        }
                    } else {
                        offset = 0;
                    }
                    invalidate();
                }
                break;
        }
        // The method returns true for every event, including a down off the thumb, so the view
        // keeps receiving the rest of each gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.WHITE);
        canvas.drawRect(offset, 0, offset + thumbWidth(), getHeight(), paint);
    }
}
