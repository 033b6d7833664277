// Stands in for the androidx data-binding runtime (androidx.databinding:databinding-runtime), which the registry does not serve.
package androidx.databinding;

import java.io.Serializable;

/** An int holder that tells its observers when the value changes. */
public class ObservableInt extends BaseObservable implements Serializable {
    private int value;

    public ObservableInt(int value) {
        this.value = value;
    }

    public ObservableInt() {
    }

    public ObservableInt(Observable... dependencies) {
        notifyChangeOnChangeOf(dependencies);
    }

    public int get() {
        return value;
    }

    public void set(int value) {
        if (value != this.value) {
            this.value = value;
            notifyChange();
        }
    }
}
