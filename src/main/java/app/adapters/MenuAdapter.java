/*
 * Renders a menu of id and title pairs as text rows and reports the id of a tapped row to the
 * listener. When showBadges is true, the row titled "Уведомления" gets a badge image in its icon
 * view; every other row has its icon emptied and sized to wrap content. Text colour, divider
 * colour and the click handler are applied once per holder at creation, while text size and icon
 * are set again on each bind.
 */
package app.adapters;

import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Objects;

import ru.dalnedor.sushistop.R;

import app.listeners.ItemSelectedListener;
import app.prefs.ThemeColors;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuHolder> {

    /**
     * first is the id passed to the listener and second the shown title; the title, not the id,
     * also picks the badge row.
     */
    private List<Pair<Integer, String>> items;
    private ItemSelectedListener<Integer> listener;
    /**
     * Set only in the constructor, so turning badges on or off takes a new adapter.
     */
    private boolean showBadges;

    public MenuAdapter(List<Pair<Integer, String>> items, ItemSelectedListener<Integer> listener, boolean showBadges) {
        this.items = items;
        this.listener = listener;
        this.showBadges = showBadges;
    }

    @Override
    public MenuHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_menu, viewGroup, false);
        return new MenuHolder(view);
    }

    @Override
    public void onBindViewHolder(MenuHolder menuHolder, int position) {
        // Reset to 22sp on each bind, so every row has the same size whatever its layout says.
        menuHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0F);
        menuHolder.titleView.setText(items.get(position).second);
        // An exact, case-sensitive match on the title text; a row with a different title never
        // gets the badge.
        if (items.get(position).second.equals("Уведомления") && showBadges) {
            menuHolder.iconView.setImageResource(R.drawable.bg_badge);
            // Layout params are in raw pixels, so the badge is 22 by 22 pixels; both sizes are set
            // on each bind so recycled holders stay in step with their row.
            menuHolder.iconView.getLayoutParams().height = 22;
            menuHolder.iconView.getLayoutParams().width = 22;
        } else {
            // A holder recycled from the notifications row drops its badge.
            menuHolder.iconView.setImageDrawable(null);
            menuHolder.iconView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            menuHolder.iconView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class MenuHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private ImageView iconView;
        private View dividerView;

        private MenuHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvName);
            dividerView = itemView.findViewById(R.id.viewDivider);
            iconView = itemView.findViewById(R.id.imageView);

            applyBadgeTint();

            itemView.setOnClickListener(this::onItemClick);

            titleView.setTextColor(ThemeColors.getBackgroundTextColor(itemView.getContext()));
            dividerView.setBackgroundColor(
                    ThemeColors.getSeparatorColor()
            );
        }

        private void onItemClick(View view) {
            // The position is read at tap time, so the id belongs to the row's current item.
            listener.onItemSelected(items.get(getAdapterPosition()).first);
        }

        private void applyBadgeTint() {

            // AppCompatResources can load vector drawables on older platforms; requireNonNull
            // fails at once if the resource cannot be loaded.
            Drawable base = AppCompatResources.getDrawable(itemView.getContext(), R.drawable.bg_badge);
            Objects.requireNonNull(base);

            // The wrapped drawable accepts tinting on every API level, and setTint gives it the
            // theme's accent colour.
            Drawable wrapped = DrawableCompat.wrap(base);
            DrawableCompat.setTint(
                    wrapped,
                    ThemeColors.getAccentColor(itemView.getContext())
            );
        }
    }
}
