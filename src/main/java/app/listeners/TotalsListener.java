/*
 * Lets a modifier group notify its host, passing only the group id.
 */
package app.listeners;

/**
 * Called when the selection inside a modifier group changes, with the group's id.
 */
public interface TotalsListener {
    void onTotalsChanged(int groupId);
}
