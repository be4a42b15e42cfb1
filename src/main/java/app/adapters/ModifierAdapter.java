/*
 * Renders the modifiers of one group as counter, radio or check-box rows and writes each choice
 * straight into the ModItem objects it was given. onCreateViewHolder picks a layout from the
 * group's select type. onBindViewHolder fills a row from its ModItem and attaches handlers bound
 * to that item, and the handlers change selected counts and displayPrice flags. After each change
 * a handler reports the group id to totalsListener and the modifier to listener, so totals and
 * selection come from the shared ModItem objects, not from the views. Counter rows also enforce a
 * per-item limit and a group-wide limit.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.basket2.AppUtils;
import app.listeners.ItemSelectedListener;
import app.listeners.TotalsListener;
import app.prefs.ThemeColors;
import ru.dalnedor.otf.core.component.CheckBoxOTF;
import ru.dalnedor.otf.core.component.number_picker.NumberPicker;
import ru.dalnedor.otf.core.model.ModGroupItem;
import ru.dalnedor.otf.core.model.ModItem;
import ru.dalnedor.sushistop.R;

/**
 * Shows one modifier group. Every row gets the same view type from the group, so a group is drawn
 * entirely as counters, radios or check boxes, never a mix.
 */
public class ModifierAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * group holds the group-wide limit and price flag. The handlers change the ModItem counts in
     * modifiers in place.
     */
    private ModGroupItem group;

    /**
     * The caller's list is kept, not copied; row positions index it directly, and the handlers
     * below change its items.
     */
    private List<ModItem> modifiers;

    /**
     * Called with the group id after every accepted change, with no null check, so it must be set.
     */
    private TotalsListener totalsListener;
    /**
     * May be null for counter groups, whose handlers check it; the radio and check-box handlers
     * call it directly, so those groups need a listener.
     */
    private ItemSelectedListener<ModItem> listener;

    ModifierAdapter(ModGroupItem group, List<ModItem> mods, ItemSelectedListener<ModItem> listener, TotalsListener totalsListener) {
        this.modifiers = mods;
        this.group = group;
        this.listener = listener;
        this.totalsListener = totalsListener;
    }

    /**
     * Sum of selected counts across the whole group, used by onIncrease as the group-wide usage.
     * With counts 1, 0 and 2 it returns 3.
     */
    private int getTotalCount() {
        int totalCount = 0;

        for (ModItem modifier : modifiers) {
            totalCount += modifier.getSelectedCount();
        }

        return totalCount;
    }

    /**
     * Accepts a step only while the picker is below this modifier's own limit and the group still
     * has room. Example: group limit 4 and counts 1 and 3 give a total of 4, so 4 - 4 = 0 and the
     * tap is ignored even if this item is below its own limit. The new count is read back from the
     * picker after increment, so the ModItem and the picker stay equal.
     */
    private void onIncrease(CountViewHolder holder, ModItem modifier, View view) {
        int totalCount = getTotalCount();

        if (holder.picker.getValue() < modifier.getMaxCount() && (group.getMaxCount() - totalCount) > 0) {
            holder.picker.increment();

            modifier.setSelectedCount(holder.picker.getValue());

            totalsListener.onTotalsChanged(group.getId());

            if (listener != null) {
                listener.onItemSelected(modifier);
            }
        }
    }

    /**
     * Lowers the count to 0 but not below; there is no group check, since decreasing only frees
     * room.
     */
    private void onDecrease(CountViewHolder holder, ModItem modifier, View view) {

        if (holder.picker.getValue() > 0) {
            holder.picker.decrement();

            modifier.setSelectedCount(holder.picker.getValue());

            totalsListener.onTotalsChanged(group.getId());

            if (listener != null) {
                listener.onItemSelected(modifier);
            }
        }
    }

    /**
     * Radio rule for a row tap: the tapped position gets count 1 and displayPrice true, and every
     * other item gets 0 and false, so one item in the group is chosen. displayPrice doubles as the
     * checked state that onBindViewHolder reads back for the radio.
     */
    private void onSelectOption(int pos, ModItem modifier, View view) {
        for (int i = 0; i < modifiers.size(); i++) {
            ModItem mod = modifiers.get(i);

            if (i == pos) {
                mod.setDisplayPrice(true);
                modifiers.get(i).setSelectedCount(1);
            } else {
                mod.setDisplayPrice(false);
                modifiers.get(i).setSelectedCount(0);
            }
        }

        listener.onItemSelected(modifier);

        totalsListener.onTotalsChanged(group.getId());
    }

    /**
     * Same reset as onSelectOption, reached from a tap on the radio button itself rather than on
     * the row.
     */
    private void onSelectOptionCheck(int pos, ModItem modifier, View view) {
        for (int i = 0; i < modifiers.size(); i++) {
            ModItem mod = modifiers.get(i);

            if (i == pos) {
                mod.setDisplayPrice(true);
                modifiers.get(i).setSelectedCount(1);
            } else {
                mod.setDisplayPrice(false);
                modifiers.get(i).setSelectedCount(0);
            }
        }

        listener.onItemSelected(modifier);

        totalsListener.onTotalsChanged(group.getId());
    }

    /**
     * Check-box rule: each item is chosen on its own, with count 1 when checked and 0 when not,
     * and displayPrice follows the same flag. No group limit is applied here.
     */
    private void onCheckedChanged(ModItem modifier, CompoundButton checkBoxView, boolean isChecked) {
        int count = isChecked ? 1 : 0;

        modifier.setDisplayPrice(count != 0);
        modifier.setSelectedCount(count);

        listener.onItemSelected(modifier);

        totalsListener.onTotalsChanged(group.getId());
    }

    @Override
    public int getItemCount() {
        return modifiers.size();
    }

    @Override
    public int getItemViewType(int position) {
        return group.getSelectType();
    }

    // View types: 1 and 3 use a number picker, 4 a radio button, 2 and 5 a check box
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ModItem modifier = modifiers.get(position);

        // A holder learns its row only here, so the last row's divider takes the background color,
        // which hides it.
        holder.itemView.findViewById(R.id.viewDivider).setBackgroundColor(
                position == modifiers.size() - 1
                        ? ThemeColors.getBackgroundColor(holder.itemView.getContext())
                        : ThemeColors.getSeparatorColor());

        // A select type outside 1 to 5 matches no case, so such a row gets only its divider color.
        switch (getItemViewType(position)) {
            case 1:
            case 3:
                final CountViewHolder countViewHolder = (CountViewHolder) holder;
                countViewHolder.nameView.setText(modifier.getName());

                // A null or empty description collapses the line with GONE, so the row keeps no
                // empty gap.
                if (modifier.getDescription() != null && !modifier.getDescription().isEmpty()) {
                    countViewHolder.descriptionView.setVisibility(View.VISIBLE);
                    countViewHolder.descriptionView.setText(modifier.getDescription());
                } else
                    countViewHolder.descriptionView.setVisibility(View.GONE);

                // Counter rows hide the price view entirely when the group hides prices, while
                // radio and check-box rows keep the view visible and set empty text.
                if (group.isDisplayPrice()) {
                    countViewHolder.priceView.setVisibility(View.VISIBLE);
                    countViewHolder.priceView.setText(AppUtils.formatPrice(modifier.getPrice()));
                } else
                    countViewHolder.priceView.setVisibility(View.GONE);

                // The picker is reset from the stored count on every bind, because a recycled
                // holder still shows the previous row's value.
                countViewHolder.picker.setValue(modifier.getSelectedCount());

                // Listeners are replaced on each bind so the lambdas capture this row's ModItem
                // and holder; onIncrease and onDecrease read the picker value through that holder.
                countViewHolder.picker.setOnIncreaseClickListener(countView -> { onIncrease(countViewHolder, modifier, countView); });
                countViewHolder.picker.setOnDecreaseClickListener(countView -> { onDecrease(countViewHolder, modifier, countView); });
                break;
            case 4:
                final RadioViewHolder radioViewHolder = (RadioViewHolder) holder;
                radioViewHolder.radioButton.setText(modifier.getName());

                if (modifier.getDescription() != null && !modifier.getDescription().isEmpty()) {
                    radioViewHolder.descriptionView.setVisibility(View.VISIBLE);
                    radioViewHolder.descriptionView.setText(modifier.getDescription());
                } else
                    radioViewHolder.descriptionView.setVisibility(View.GONE);

                if (group.isDisplayPrice())
                    radioViewHolder.priceView.setText(AppUtils.formatPrice(modifier.getPrice()));
                else
                    radioViewHolder.priceView.setText("");

                // The radio's checked state comes from displayPrice, which onSelectOption sets
                // true for the chosen item only.
                radioViewHolder.radioButton.setChecked(modifier.isDisplayPrice());

                // position is captured at bind time; both handlers use it as the index of the item
                // to select in modifiers.
                radioViewHolder.itemView.setOnClickListener(radioView -> { onSelectOption(position, modifier, radioView); });
                radioViewHolder.radioButton.setOnClickListener(radioView -> { onSelectOptionCheck(position, modifier, radioView); });
                break;
            case 2:
            case 5:
                final CheckBoxViewHolder checkBoxViewHolder = (CheckBoxViewHolder) holder;
                checkBoxViewHolder.checkBox.setText(modifier.getName());

                if (modifier.getDescription() != null && !modifier.getDescription().isEmpty()) {
                    checkBoxViewHolder.descriptionView.setVisibility(View.VISIBLE);
                    checkBoxViewHolder.descriptionView.setText(modifier.getDescription());
                } else
                    checkBoxViewHolder.descriptionView.setVisibility(View.GONE);

                if (group.isDisplayPrice())
                    checkBoxViewHolder.priceView.setText(AppUtils.formatPrice(modifier.getPrice()));
                else
                    checkBoxViewHolder.priceView.setText("");

                // Any count above 0 shows the box as checked. The previous row's listener is
                // dropped first, so a recycled box does not report to the modifier it showed before.
                checkBoxViewHolder.checkBox.setOnCheckedChangeListener(null);
                checkBoxViewHolder.checkBox.setChecked(modifier.getSelectedCount() > 0);

                checkBoxViewHolder.checkBox.setOnCheckedChangeListener((checkBox, isChecked) -> { onCheckedChanged(modifier, checkBox, isChecked); });
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Types 1 and 3 share the counter layout and 4 uses the radio layout; 5, 2 and every other
        // value fall to the check-box layout.
        switch (viewType) {
            case 1:
            case 3:
                return new CountViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mod_count, parent, false));
            case 4:
                return new RadioViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mod_rb, parent, false));
            case 5:
                return new CheckBoxViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mod_cb, parent, false));
            default:
                return new CheckBoxViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mod_cb, parent, false));
        }
    }

    /**
     * Counter row; holds the picker whose value mirrors the ModItem's selected count.
     */
    private class CountViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;

        private TextView descriptionView;

        private TextView priceView;

        private NumberPicker picker;

        private View dividerView;

        private CountViewHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tvName);
            descriptionView = itemView.findViewById(R.id.tvDescription);
            priceView = itemView.findViewById(R.id.tvPrice);
            picker = itemView.findViewById(R.id.numberPicker);
            dividerView = itemView.findViewById(R.id.viewDivider);

            nameView.setTextColor(ThemeColors.getBackgroundTextColor(itemView.getContext()));
            priceView.setTextColor(ThemeColors.getBackgroundTextColor(itemView.getContext()));
            descriptionView.setTextColor(ThemeColors.getBackgroundTextSecondaryColor(itemView.getContext()));

            // A new holder has no row yet, so the divider starts as a separator; onBindViewHolder
            // hides the last row's one.
            dividerView.setBackgroundColor(ThemeColors.getSeparatorColor());
        }
    }

    /**
     * Check-box row; the box carries the modifier's name as its text, so there is no separate name
     * view.
     */
    private class CheckBoxViewHolder extends RecyclerView.ViewHolder {

        private TextView descriptionView;

        private CheckBoxOTF checkBox;

        private TextView priceView;

        private View dividerView;

        private CheckBoxViewHolder(@NonNull View itemView) {
            super(itemView);

            descriptionView = itemView.findViewById(R.id.tvDescription);
            checkBox = itemView.findViewById(R.id.checkBox);
            priceView = itemView.findViewById(R.id.tvPrice);
            dividerView = itemView.findViewById(R.id.viewDivider);

            checkBox.setTextColor(ThemeColors.getBackgroundTextColor(itemView.getContext()));
            priceView.setTextColor(ThemeColors.getBackgroundTextColor(itemView.getContext()));
            descriptionView.setTextColor(ThemeColors.getBackgroundTextSecondaryColor(itemView.getContext()));

            dividerView.setBackgroundColor(ThemeColors.getSeparatorColor());
        }
    }

    /**
     * Radio row; as with check boxes, the name is the button's own text.
     */
    private class RadioViewHolder extends RecyclerView.ViewHolder {

        private TextView descriptionView;

        private AppCompatRadioButton radioButton;

        private TextView priceView;

        private View dividerView;

        private RadioViewHolder(@NonNull View itemView) {
            super(itemView);

            descriptionView = itemView.findViewById(R.id.tvDescription);
            radioButton = itemView.findViewById(R.id.radioButton);
            priceView = itemView.findViewById(R.id.tvPrice);
            dividerView = itemView.findViewById(R.id.viewDivider);

            radioButton.setTextColor(ThemeColors.getBackgroundTextColor(itemView.getContext()));
            priceView.setTextColor(ThemeColors.getBackgroundTextColor(itemView.getContext()));
            descriptionView.setTextColor(ThemeColors.getBackgroundTextSecondaryColor(itemView.getContext()));

            dividerView.setBackgroundColor(ThemeColors.getSeparatorColor());
        }
    }
}
