/*
 * Callback for the two per-order actions a history row can trigger.
 */
package app.listeners;

import ru.dalnedor.otf.core.model.Order;

/**
 * Actions on an order of the history list: repeat it, rate it.
 */
public interface OrderActionListener {
    void repeatOrder(Order order);

    void onOrderReview(Order order);
}
