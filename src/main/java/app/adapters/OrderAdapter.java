/*
 * Shows orders as expandable rows, each with a date, total price, status, a nested list of its
 * products and add-ons, and optional repeat and review actions. An order's reviewed flag doubles
 * as its expanded state. Binding shows or hides the products block from it, a row click animates
 * the block and flips the flag, and expandOrder sets the flag and asks for a rebind. Repeat and
 * review clicks pass the order at the row's current position to the OrderActionListener.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.OptionalInt;
import java.util.stream.IntStream;

import java.util.List;

import app.basket2.AppUtils;
import app.listeners.OrderActionListener;
import app.prefs.ThemeColors;
import ru.dalnedor.otf.core.component.ButtonOTF;
import ru.dalnedor.otf.core.model.Order;
import ru.dalnedor.sushistop.R;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {

    private Context context;
    private List<Order> orders;
    private OrderActionListener actionListener;
    private RecyclerView.RecycledViewPool viewPool;

    public OrderAdapter(Context context, List<Order> orders, OrderActionListener actionListener) {
        this.orders = orders;
        this.context = context;
        this.actionListener = actionListener;
        viewPool = new RecyclerView.RecycledViewPool();
    }

    private boolean matchesOrderId(int id, int index) {
        return orders.get(index).getId() == id; }

    // Collapses an expanded order or expands a collapsed one, then flips its state.
    private static void toggleExpanded(Order order, OrderViewHolder holder, View v) {
        // The flag is read before it is flipped, so a reviewed (expanded) order collapses and an
        // unreviewed one expands. The adapter is not notified, so the flag and the visible block
        // stay in step only through this toggle and the next bind.
        if (order.isReviewed()) {
            AppUtils.collapse(holder.productsLayout, -1);
        }
        else {
            AppUtils.expand(holder.productsLayout, 0); }
        order.setReviewed(!order.isReviewed()); }

    /**
     * Only the first order with a matching id is expanded, and if none matches nothing changes.
     * notifyItemChanged makes the row rebind, where the set flag shows the products block without
     * animation.
     */
    public void expandOrder(int id) {
        OptionalInt indexOpt = IntStream.range(0, orders.size())
                .filter(i -> matchesOrderId(id, i))
                .findFirst();
        if (indexOpt.isPresent()) {
            int idx = indexOpt.getAsInt();
            orders.get(idx).setReviewed(true);
            notifyItemChanged(idx);
        }
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        Order order = orders.get(position);
        // Strips a fixed prefix word from the date description before it is shown.
        holder.dateView.setText(order.getDateDescription()
                .replace("оформлен ",""));
        holder.priceView.setText(AppUtils.formatPrice(order.getTotalPrice()));

        // A new layout manager and product adapter are made on every bind, so a recycled holder
        // never shows the previous order's products.
        holder.productsView.setLayoutManager(new LinearLayoutManager(context));
        holder.productsView.setAdapter(new OrderProductAdapter(order.getProducts(), order.getAdditionalProducts()));

        // A missing status clears the text so that a recycled row keeps no old status.
        if (order.getStatusDescription() != null) holder.statusView.setText(order.getStatusDescription());
        else holder.statusView.setText("");

        if (order.isReviewed()) holder.productsLayout.setVisibility(View.VISIBLE);
        else holder.productsLayout.setVisibility(View.GONE);

        if (order.isReviewAvailable()) holder.rateView.setVisibility(View.VISIBLE);
        else holder.rateView.setVisibility(View.GONE);

        // The lambda captures this order and holder, so the listener is replaced on each bind to
        // follow the row's current order.
        holder.itemView.setOnClickListener(v -> toggleExpanded(order, holder, v));
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_order, parent, false);
        return new OrderViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    class OrderViewHolder extends RecyclerView.ViewHolder {

        private TextView dateView;
        private TextView priceView;
        private RecyclerView productsView;
        private LinearLayout productsLayout;
        private TextView statusView;
        private TextView rateView;

        private OrderViewHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.tvDate);
            priceView = itemView.findViewById(R.id.tvPrice);
            productsView = itemView.findViewById(R.id.rvProducts);
            productsLayout = itemView.findViewById(R.id.layoutProducts);
            statusView = itemView.findViewById(R.id.tvStatus);
            rateView = itemView.findViewById(R.id.tvRateOrder);
            ButtonOTF repeatBtn = itemView.findViewById(R.id.btnRepeatOrder);
            View dividerView = itemView.findViewById(R.id.viewDivider);

            // mutate gives this view its own copy of the background drawable, so tinting it with
            // the separator colour leaves other views that use the same drawable resource
            // untouched.
            priceView.getBackground().mutate()
                    .setColorFilter(ThemeColors.getSeparatorColor(),
                            PorterDuff.Mode.SRC_IN);
            // Text is white on a dark separator colour and black otherwise, so it stays readable
            // on the tinted badge.
            priceView.setTextColor(AppUtils.isDarkColor(ThemeColors.getSeparatorColor())
                    ? Color.WHITE : Color.BLACK);
            
            dividerView.setBackgroundColor(ThemeColors.getSeparatorColor());
            dateView.setTextColor(ThemeColors.getBackgroundTextColor(itemView.getContext()));
            statusView.setTextColor(ThemeColors.getBackgroundTextColor(itemView.getContext()));
            rateView.setTextColor(ThemeColors.getAccentColor(itemView.getContext()));
            // The holder is an inner class, so it reaches the adapter's pool; the pool is set once
            // here rather than on every bind.
            productsView.setRecycledViewPool(viewPool);

            repeatBtn.setOnClickListener(this::onRepeatClick);
            rateView.setOnClickListener(this::onRateClick);
        }

        /**
         * The order is looked up from the holder's position at click time, not the position it was
         * bound at. A row with no position (removed, or not laid out again yet) ignores the click.
         */
        private void onRepeatClick(View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            actionListener.repeatOrder(orders.get(getAdapterPosition()));
        }

        private void onRateClick(View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            actionListener.onOrderReview(orders.get(getAdapterPosition()));
        }
    }
}
