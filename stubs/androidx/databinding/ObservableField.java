// Stands in for the androidx data-binding runtime (androidx.databinding:databinding-runtime), which the registry does not serve.
package androidx.databinding;

import java.io.Serializable;

/** A value holder that tells its observers when a different value is set. */
public class ObservableField<T> extends BaseObservable implements Serializable {
    private T value;

    public ObservableField(T value) {
        this.value = value;
    }

    public ObservableField() {
    }

    /** A field that reports a change whenever one of the given observables changes. */
    public ObservableField(Observable... dependencies) {
        notifyChangeOnChangeOf(dependencies);
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        if (value != this.value) {
            this.value = value;
            notifyChange();
        }
    }
}
