package com.pspdfkit.internal.utilities;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Utility class for holding listeners in a thread-safe way.
 *
 * This class is thread-safe. All operations can be safely called on a background thread, though
 * care should be taken for when iterating the results.
 *
 * When iterating the results, they {@link #get()} should be appropriately
 * synchronized using `synchronized (collection.get()) {...}.
 */
public class ListenerCollection<T> implements Iterable<T> {
    /**
     * Called only for changes made through add, remove, addAll and clear. An addFirst does not
     * trigger it.
     */
    public interface OnCollectionChangedListener<T> {
        void onCollectionChanged(@NonNull final ListenerCollection<T> collection);
    }

    @NonNull
    private final CopyOnWriteArrayList<T> collection = new CopyOnWriteArrayList<>();
    @Nullable
    private final OnCollectionChangedListener<T> listener;

    public ListenerCollection() {
        this(null);
    }

    public ListenerCollection(@Nullable OnCollectionChangedListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Adds a listener to the beginning of the list.
     *
     * @param listener The listener to add.
     */
    public void addFirst(@NonNull final T listener) {
        Preconditions.requireArgumentNotNull(listener, "listener");
        synchronized (collection) {
            // Duplicates are ignored, so each listener appears at most once, also at the front.
            if (collection.contains(listener)) {
                return;
            }
            collection.add(0, listener);
        }
    }

    public void add(@NonNull final T listener) {
        Preconditions.requireArgumentNotNull(listener, "listener");
        synchronized (collection) {
            // Notified only when the listener was actually absent, so repeated adds do not fire
            // change callbacks.
            if (collection.addIfAbsent(listener)) {
                notifyCollectionChanged();
            }
        }
    }

    public void remove(@NonNull final T listener) {
        Preconditions.requireArgumentNotNull(listener, "listener");
        synchronized (collection) {
            // Removing an absent listener is a no-op and sends no notification.
            if (collection.remove(listener)) {
                notifyCollectionChanged();
            }
        }
    }

    /**
     * Adds all items in the iterable to the internal list.
     *
     * @param items All items to add.
     */
    public void addAll(@NonNull Iterable<? extends T> items) {
        // Holding the lock across the loop keeps a concurrent clear or remove from interleaving
        // with the batch, although each item still sends its own notification.
        synchronized (collection) {
            for (T listener : items) {
                // Null items are rejected here one by one, so the items before a null one stay
                // added.
                add(listener);
            }
        }
    }

    public void clear() {
        synchronized (collection) {
            if (!collection.isEmpty()) {
                collection.clear();
                notifyCollectionChanged();
            }
        }
    }

    public boolean isEmpty(){
        return collection.isEmpty();
    }

    /**
     * Retrieves a list of listeners.
     *
     * If you're planning to iterate this, you should synchronize {@link ListenerCollection#collection}
     * first for maximum safety.
     */
    @NonNull
    public List<T> get() {
        // This returns the live backing list, not a copy, so changes made through it bypass the
        // duplicate check and the change callback.
        return collection;
    }

    @Override
    @NonNull
    public Iterator<T> iterator() {
        synchronized (collection) {
            // The iterator is a snapshot of the copy-on-write array, so listeners added or removed
            // while iterating are not seen and never cause a ConcurrentModificationException.
            return collection.iterator();
        }
    }

    private void notifyCollectionChanged() {
        if (listener != null) {
            listener.onCollectionChanged(this);
        }
    }
}
