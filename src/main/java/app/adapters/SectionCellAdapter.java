/*
 * Shows the cells of one Section as rows that all share one kind: a number picker, radio buttons
 * or checkboxes. The first cell's flags choose that kind. onCreateViewHolder builds the matching
 * holder. onBindViewHolder fills it from the cell at that position and installs listeners. Those
 * listeners change the shared SectionCell objects in place. Radio rows clear every other cell and
 * redraw the whole list so the old choice unticks. Picker and checkbox rows touch only their own
 * cell.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.basket2.AppUtils;
import app.listeners.ItemSelectedListener;
import app.prefs.ThemeColors;
import ru.dalnedor.otf.core.component.RadioButtonOTF;
import ru.dalnedor.otf.core.component.number_picker.NumberPicker;
import ru.dalnedor.otf.core.model.Section;
import ru.dalnedor.otf.core.model.SectionCell;
import ru.dalnedor.sushistop.R;

/**
 * Rows for one modifier section. Every change writes the selection and count into the section's
 * cells, then reports the whole section to the listener.
 */
public class SectionCellAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter never copies this Section. It edits its cells in place, and the listener
     * receives this same object after every change.
     */
    private Section section;
    /**
     * Called without a null check on every change, so it must be non-null.
     */
    private ItemSelectedListener<Section> selectionListener;

    public SectionCellAdapter(Section section, ItemSelectedListener<Section> selectionListener) {
        this.section = section;
        this.selectionListener = selectionListener;
    }

    /**
     * A count of 0 deselects the cell and any other count selects it. The count itself is stored
     * as given.
     */
    private void onCountChanged(int position, int value, NumberPicker.StepDirection direction) {
        // Selection follows the count. A picker value of 3 marks the cell selected with count 3,
        // and a value of 0 marks it unselected with count 0.
        section.getProductItems().get(position).setSelected(value != 0);
        section.getProductItems().get(position).setCountProduct(value);
        // The listener runs after both fields are written, so it always sees a consistent cell.
        selectionListener.onItemSelected(section);
    }

    /**
     * Radio behavior: the chosen cell gets count 1, and every other cell is unselected with count
     * 0. At most one cell stays selected afterwards.
     */
    private void selectOnly(int position, View v) {
        // Example with three cells and position 1: cell 0 becomes false/0, cell 1 true/1 and cell
        // 2 false/0.
        for (int i=0;i<section.getProductItems().size();i++) {
            SectionCell cell = section.getProductItems().get(i);

            if (i == position) {
                cell.setSelected(true);
                section.getProductItems().get(i).setCountProduct(1);
            } else {
                cell.setSelected(false);
                section.getProductItems().get(i).setCountProduct(0);
            }
        }

        // All rows are refreshed so the previously checked radio button clears.
        notifyItemRangeChanged(0, section.getProductItems().size());
        // The listener is told only after the rows are scheduled to redraw, and it gets the whole
        // section, not just the chosen cell.
        selectionListener.onItemSelected(section);
    }

    /**
     * Same effect as selectOnly. This path handles clicks on the radio button itself rather than
     * on the row.
     */
    private void selectOnlyFromText(int position, View v) {
        for (int i=0;i<section.getProductItems().size();i++) {
            SectionCell cell = section.getProductItems().get(i);

            if (i == position) {
                cell.setSelected(true);
                section.getProductItems().get(i).setCountProduct(1);
            } else {
                cell.setSelected(false);
                section.getProductItems().get(i).setCountProduct(0);
            }
        }

        notifyItemRangeChanged(0, section.getProductItems().size());
        selectionListener.onItemSelected(section);
    }

    /**
     * A checked box means count 1 and an unchecked box means count 0. Other cells are left as they
     * are.
     */
    private void onCheckChanged(SectionCell cell, CompoundButton cb, boolean isChecked) {
        // Checkboxes allow several selected cells at once, so unlike selectOnly this never touches
        // the other cells.
        int value = isChecked ? 1 : 0;
        cell.setSelected(value != 0);
        cell.setCountProduct(value);
        selectionListener.onItemSelected(section);
    }

    @Override
    public int getItemCount() {
        // Zero cells gives zero rows, so neither getItemViewType nor onBindViewHolder runs for an
        // empty section.
        return section.getProductItems().size();
    }

    // The view type of the whole section is decided by its first cell:
    // 1 = counter, 4 = single choice, 5 = multiple choice.
    @Override
    public int getItemViewType(int position) {
        // Always reads cell 0, which is safe to index only because the item count equals the cell
        // count, so this runs only when cells exist. Multiple values without multiple select gives
        // type 0.
        SectionCell cell = section.getProductItems().get(0);

        // Multiple select with multiple values is the counter layout. For example, flags true/true
        // give 1, false/false give 4 and true/false give 5.
        if (cell.isMultipleSelect() && cell.isMultipleValues()) return 1;
        if (!cell.isMultipleSelect() && !cell.isMultipleValues()) return 4;
        if (cell.isMultipleSelect() && !cell.isMultipleValues()) return  5;

        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The same position indexes the cell, the divider test and the listeners, so one bind
        // always talks to one cell.
        SectionCell cell = section.getProductItems().get(position);

        // A holder learns its row only here, so the last row's divider takes the background color,
        // which hides it.
        holder.itemView.findViewById(R.id.viewDivider).setBackgroundColor(
                position == section.getProductItems().size() - 1
                        ? ThemeColors.getBackgroundColor(holder.itemView.getContext())
                        : ThemeColors.getSeparatorColor());

        // The type comes from cell 0 for every row, so the cast below always matches the holder
        // onCreateViewHolder built for that type.
        switch (getItemViewType(position)) {
            case 1:
                CountViewHolder countItemVH = (CountViewHolder) holder;
                countItemVH.nameView.setText(cell.getName());
                countItemVH.priceView.setText(AppUtils.formatPrice(cell.getPrice()));
                // The picker shows this cell's count, not the one a reused row showed before.
                countItemVH.picker.setValue(cell.getCountProduct());
                // The listener captures the position of this bind.
                countItemVH.picker.setOnValueChangedListener(
                        (x, dir) -> onCountChanged(position, x, dir));
                break;
            case 4:
                RadioViewHolder rbItemVH = (RadioViewHolder) holder;
                rbItemVH.radioButton.setText(cell.getName());
                rbItemVH.priceView.setText(AppUtils.formatPrice(cell.getPrice()));

                // The checked state comes from the cell, so the refresh after selectOnly shows the
                // new choice.
                rbItemVH.radioButton.setChecked(cell.isSelected());

                // Both listeners are set again on every bind, which replaces the ones a reused row
                // carried for an earlier position.
                rbItemVH.itemView.setOnClickListener(v -> selectOnly(position, v));
                rbItemVH.radioButton.setOnClickListener(v -> selectOnlyFromText(position, v));
                break;
            case 5:
                CheckViewHolder cbItemVH = (CheckViewHolder) holder;
                cbItemVH.checkBox.setText(cell.getName());
                cbItemVH.priceView.setText(AppUtils.formatPrice(cell.getPrice()));
                // The box shows this cell's choice. The previous row's listener is dropped first,
                // so a reused box does not report to the cell it showed before.
                cbItemVH.checkBox.setOnCheckedChangeListener(null);
                cbItemVH.checkBox.setChecked(cell.isSelected());
                // The listener updates this bind's cell object directly.
                cbItemVH.checkBox.setOnCheckedChangeListener(
                        (cb, isChecked) -> onCheckChanged(cell, cb, isChecked));
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cases mirror the numbers returned by getItemViewType. A new type must be added in
        // both places.
        switch (viewType) {
            case 4:
                return new RadioViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_mod_rb, parent, false));
            case 1:
                return new CountViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_mod_count, parent, false));
            case 5:
                return new CheckViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_mod_cb, parent, false));
            // Type 0 also gets the checkbox layout, but onBindViewHolder has no case for it, so
            // such rows keep the layout's default text and no listener.
            default:
                return new CheckViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_mod_cb, parent, false));
        }
    }

    /**
     * Holds the counter row. Colors are applied once here, when the row is created, not on each
     * bind.
     */
    private class CountViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView priceView;
        private NumberPicker picker;
        private View dividerView;

        private CountViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvName);
            priceView = itemView.findViewById(R.id.tvPrice);
            picker = itemView.findViewById(R.id.numberPicker);
            dividerView = itemView.findViewById(R.id.viewDivider);

            // This divider color is only a starting value. onBindViewHolder sets the divider color
            // again on every bind.
            dividerView.setBackgroundColor(ThemeColors.getSeparatorColor());
            nameView.setTextColor(ThemeColors.getBackgroundTextColor(itemView.getContext()));
            priceView.setTextColor(ThemeColors.getBackgroundTextColor(itemView.getContext()));
        }
    }

    /**
     * Holds the multiple-choice row. The checkbox text itself carries the cell name, so there is
     * no separate name view.
     */
    private class CheckViewHolder extends RecyclerView.ViewHolder {

        private CheckBox checkBox;
        private TextView priceView;
        private View dividerView;

        private CheckViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkBox);
            priceView = itemView.findViewById(R.id.tvPrice);
            dividerView = itemView.findViewById(R.id.viewDivider);

            dividerView.setBackgroundColor(ThemeColors.getSeparatorColor());
            checkBox.setTextColor(ThemeColors.getBackgroundTextColor(itemView.getContext()));
            priceView.setTextColor(ThemeColors.getBackgroundTextColor(itemView.getContext()));
        }
    }

    /**
     * Holds the single-choice row. Only the price text is tinted here, and the radio button keeps
     * the colors its layout gives it.
     */
    private class RadioViewHolder extends RecyclerView.ViewHolder {

        private RadioButtonOTF radioButton;
        private TextView priceView;
        private View dividerView;

        private RadioViewHolder(View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.radioButton);
            priceView = itemView.findViewById(R.id.tvPrice);
            dividerView = itemView.findViewById(R.id.viewDivider);

            priceView.setTextColor(ThemeColors.getBackgroundTextColor(itemView.getContext()));
            dividerView.setBackgroundColor(ThemeColors.getSeparatorColor());
        }
    }
}
