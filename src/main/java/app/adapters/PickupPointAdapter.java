/*
 * Lists pickup points, each with a radio control, and tracks a single choice by point id rather
 * than by position. Tapping a row or its radio stores the tapped point's id. It then rebinds every
 * row so only the matching one stays checked, and passes the point to the optional listener.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.listeners.ItemSelectedListener;
import app.model.PickupPoint;
import app.prefs.ThemeColors;
import ru.dalnedor.sushistop.R;

public class PickupPointAdapter extends RecyclerView.Adapter<PickupPointAdapter.PickupPointViewHolder> {

    private List<PickupPoint> points;

    /**
     * Id of the chosen point. If no point has this id, every row is shown unchecked.
     */
    private int selectedId;

    private ItemSelectedListener<PickupPoint> listener;

    public PickupPointAdapter(List<PickupPoint> points, int selectedId, ItemSelectedListener<PickupPoint> listener) {
        this.points = points;
        this.selectedId = selectedId;
        this.listener = listener;
        // Stable ids come from getItemId, so point ids are expected to be unique within the list.
        setHasStableIds(true);
    }

    @Override
    public PickupPointViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pickup_point_selectable, parent, false);
        return new PickupPointViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PickupPointViewHolder holder, int position) {
        PickupPoint point = points.get(position);

        holder.nameView.setText(point.getName());
        holder.radioButton.setChecked(point.getId() == selectedId);

        // Listeners are set at bind time because each lambda captures the point for this position.
        holder.itemView.setOnClickListener(v -> onItemClicked(point, v));
        holder.radioButton.setOnClickListener(v -> onRadioClicked(point, v));

        // The divider shows under every row but the last, so a list with a single point shows
        // none.
        if (position < points.size() - 1) {
            holder.dividerView.setVisibility(View.VISIBLE);
        } else {
            holder.dividerView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return points.size();
    }

    private void onItemClicked(final PickupPoint point, View v) {
        selectedId = point.getId();
        // Rebinds all rows so the old selection's radio is cleared as well as the new one set.
        notifyItemRangeChanged(0, points.size());
        // The listener is optional. With null, only the checked state changes.
        if (listener != null) listener.onItemSelected(point);
    }

    private void onRadioClicked(final PickupPoint point, View v) {
        selectedId = point.getId();
        notifyItemRangeChanged(0, points.size());
        if (listener != null) listener.onItemSelected(point);
    }

    @Override
    public long getItemId(int position) {
        return points.get(position).getId();
    }

    class PickupPointViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;

        private View dividerView;

        private AppCompatRadioButton radioButton;

        private PickupPointViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.tvName);
            dividerView = v.findViewById(R.id.viewDivider);
            radioButton = v.findViewById(R.id.radioButton);

            nameView.setTextColor(ThemeColors.getBackgroundTextColor(v.getContext()));
            dividerView.setBackgroundColor(ThemeColors.getSeparatorColor());
        }
    }
}
