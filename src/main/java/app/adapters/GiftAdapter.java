/*
 * Shows a list of ProductItem gifts as rows with a radio control, name, description and rounded
 * image, and lets one row be selected at a time. The selection is a single index held by the
 * adapter. The view holder's click handler rewrites that index and forces a full rebind, and
 * onBindViewHolder checks each row's radio against it. Callers read the choice back through
 * getSelectedGift.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import app.prefs.ThemeColors;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import ru.dalnedor.otf.core.component.RadioButtonOTF;
import ru.dalnedor.otf.core.model.ProductItem;
import ru.dalnedor.sushistop.R;

public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.GiftViewHolder> {

    private List<ProductItem> gifts;

    /**
     * Index into gifts, not an id. It starts at the first gift, so a selection exists before any
     * tap.
     */
    private int selectedIndex = 0;

    public GiftAdapter(List<ProductItem> gifts) {
        this.gifts = gifts;
    }

    /**
     * Requires a non-empty list: with no gifts, get(0) throws.
     */
    public ProductItem getSelectedGift() {
        return gifts.get(selectedIndex);
    }

    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_basket_selectable_gift, parent, false);
        return new GiftViewHolder(v);
    }

    @Override
    public void onBindViewHolder(GiftViewHolder holder, int position) {
        holder.radioButton.setChecked(position == selectedIndex);

        ProductItem gift = gifts.get(position);
        holder.nameView.setText(gift.getName());
        holder.descriptionView.setText(gift.getDescription());

        // Crops the image to fill the view first, then rounds the corners with the preview radius.
        // The pixel dimension is truncated to int.
        Glide.with(holder.itemView)
                .load(gift.getImgUrl())
                .apply(new RequestOptions()
                        .transform(new CenterCrop(), new RoundedCorners((int) holder.itemView.getContext().getResources().getDimension(R.dimen.preview_corner_radius))))
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    class GiftViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;

        private final TextView descriptionView;

        private final RadioButtonOTF radioButton;

        private final ImageView imageView;

        private GiftViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.tvName);
            descriptionView = v.findViewById(R.id.tvDescription);
            radioButton = v.findViewById(R.id.radioButton);
            imageView = v.findViewById(R.id.ivImage);

            nameView.setTextColor(ThemeColors.getBackgroundTextColor(v.getContext()));
            descriptionView.setTextColor(ThemeColors.getBackgroundTextSecondaryColor(v.getContext()));

            v.setOnClickListener(this::onGiftClicked);
        }

        private void onGiftClicked(View v) {
            selectedIndex = this.getAdapterPosition();
            // A full rebind is needed because the previously checked row must also be unchecked,
            // and its position is not kept anywhere.
            GiftAdapter.this.notifyDataSetChanged();
        }
    }
}
