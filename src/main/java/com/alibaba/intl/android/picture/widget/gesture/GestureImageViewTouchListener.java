/*
 * Feeds each touch, unless skipping is on, to a pinch detector and then a tap/drag detector, and
 * both drive the same GestureImageView through zoomTo, moveBy, animationStart and animationStop.
 * The scale detector always sees an event before the gesture detector, so onScroll can tell
 * whether a pinch is running and hold the picture still during it. The view's current zoom, read
 * through getZoom, decides three things: which way a double tap goes, whether a fling starts, and
 * whether the parent may take the touch.
 */
package com.alibaba.intl.android.picture.widget.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import unnamed.FlingAnimation;

/**
 * Turns touches on a {@link GestureImageView} into zoom (pinch, double tap), drag and fling. A
 * single tap performs the view's click, a long press its long click. While skipping
 * (setSkipTouch(true)) touches are left to the view itself.
 */
public class GestureImageViewTouchListener implements View.OnTouchListener {

    /**
     * A double tap jumps to this zoom from zoom 1 or below, and from above 1 it goes back to 1.
     */
    private static final float DOUBLE_TAP_ZOOM = 2f;

    private final GestureImageView mImage;
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    /**
     * Checked first on every event; while true, onTouch returns false before any detector or view
     * listener is called.
     */
    private boolean mSkipTouch;

    public GestureImageViewTouchListener(final GestureImageView image) {
        mImage = image;
        mScaleDetector = new ScaleGestureDetector(image.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // Multiplies the current zoom by this step's factor, so steps compound:
                        // from zoom 1.5 a factor of 1.2 asks for 1.8, around the pinch focus. No
                        // limit is applied here.
                        mImage.zoomTo(mImage.getZoom() * detector.getScaleFactor(),
                                detector.getFocusX(), detector.getFocusY());
                        return true;
                    }
                });
        mGestureDetector = new GestureDetector(image.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Each new touch stops any running animation, such as a fling, before the rest of
                // the gesture is handled.
                mImage.animationStop();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only once no second tap follows, so a double tap never also clicks; the
                // view's performClick result is returned.
                return mImage.performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                mImage.performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // At zoom 1.0, a double tap at (100, 200) zooms to 2 around that point; at zoom
                // 2.5 it goes back to 1 around the tap.
                mImage.zoomTo(mImage.getZoom() > 1f ? 1f : DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The detector gives each distance as the last position minus the current one, so
                // it is negated to move the picture with the finger. Panning is skipped while a
                // pinch runs, so two fingers don't also drag.
                if (!mScaleDetector.isInProgress()) {
                    mImage.moveBy(-distanceX, -distanceY);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // At zoom 1 or less no fling starts and false is returned.
                if (mImage.getZoom() <= 1f) {
                    return false;
                }
                // The velocities go in unchanged, and each onMove step is applied through moveBy
                // as it arrives.
                FlingAnimation fling = new FlingAnimation();
                fling.setVelocityX(velocityX);
                fling.setVelocityY(velocityY);
                fling.setListener(new FlingAnimationListener() {
                    @Override
                    public void onMove(float x, float y) {
                        mImage.moveBy(x, y);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
                // The view runs the fling, and the next down stops it again through animationStop.
                mImage.animationStart(fling);
                return true;
            }
        });
    }

    public void setSkipTouch(boolean skipTouch) {
        mSkipTouch = skipTouch;
    }

    public boolean isSkipTouch() {
        return mSkipTouch;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mSkipTouch) {
            return false;
        }
        // The view's listener, if any, hears only the first finger's down, with view coordinates.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mImage.getGestureImageViewListener() != null) {
            mImage.getGestureImageViewListener().onTouch(event.getX(), event.getY());
        }
        // This order matters: isInProgress must be up to date when the gesture detector's onScroll
        // reads it.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // The request is repeated on each event while zoom is above 1; at zoom 1 or less nothing
        // is asked, so the parent may take the drag.
        if (mImage.getZoom() > 1f && mImage.getParent() != null) {
            // While zoomed, a drag moves the picture rather than the enclosing pager.
            mImage.getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Consuming every touch means the view's own onTouchEvent never runs, so clicks come only
        // through performClick and performLongClick above.
        return true;
    }
}
