/*
 * Presents CityApp entries in a RecyclerView either as plain menu rows or as cards, chosen once by
 * the MenuStyle given to the constructor, and narrows them with a Filter that matches the project
 * name. allItems is the unfiltered source, and filteredItems is what counting, binding and clicks
 * use. Filtering builds a new list from allItems and publishResults swaps it in, while setItems
 * resets both lists. The holder constructor looks up and colors only the views of its style's
 * layout, and onBindViewHolder fills the extra card fields only for CARD. A tap passes the entry
 * at the tapped position to the listener, if one is set.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;

import app.listeners.ItemSelectedListener;
import app.prefs.ThemeColors;
import ru.dalnedor.otf.core.model.CityApp;
import ru.dalnedor.sushistop.R;

/**
 * Lists CityApp entries in one of two layouts and filters them by project name over allItems.
 */
public class RestaurantAdapter extends RecyclerView.Adapter<RestaurantAdapter.MenuViewHolder> implements Filterable {

    /**
     * Unfiltered source read by performFiltering. It is the list passed in, not a copy.
     */
    private List<CityApp> allItems;

    /**
     * What the RecyclerView currently shows. It holds the same reference as allItems until a
     * non-empty filter replaces it.
     */
    private List<CityApp> filteredItems;

    /**
     * Style is fixed at construction. onCreateViewHolder and the holder constructor both branch on
     * it, so each holder only finds the views of its own layout.
     */
    private MenuStyle style;

    /**
     * May be null, in which case onItemClicked ignores taps.
     */
    private ItemSelectedListener<CityApp> listener;

    /**
     * SIMPLE inflates item_menu, with a divider and a tinted icon. CARD inflates
     * item_restaurant_card, with work mode, description and photo.
     */
    public enum MenuStyle {

        SIMPLE,
        CARD
    }

    public RestaurantAdapter(List<CityApp> items, ItemSelectedListener<CityApp> listener, MenuStyle style) {

        // Both lists start as the same reference. Filtering replaces only filteredItems, and
        // allItems stays the unfiltered source.
        this.allItems = items;

        this.filteredItems = items;

        this.listener = listener;

        this.style = style;
    }

    @Override
    public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
        // position indexes filteredItems, in step with getItemCount.
        CityApp item = filteredItems.get(position);

        // SIMPLE rows show only the name. The optional fields below exist only in the card layout.
        holder.nameView.setText(item.getProjectName());

        if (style == MenuStyle.CARD) {
            holder.nameView.setText(item.getProjectName());

            // Each optional field is hidden when it is null or empty, so a recycled card never
            // keeps text or an image from another item.
            if (item.getModeOfOperation() != null && !item.getModeOfOperation().isEmpty()) {
                holder.workModeView.setVisibility(View.VISIBLE);
                holder.workModeView.setText(item.getModeOfOperation());
            } else
                holder.workModeView.setVisibility(View.GONE);

            if (item.getDescription() != null && !item.getDescription().isEmpty()) {
                holder.descriptionView.setVisibility(View.VISIBLE);
                holder.descriptionView.setText(item.getDescription());
            } else
                holder.descriptionView.setVisibility(View.GONE);

            if (item.getImage() != null && !item.getImage().isEmpty()) {
                holder.photoView.setVisibility(View.VISIBLE);
                // Starting a new Glide load into photoView replaces any earlier load for that
                // view, so a recycled card does not show an image that arrives late.
                Glide.with(holder.itemView).load(item.getImage()).into(holder.photoView);
            } else
                holder.photoView.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // viewType is ignored. The style alone picks the layout, so all rows share one layout.
        if (style == MenuStyle.SIMPLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu, parent, false);

            return new MenuViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_restaurant_card, parent, false);

            return new MenuViewHolder(view);
        }
    }

    /**
     * Setting new items drops any active filter, because both lists then point to the new list.
     */
    public void setItems(List<CityApp> items) {
        this.allItems = items;

        this.filteredItems = items;

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so a filter that matches nothing shows no rows.
        return filteredItems.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // An empty query restores the full list. Otherwise matching is a case-insensitive
                // substring test on the project name, so "ab" matches "Cabin".
                // This runs on a background thread, so it builds a local list and leaves
                // filteredItems to publishResults on the UI thread.
                String str = constraint.toString();
                List<CityApp> found;

                // An empty query returns the allItems reference itself, so filteredItems and
                // allItems become the same list again.
                if (str.isEmpty())
                    found = allItems;
                else {
                    List<CityApp> temp = new ArrayList<>();

                    for (CityApp item : allItems) {
                        // Both the name and the query are lower-cased with the default locale. For
                        // example, the query "AB" against "Cabin" becomes "ab" in "cabin", which
                        // is a match.
                        if (item.getProjectName().toLowerCase().contains(str.toLowerCase()))
                            temp.add(item);
                    }

                    found = temp;
                }

                FilterResults results = new FilterResults();

                results.values = found;

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The published list is what getItemCount, binding and clicks read, followed by a
                // full refresh.
                filteredItems = (List<CityApp>) results.values;

                notifyDataSetChanged();
            }
        };
    }

    class MenuViewHolder extends RecyclerView.ViewHolder {

        /**
         * workModeView, descriptionView and photoView are used only when style is CARD, both in
         * the constructor and in onBindViewHolder.
         */
        private TextView nameView;

        private TextView workModeView;

        private TextView descriptionView;

        private ImageView photoView;

        private MenuViewHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tvName);
            descriptionView = itemView.findViewById(R.id.tvDescription);
            workModeView = itemView.findViewById(R.id.tvWorkMode);
            photoView = itemView.findViewById(R.id.ivPhoto);

            nameView.setTextColor(ThemeColors.getBackgroundTextColor(itemView.getContext()));

            // The divider and icon exist only in the simple layout and the card only in the card
            // layout, so style decides which lookups run.
            if (style == MenuStyle.SIMPLE) {
                itemView.findViewById(R.id.viewDivider).setBackgroundColor(ThemeColors.getSeparatorColor());
                ((ImageView)itemView.findViewById(R.id.imageView)).setColorFilter(ThemeColors.getSeparatorColor());
            } else if (style == MenuStyle.CARD) {
                workModeView.setTextColor(ThemeColors.getBackgroundTextColor(itemView.getContext()));
                descriptionView.setTextColor(ThemeColors.getBackgroundTextSecondaryColor(itemView.getContext()));

                MaterialCardView cardView = itemView.findViewById(R.id.layoutCard);

                cardView.setCardBackgroundColor(ThemeColors.getBackgroundColor(itemView.getContext()));
            }

            // Each row sends its clicks to onItemClicked, which looks the item up by its current
            // position.
            itemView.setOnClickListener(regionView -> { onItemClicked(regionView); });
        }

        /**
         * The click is resolved against filteredItems, the list currently shown, not allItems. A
         * row with no position (the filter changed the list before the next layout) ignores it.
         */
        private void onItemClicked(View view) {
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                listener.onItemSelected(filteredItems.get(getAdapterPosition()));
        }
    }
}
