/*
 * Writes the app's events to the debug log under one tag; nothing is sent anywhere else.
 */
package notifications;

import android.util.Log;

import ru.dalnedor.otf.core.model.ConstructorItem;
import ru.dalnedor.otf.core.model.ProductItem;

/**
 * Logs the app's events (products added to the basket, order total, push opened or received).
 */
public final class EventLogger {
    private static final String TAG = "otf_events";

    public void onProductAdded(ProductItem product) {
        Log.d(TAG, "product added: " + product.getId());
    }

    public void onAdditionalProductAdded(ProductItem product) {
        Log.d(TAG, "additional product added: " + product.getId());
    }

    /**
     * Logs only that a constructor was added; the item's details are not written.
     */
    public void onConstructorAdded(ConstructorItem item) {
        Log.d(TAG, "constructor added");
    }

    /**
     * Logs the total as a float, so the value appears with its float formatting.
     */
    public void setTotal(float total) {
        Log.d(TAG, "order total: " + total);
    }

    public void onOpenedFromNotification() {
        Log.d(TAG, "opened from notification");
    }

    public void onPushReceived() {
        Log.d(TAG, "push received");
    }
}
