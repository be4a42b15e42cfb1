/*
 * Lists addresses, each with a radio button and an edit icon. Tapping a row or its radio button
 * sets the selected flag on one address, clears it on the rest and rebinds every row. Edit taps go
 * to a separate listener and leave the selection alone. Both listeners may be null. Item ids come
 * from the addresses, so rows keep their identity across the full rebinds.
 */
package app.adapters;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.listeners.ItemSelectedListener;
import app.prefs.ThemeColors;
import ru.dalnedor.otf.core.model.Address;
import ru.dalnedor.sushistop.R;

/**
 * Selectable address list. The selected flag is stored on each Address, not in the adapter.
 */
public class SelectableAddressAdapter extends RecyclerView.Adapter<SelectableAddressAdapter.AddressViewHolder> {

    /**
     * The caller's list is kept and its Address objects have their flags rewritten, so the caller
     * sees every selection change.
     */
    private List<Address> addresses;
    /**
     * Either listener may be null. Every call site checks it before use.
     */
    private ItemSelectedListener<Address> selectListener;
    private ItemSelectedListener<Address> editListener;

    public SelectableAddressAdapter(List<Address> addresses, ItemSelectedListener<Address> selectListener, ItemSelectedListener<Address> editListener) {
        this.addresses = addresses;
        this.selectListener = selectListener;
        this.editListener = editListener;
        // Stable ids come from getItemId, which returns address ids, so address ids must be
        // unique.
        setHasStableIds(true);
    }

    /**
     * Leaves exactly one address selected: the tapped position becomes true and all others false.
     * The select listener fires once, for the tapped address only.
     */
    private void onSelectAddress(int position, View view) {
        // Example with three addresses and position 2: addresses 0 and 1 become false and address
        // 2 becomes true. selectListener then gets address 2.
        for (int i = 0; i < addresses.size(); i++) {
            Address address = addresses.get(i);

            if (i == position) {
                address.setSelected(true);

                if (selectListener != null)
                    selectListener.onItemSelected(addresses.get(position));
            } else
                address.setSelected(false);
        }

        // The full rebind also refreshes the position captured by every row's click handlers.
        notifyDataSetChanged();
    }

    /**
     * Does the same as onSelectAddress. It is bound to clicks on the radio button, which take the
     * place of a row click.
     */
    private void onSelectRadio(int position, View view) {

        for (int i = 0; i < addresses.size(); i++) {
            Address address = addresses.get(i);

            if (i == position) {
                address.setSelected(true);

                if (selectListener != null)
                    selectListener.onItemSelected(addresses.get(position));
            } else
                address.setSelected(false);
        }

        notifyDataSetChanged();
    }

    /**
     * Returns the first selected address, or null when none is selected or the list is empty.
     */
    public Address getSelectedAddress() {
        // Scans in list order, so if several flags are true, the earliest one wins.
        for (Address address : addresses) {
            if (address.isSelected())
                return address;
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull AddressViewHolder holder, int position) {
        Address address = addresses.get(position);

        holder.addressView.setText(address.getFullAddress());

        // The radio state is always redrawn from the model, which is how the full rebind after a
        // tap clears the previous choice.
        holder.radioButton.setChecked(address.isSelected());

        // These listeners capture the bind-time position. That is correct only because every
        // selection change ends in notifyDataSetChanged, which rebinds all rows.
        holder.itemView.setOnClickListener(addressView -> { onSelectAddress(position, addressView); });
        holder.radioButton.setOnClickListener(radioButton -> { onSelectRadio(position, radioButton); });
    }

    @NonNull
    @Override
    public AddressViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address_selectable, parent, false);

        return new AddressViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    @Override
    public long getItemId(int position) {
        // Also used as the stable id, so two addresses with one id would be treated as the same
        // row.
        return addresses.get(position).getId();
    }

    /**
     * Tints and the edit listener are set once when the row is created. Only the text, the checked
     * state and the click handlers change per bind.
     */
    class AddressViewHolder extends RecyclerView.ViewHolder {

        private TextView addressView;

        private View dividerView;

        private AppCompatRadioButton radioButton;

        private ImageView editButton;

        private AddressViewHolder(@NonNull View itemView) {
            super(itemView);

            addressView = itemView.findViewById(R.id.tvAddress);
            dividerView = itemView.findViewById(R.id.viewDivider);
            radioButton = itemView.findViewById(R.id.radioButton);
            editButton = itemView.findViewById(R.id.ivEdit);

            radioButton.setSupportButtonTintList(ColorStateList.valueOf(ThemeColors.getAccentColor(itemView.getContext())));
            radioButton.setHighlightColor(ThemeColors.getAccentColor(itemView.getContext()));

            dividerView.setBackgroundColor(ThemeColors.getSeparatorColor());

            addressView.setTextColor(ThemeColors.getBackgroundTextColor(itemView.getContext()));

            editButton.setColorFilter(ThemeColors.getBackgroundTextSecondaryColor(itemView.getContext()));

            // Unlike the row listeners, this one is set once per holder and looks up the position
            // only when clicked, so it stays correct after the row is reused.
            editButton.setOnClickListener(editView -> { onEditClicked(editView); });
        }

        /**
         * Only editListener is told here. The selection flags are left unchanged.
         */
        private void onEditClicked(View view) {
            // NO_POSITION occurs while the row is being removed or not yet laid out. Such taps are
            // ignored rather than indexing the list with -1.
            if (editListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                editListener.onItemSelected(addresses.get(getAdapterPosition()));
        }
    }
}
