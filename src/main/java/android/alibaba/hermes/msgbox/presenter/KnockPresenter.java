/*
 * Acts as a process-wide hub for knock message state events. Callers get the single instance from
 * getInstance, register listeners with add and later remove them. postKnockMessageRead and
 * postKnockMessageReply then call each registered listener directly on the caller's thread, in the
 * order the listeners were added.
 */
package android.alibaba.hermes.msgbox.presenter;

import android.text.TextUtils;

import com.pnf.dex2jar0;

import java.util.ArrayList;

public class KnockPresenter {
    /**
     * Created lazily by the synchronized getInstance; the private constructor leaves that as the
     * only way to get an instance.
     */
    private static KnockPresenter sKnockPresenter;
    /**
     * Duplicates are allowed: a listener added twice is called twice per event, and remove takes
     * out only its first occurrence.
     */
    private ArrayList<OnKnockMessageStateChangeListener> mOnKnockMessageStateChangeListeners = new ArrayList();


    public synchronized static KnockPresenter getInstance() {
        if (sKnockPresenter == null) {
            sKnockPresenter = new KnockPresenter();
        }
        return sKnockPresenter;
    }

    private KnockPresenter() {

    }

    public void postKnockMessageRead(String replyId) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // A null or empty id is dropped for read events, whereas postKnockMessageReply has no such
        // check and passes any value on, null included.
        if (!TextUtils.isEmpty(replyId)) {
            int size = mOnKnockMessageStateChangeListeners.size();
            for (int i = 0; i < size; i++) {
                OnKnockMessageStateChangeListener listener = mOnKnockMessageStateChangeListeners.get(i);
                listener.onKnockMessageRead(replyId);
            }
        }
    }

    public void postKnockMessageReply(String replyId) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        int size = mOnKnockMessageStateChangeListeners.size();
        for (int i = 0; i < size; i++) {
            OnKnockMessageStateChangeListener listener = mOnKnockMessageStateChangeListeners.get(i);
            listener.onKnockMessageReply(replyId);
        }
    }

    public void addKnockMessageStateChangeListener(OnKnockMessageStateChangeListener listener) {
        mOnKnockMessageStateChangeListeners.add(listener);
    }

    public void removeKnockMessageStateChangeListener(OnKnockMessageStateChangeListener listener) {
        mOnKnockMessageStateChangeListeners.remove(listener);
    }


   /**
    * Receives the id given to the post methods; listeners decide how to update their own rows or
    * state.
    */
   public interface OnKnockMessageStateChangeListener {
        void onKnockMessageRead(String knockId);

        void onKnockMessageReply(String knockId);
    }

}
