/*
 * Keeps one shared stack of open ActivityAtmBase screens, so other code can get the top screen,
 * find a chat or system friend request page, count the screens or finish them all. An entry stays
 * on the stack until removeActivity is called for it. pushActivity moves a screen that is already
 * present to the top instead of adding it twice.
 */
package android.alibaba.hermes.atm;

import android.alibaba.hermes.im.ActivityAtmBase;
import android.alibaba.hermes.im.ActivityChatting;
import android.alibaba.hermes.im.ActivitySysFriendRequest;
import android.app.Activity;
import android.os.Build;

import java.util.Stack;

public class AtmTaskManager {

    private static AtmTaskManager mInstance;
    private Stack<ActivityAtmBase> mActivityStack = new Stack<>();

    /**
     * Only creation of the instance is synchronized; the stack methods below have no locking of
     * their own.
     */
    public static synchronized AtmTaskManager getInstance() {
        if (mInstance == null) {
            mInstance = new AtmTaskManager();
        }
        return mInstance;
    }

    public ActivityAtmBase getTopActivity() {
        if (mActivityStack.size() > 0) {
            return mActivityStack.lastElement();
        }
        return null;
    }

    public void pushActivity(ActivityAtmBase activity) {
        // Removing first keeps each activity on the stack at most once, so pushing it again just
        // moves it to the top.
        mActivityStack.remove(activity);
        mActivityStack.push(activity);
    }

    public ActivityChatting findChattingPage() {
        ActivityChatting chattingPage = null;
        // Iteration runs from the bottom of the stack upward, so the oldest chatting page is the
        // one returned.
        for (ActivityAtmBase base : mActivityStack) {
            if (base instanceof ActivityChatting) {
                chattingPage = (ActivityChatting) base;
                break;
            }
        }
        return chattingPage;
    }

    public boolean isSysMsgPageAlive() {
        boolean alive = false;
        for (ActivityAtmBase base : mActivityStack) {
            if (base instanceof ActivitySysFriendRequest) {
                // From this platform level a destroyed page also counts as not alive; below it
                // only isFinishing is checked. Only the first system page found decides the
                // result.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    alive = !base.isFinishing() && !base.isDestroyed();
                } else {
                    if (base.isFinishing()) {
                        alive = false;
                    } else {
                        alive = true;
                    }
                }
                break;
            }
        }
        return alive;
    }

    public void removeActivity(ActivityAtmBase activity) {
        mActivityStack.remove(activity);
    }

    public int getAtmActivitySize() {
        return mActivityStack.size();
    }

    public void finishAllPage() {
        // finish does not take a screen off the stack; entries stay until removeActivity is called
        // for them.
        for (Activity base : mActivityStack) {
            if (!base.isFinishing()) {
                base.finish();
            }
        }
    }
}
