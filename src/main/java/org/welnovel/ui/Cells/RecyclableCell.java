package org.welnovel.ui.Cells;

/**
 * A list row that holds on to resources (images, listeners) while bound; the adapter calls
 * recycle when the row goes back to the pool.
 */
public interface RecyclableCell {
    void recycle();
}
