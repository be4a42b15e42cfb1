package app.listeners;

/**
 * Called when the user picks an item of a list (address, city, modifier, menu entry, ...).
 */
public interface AddressListener<T> {
    void onItemSelected(T item);
}
