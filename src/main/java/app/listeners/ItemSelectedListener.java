/*
 * One-method callback through which a list hands the chosen item to its host.
 */
package app.listeners;

/**
 * Called when the user picks an item of a list (address, city, modifier, menu entry, ...).
 */
public interface ItemSelectedListener<T> {
    void onItemSelected(T item);
}
