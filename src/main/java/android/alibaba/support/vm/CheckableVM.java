/*
 * Wraps a value handed to the parent constructor together with a mutable checked flag, which
 * starts false when only the value is given.
 */
package android.alibaba.support.vm;

import java.io.Serializable;

public class CheckableVM<T> extends VM<T> implements Serializable {

    private boolean checked;

    public CheckableVM(final T value) {
        this(value, false);
    }

    public CheckableVM(final T data, final boolean checked) {
        super(data);
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(final boolean checked) {
        this.checked = checked;
    }

}
