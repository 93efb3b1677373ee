/*
 * Records the x and y velocities of the most recent fling that a GestureDetector reports, keeping
 * them until the next fling replaces them.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class FlingVelocityTracker extends GestureDetector.SimpleOnGestureListener {

    private float velocityX;
    private float velocityY;

    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2,
            final float velocityX, final float velocityY) {
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        // Returning true marks the fling as consumed.
        return true;
    }

    public float getVelocityX() {
        return velocityX;
    }

    public float getVelocityY() {
        return velocityY;
    }
}
