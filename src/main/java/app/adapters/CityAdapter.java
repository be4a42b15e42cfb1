/*
 * Shows cities by name in a RecyclerView and lets a Filter narrow them by a substring of the name.
 * Two lists are kept: items is the full source, and filteredItems is what counting, binding and
 * click lookups read. The filter builds its result from items off the UI thread and publishResults
 * swaps it into filteredItems, while setItems replaces both lists at once. A tap reports the city
 * at the tapped position of filteredItems to the ItemSelectedListener.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.listeners.ItemSelectedListener;
import app.prefs.ThemeColors;
import ru.dalnedor.otf.core.model.City;
import ru.dalnedor.sushistop.R;

/**
 * City list with a name filter. Clicks report the city from the currently filtered list.
 */
public class CityAdapter extends RecyclerView.Adapter<CityAdapter.MenuViewHolder>
        implements Filterable {
    /**
     * The list currently displayed. It is either the same object as items or a new list built by
     * the filter.
     */
    private List<City> filteredItems;
    private List<City> items;
    /**
     * May be null, which onItemClick checks for.
     */
    private ItemSelectedListener<City> selectionListener;

    public CityAdapter(List<City> items, ItemSelectedListener<City> selectionListener) {
        this.items = items;
        // Both fields start as the same list, so with no filter the adapter shows the items
        // unchanged.
        this.filteredItems = items;
        this.selectionListener = selectionListener;
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        // Binding reads filteredItems, so positions refer to the filtered list and not to items.
        holder.nameView.setText(filteredItems.get(position).getName());
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the item_menu layout, since there is only one view type.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_menu, parent, false);
        return new MenuViewHolder(itemView);
    }

    /**
     * Replacing the items also drops any active filter.
     */
    public void setItems(List<City> items) {
        this.items = items;
        this.filteredItems = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The count follows the filtered list. For example, it is 2 after "ar" matched two of five
        // cities.
        return filteredItems.size();
    }

    @Override
    public Filter getFilter() {
        // A new Filter object is created on each call.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // An empty query restores the full list. Otherwise the filter keeps cities whose
                // name contains the query, ignoring case, in their original order. For example,
                // "ar" keeps both "Paris" and "Arles".
                // This runs on a background thread, so the result goes only into filterResults;
                // publishResults swaps filteredItems on the UI thread.
                String charString = charSequence.toString();
                List<City> found;

                if (charString.isEmpty()) {
                    found = items;
                } else {
                    List<City> filteredList = new ArrayList<>();
                    for (City row : items) {
                        // Both the name and the query are lower-cased with the default locale
                        // before the contains test.
                        if (row.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    found = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = found;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The result is applied and all rows are refreshed here, after filtering finishes.
                filteredItems = (List<City>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    class MenuViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private View dividerView;

        private MenuViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvName);
            dividerView = itemView.findViewById(R.id.viewDivider);

            // Theme colors are applied once per holder, at creation, and not on each bind.
            nameView.setTextColor(ThemeColors.getBackgroundTextColor(itemView.getContext()));
            dividerView.setBackgroundColor(ThemeColors.getSeparatorColor());
            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
            // The listener may be null, and then clicks do nothing; so does a row with no position
            // (the filter changed the list before the next layout).
            if (selectionListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                selectionListener.onItemSelected(filteredItems.get(getAdapterPosition()));
            }
        }
    }
}
