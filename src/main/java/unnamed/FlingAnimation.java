/*
 * Moves a fling each frame by velocity times elapsed time, decays both velocities by a fixed
 * friction factor, and reports each step to a listener until the motion falls below a threshold.
 */
package unnamed;

import com.alibaba.intl.android.picture.widget.gesture.Animation;
import com.alibaba.intl.android.picture.widget.gesture.FlingAnimationListener;
import com.alibaba.intl.android.picture.widget.gesture.GestureImageView;

public class FlingAnimation implements Animation {

    private float velocityX;
    private float velocityY;
    private FlingAnimationListener listener;
    private float friction = 0.85f;
    private float minVelocity = 10f;

    @Override
    public boolean update(final GestureImageView view, final long timeElapsed) {
        // Elapsed milliseconds become seconds: at 1000 px/s and 16 ms the step is 16 px.
        final float multi = timeElapsed / 1000f;
        final float moveX = this.velocityX * multi;
        final float moveY = this.velocityY * multi;
        // Friction applies once per frame, whatever the frame's length; at 0.85, a velocity of
        // 1000 falls to 850.
        this.velocityX *= friction;
        this.velocityY *= friction;
        // Limit-based filter to kill the effect.
        final boolean active = Math.abs(velocityX) > minVelocity
                && Math.abs(velocityY) > minVelocity;
        if (this.listener != null) {
            this.listener.onMove(moveX, moveY);
            // onComplete follows the last onMove of the same frame.
            if (!active) {
                this.listener.onComplete();
            }
        }
        return active;
    }

    public void setVelocityX(final float velocityX) {
        this.velocityX = velocityX;
    }

    public void setVelocityY(final float velocityY) {
        this.velocityY = velocityY;
    }

    public void setFriction(final float friction) {
        this.friction = friction;
    }

    public void setListener(final FlingAnimationListener listener) {
        this.listener = listener;
    }
}
