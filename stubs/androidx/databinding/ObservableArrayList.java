// Stands in for the androidx data-binding runtime (androidx.databinding:databinding-runtime), which the registry does not serve.
package androidx.databinding;

import java.util.ArrayList;
import java.util.Collection;

/** An ArrayList that tells its list observers of each change (a whole-list change for removals and clears). */
public class ObservableArrayList<T> extends ArrayList<T> implements ObservableList<T> {
    private final ArrayList<OnListChangedCallback<? extends ObservableList<T>>> callbacks = new ArrayList<>();

    @Override
    public void addOnListChangedCallback(OnListChangedCallback<? extends ObservableList<T>> callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public void removeOnListChangedCallback(OnListChangedCallback<? extends ObservableList<T>> callback) {
        callbacks.remove(callback);
    }

    @Override
    public boolean add(T object) {
        super.add(object);
        notifyInserted(size() - 1, 1);
        return true;
    }

    @Override
    public void add(int index, T object) {
        super.add(index, object);
        notifyInserted(index, 1);
    }

    /**
     * androidx also reports addAll at an index and removeRange; this stub overrides neither, so
     * those changes reach no callback.
     */
    @Override
    public boolean addAll(Collection<? extends T> collection) {
        int start = size();
        boolean added = super.addAll(collection);
        if (added) {
            notifyInserted(start, size() - start);
        }
        return added;
    }

    @Override
    public T set(int index, T object) {
        T old = super.set(index, object);
        // Reported as a whole-list onChanged; androidx sends onItemRangeChanged for the one index,
        // and onItemRangeRemoved for removals and clear.
        notifyChanged();
        return old;
    }

    @Override
    public T remove(int index) {
        T old = super.remove(index);
        notifyChanged();
        return old;
    }

    @Override
    public boolean remove(Object object) {
        boolean removed = super.remove(object);
        if (removed) {
            notifyChanged();
        }
        return removed;
    }

    @Override
    public void clear() {
        boolean had = !isEmpty();
        super.clear();
        if (had) {
            notifyChanged();
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void notifyInserted(int start, int count) {
        for (OnListChangedCallback callback : new ArrayList<>(callbacks)) {
            callback.onItemRangeInserted(this, start, count);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void notifyChanged() {
        for (OnListChangedCallback callback : new ArrayList<>(callbacks)) {
            callback.onChanged(this);
        }
    }
}
