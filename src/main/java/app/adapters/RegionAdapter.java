/*
 * Lists regions as radio rows and tracks the chosen one by id rather than by position. Tapping a
 * row or its radio stores the region's id, rebinds every row so only rows whose id matches show as
 * checked, and passes the region to an optional listener. Stable ids come from the region ids.
 */
package app.adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.listeners.ItemSelectedListener;
import app.prefs.ThemeColors;
import ru.dalnedor.otf.core.model.Region;
import ru.dalnedor.sushistop.R;

public class RegionAdapter extends RecyclerView.Adapter<RegionAdapter.RegionViewHolder> {

    private List<Region> items;

    /**
     * Id of the chosen region; if no item has it, no row is checked, and every row whose id
     * matches shows as checked.
     */
    private int selectedId;

    private ItemSelectedListener<Region> listener;

    public RegionAdapter(List<Region> items, int selectedId, ItemSelectedListener<Region> listener) {
        this.items = items;
        this.listener = listener;
        this.selectedId = selectedId;
        // Stable ids let RecyclerView match rows through getItemId, which returns each region's
        // id.
        setHasStableIds(true);
    }


    /**
     * Row taps and radio taps take the same path: store the new id, pass the whole range
     * 0..items.size() to notifyItemRangeChanged, then report the region.
     */
    private void onRegionClicked(Region region, View view) {
        selectedId = region.getId();

        notifyItemRangeChanged(0, items.size());

        if (listener != null) {
            listener.onItemSelected(region);
        }
    }

    private void onRadioClicked(Region region, View view) {
        selectedId = region.getId();

        notifyItemRangeChanged(0, items.size());

        if (listener != null) {
            listener.onItemSelected(region);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RegionViewHolder holder, int position) {
        Region region = items.get(position);

        holder.nameView.setTypeface(null, Typeface.NORMAL);
        holder.nameView.setText(region.getName());
        holder.descriptionView.setText(region.getDescription());

        // Checked state is recomputed from selectedId on each bind, which is why the click
        // handlers rebind the whole range.
        holder.radioButton.setChecked(region.getId() == selectedId);

        // Handlers are reattached on each bind so they capture this row's Region.
        holder.itemView.setOnClickListener(regionView -> { onRegionClicked(region, regionView); });
        holder.radioButton.setOnClickListener(radioButton -> { onRadioClicked(region, radioButton); });

        // Only the last row drops its divider; GONE also removes the space it takes.
        if (position < items.size() - 1)
            holder.dividerView.setVisibility(View.VISIBLE);
        else
            holder.dividerView.setVisibility(View.GONE);
    }

    @NonNull
    @Override
    public RegionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_region, parent, false);

        return new RegionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // A position equal to the list size is outside the adapter's range; it yields -1 instead
        // of throwing, while any other out-of-range position still reaches items.get.
        if (position == items.size())
            return -1L;

        return items.get(position).getId();
    }

    /**
     * Row holder; colors are set once here from the theme, while text, checked state and handlers
     * are set on each bind.
     */
    class RegionViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;

        private TextView descriptionView;

        private View dividerView;

        private AppCompatRadioButton radioButton;

        private RegionViewHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tvName);
            descriptionView = itemView.findViewById(R.id.tvDescription);
            dividerView = itemView.findViewById(R.id.viewDivider);
            radioButton = itemView.findViewById(R.id.radioButton);

            nameView.setTextColor(ThemeColors.getBackgroundTextColor(itemView.getContext()));
            descriptionView.setTextColor(ThemeColors.getBackgroundTextSecondaryColor(itemView.getContext()));
            dividerView.setBackgroundColor(ThemeColors.getSeparatorColor());
        }
    }
}
