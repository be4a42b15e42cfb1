/*
 * Shows recent orders that are still inside a pickup time window, each with a title, an optional
 * status and an action button. The constructor filters the incoming list once. It keeps the first
 * three orders, then drops any that fall outside the window or carry the excluded status text, and
 * the adapter binds that fixed result. The window check rebuilds a date from space-separated
 * tokens of the order's date description and uses the current year. Row taps and button taps
 * report the bound order to two separate listeners.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.databinding.ItemPurchaseBinding;
import app.listeners.ItemSelectedListener;
import app.prefs.AppParams;
import ru.dalnedor.otf.core.model.Order;

public final class PurchaseAdapter extends RecyclerView.Adapter<PurchaseAdapter.PurchaseViewHolder> {

    private Context context;

    private List<Order> purchases;

    private final ItemSelectedListener<Order> clickListener;

    private final ItemSelectedListener<Order> refreshClickListener;

    public PurchaseAdapter(List<Order> purchases, ItemSelectedListener<Order> clickListener, ItemSelectedListener<Order> refreshClickListener, Context context) {
        this.clickListener = clickListener;
        this.refreshClickListener = refreshClickListener;
        this.context = context;
        // getVisiblePurchases always returns a new list, so later changes to the caller's list do
        // not reach the adapter.
        this.purchases = getVisiblePurchases(purchases);
    }

    // Keeps at most the first three orders
    private List<Order> limitPurchases(List<Order> purchases) {
        List<Order> modifiedList = new ArrayList<>();
        boolean isNull;
        isNull = purchases == null || purchases.isEmpty();

        if (!isNull && purchases.size() > 3) {
            purchases = purchases.subList(0, 3);
        } else if (purchases.size() > 3) {
            purchases = modifiedList;
        }
        return purchases;
    }

    private List<Order> getVisiblePurchases(List<Order> purchases) {
        List<Order> intermediateList = limitPurchases(purchases);
        List<Order> modifiedList = new ArrayList<>();

        for (Order item : intermediateList) {
            // An order is kept only if it passes the time check and its status description is not
            // exactly the given literal. The time check runs first, for every order.
            if (isPickupWindow(item) && !item.getStatusDescription().equals("Закрыта")) {
                modifiedList.add(item);
            }
        }
        return modifiedList;
    }

    private boolean isPickupWindow(Order order) {
        //d-MMMM-yyyy-HH:mm

        String dateString = order.getDateDescription();
        // The description is split on single spaces, and tokens 2, 3 and 5 become day, month name
        // and time. The description therefore needs at least six tokens, or get throws.
        List<String> pieces = kotlin.text.StringsKt.split(dateString, new String[]{" "}, false, 0);
        String day = pieces.get(2);
        String month = pieces.get(3);
        LocalDate now = LocalDate.now();
        // The year is not taken from the description; the current year is substituted.
        String year = String.valueOf(now.getYear());
        String time = pieces.get(5);
        String newDateString = day + "-" + month + "-" + year + "-" + time;

        // The month token is parsed as a full month name in Russian locale, and the time as
        // 24-hour HH:mm.
        final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("d-MMMM-yyyy-HH:mm", Locale.forLanguageTag("Ru"));
        final LocalDateTime pointInTime = LocalDateTime.parse(newDateString, formatter);

        LocalDateTime currentTime = LocalDateTime.now();
        // The duration is positive when the order time lies in the past. toHours truncates, so
        // 1h59m counts as 1.
        Duration duration = Duration.between(pointInTime, currentTime);
        // For an order at 12:00, the row is shown from 13:00 until just before 15:00. At 15:00
        // isUnderThreeHours turns false.
        boolean isUnderThreeHours = currentTime.isBefore(pointInTime.plusHours(3));

        // Order time lies at least one and less than three hours in the past
        return isUnderThreeHours && duration.toHours() >= 1 && duration.toHours() < 4;
    }

    public final Context getContext() {
        return context;
    }

    public final List<Order> getPurchases() {
        return purchases;
    }

    @Override
    public PurchaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemPurchaseBinding binding = ItemPurchaseBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new PurchaseViewHolder(binding);
    }

    public final ItemSelectedListener<Order> getClickListener() {
        return clickListener;
    }

    public final ItemSelectedListener<Order> getRefreshClickListener() {
        return refreshClickListener;
    }

    @Override
    public void onBindViewHolder(PurchaseViewHolder holder, int position) {
        holder.bind(purchases.get(position));
    }

    @Override
    public int getItemCount() {
        return purchases.size();
    }

    public final class PurchaseViewHolder extends RecyclerView.ViewHolder {

        private final ItemPurchaseBinding binding;

        public PurchaseViewHolder(ItemPurchaseBinding binding) {
            super(binding.getRoot());

            this.binding = binding;

            // The action button reports to clickListener, while a tap elsewhere on the row reports
            // to refreshClickListener. Both look up the order from the holder's current adapter
            // position.
            binding.btnAction.setOnClickListener((View v) -> {
                clickListener.onItemSelected(purchases.get(this.getAdapterPosition()));
            });

            binding.getRoot().setOnClickListener((View v) -> {
                refreshClickListener.onItemSelected(purchases.get(this.getAdapterPosition()));
            });
        }

        public final void bind(Order order) {
            String dateString = order.getDateDescription();
            List<String> pieces = kotlin.text.StringsKt.split(dateString, new String[]{" "}, false, 0);
            // The first token of the date description is used as the order number in the title.
            binding.tvTitle.setText("Заказ " + pieces.get(0));

            // Status text is shown only when the app parameter enables it. Otherwise the view is
            // removed from the layout.
            if (AppParams.isViewStatusFromIiko(context)) {
                binding.tvStatus.setText(order.getStatusDescription());
            } else {
                binding.tvStatus.setVisibility(View.GONE);
            }
            binding.btnAction.setText("Перейти");
        }
    }
}
