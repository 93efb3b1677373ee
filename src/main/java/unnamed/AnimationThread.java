/*
 * Runs animations for a GestureImageView on its own thread. While active and an animation is set,
 * run() calls update with the milliseconds since the previous frame, asks the view to redraw, then
 * waits for a draw. The result of update becomes active, so an animation ends itself by returning
 * false. Otherwise the thread waits on its own monitor until resumeAnimation or shutdown notifies
 * it.
 */
package unnamed;

import com.alibaba.intl.android.picture.widget.gesture.Animation;
import com.alibaba.intl.android.picture.widget.gesture.GestureImageView;
import com.pnf.dex2jar3;

public class AnimationThread extends Thread {
	private GestureImageView view;
	private Animation animation;
	private volatile boolean running = false;
	private volatile boolean active = false;
	private long lastFrameTime = -1;

	public AnimationThread(final GestureImageView view, final String name) {
		super(name);
		this.view = view;
	}

	@Override
	public void run() {
		dex2jar3.mark(dex2jar3.check() ? 1 : 0);
		running = true;
        while (running) {
            // Leaves when update returns false or when pause or shutdown clears active.
            while (active && this.animation != null) {
                final long frameTime = System.currentTimeMillis();
                this.active =
                		this.animation.update(this.view, frameTime - lastFrameTime);
                view.redraw();
                this.lastFrameTime = frameTime;
                // Wait for the view to render the image change.
                while (active) {
                    try {
                        // Repeats 32 ms waits until waitForDraw returns true or active is cleared.
                        if (view.waitForDraw(32)) {
                            break;
                        }
                    } catch (final InterruptedException e) {
                        active = false;
                    }
                }
            }
            synchronized (this) {
                // Checked under the lock that resumeAnimation and shutdown hold, so a wake-up sent
                // after the inner loop exits is not lost.
                if (running && !(active && this.animation != null)) {
                    try {
                        wait();
                    } catch (final InterruptedException e) {
                    }
                }
            }
        }
    }


	public synchronized void shutdown() {
		// Kill the current animation flag; which will terminate the inner loop,
		// and return the execution point to the outer loop (effectively
		// killing this thread)
        running = false;
        active = false;
        notifyAll();
	}

	public void setAnimation(final Animation anim) {
        if (active) {
            pause();
        }
        this.animation = anim;
        resumeAnimation();
	}

	public void resumeAnimation() {
		dex2jar3.mark(dex2jar3.check() ? 1 : 0);
        synchronized (this) {
            // Resets the frame clock, so the first update measures only the time since this call.
            lastFrameTime = System.currentTimeMillis();
            active = true;
            notifyAll();
        }
	}

	public void pause() {
        active = false;
	}
}
