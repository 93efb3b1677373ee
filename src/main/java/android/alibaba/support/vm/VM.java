package android.alibaba.support.vm;

import java.io.Serializable;

/**
 * A value a list or form shows, wrapped so that view state (such as CheckableVM's checked flag) can
 * travel with it.
 */
public class VM<T> implements Serializable {

    private T data;

    public VM(final T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
