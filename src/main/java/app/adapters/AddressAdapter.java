/*
 * Lists saved addresses as tappable rows that show each full address, and passes the tapped
 * Address to the listener. Stable ids taken from Address.getId let RecyclerView follow rows across
 * changes. removeAt deletes from the same list the caller passed in and animates that one row
 * away.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.dalnedor.otf.core.model.Address;
import ru.dalnedor.sushistop.R;

import app.listeners.ItemSelectedListener;
import app.prefs.ThemeColors;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressHolder> {

    private List<Address> addresses;
    private ItemSelectedListener<Address> listener;

    public AddressAdapter(List<Address> addresses,
                          ItemSelectedListener<Address> listener) {
        this.addresses = addresses;
        this.listener = listener;

        // Stable ids must be enabled before the adapter is attached; from then on getItemId must
        // give each address a distinct id, or rows can be mixed up during animations.
        setHasStableIds(true);
    }

    @Override
    public AddressHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_address, viewGroup, false);
        return new AddressHolder(view);
    }

    @Override
    public void onBindViewHolder(AddressHolder addressHolder, int i) {
        Address address = addresses.get(i);
        addressHolder.addressView.setText(address.getFullAddress());
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    @Override
    public long getItemId(int position) {
        // The address's own id serves as the row id, which the stable-id setting in the
        // constructor relies on.
        return addresses.get(position).getId();
    }

    public void removeAt(int index) {
        // The list is the caller's own list, so the caller sees the removal; an out-of-range index
        // throws before notifyItemRemoved is called.
        addresses.remove(index);
        notifyItemRemoved(index);
    }

    class AddressHolder extends RecyclerView.ViewHolder {

        private TextView addressView;
        private View dividerView;

        private AddressHolder(View itemView) {
            super(itemView);

            addressView = itemView.findViewById(R.id.tvAddress);
            dividerView = itemView.findViewById(R.id.viewDivider);

            // Text and divider colours are set once when the holder is created, so a theme change
            // reaches only rows created later.
            addressView.setTextColor(ThemeColors.getBackgroundTextColor(itemView.getContext()));
            dividerView.setBackgroundColor(ThemeColors.getSeparatorColor());

            itemView.setOnClickListener(this::onAddressClick);
        }

        private void onAddressClick(View view) {
            // The listener receives the Address at position getAdapterPosition(); a row with no
            // position (being removed) ignores the tap.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            listener.onItemSelected(addresses.get(getAdapterPosition()));
        }
    }
}
