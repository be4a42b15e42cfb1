/*
 * Shows AdditionalProduct entries as fixed-width cards with a name, a price button and an optional
 * rounded photo, and reports taps as ProductItem objects. onCreateViewHolder inflates a row, and
 * the holder's constructor sizes and colours it once. onBindViewHolder then fills the text and
 * image for each position. Both the card and the price button wrap the product at the tapped
 * position in a new ProductItem of type ADDITIONAL_PRODUCT and pass it to the one listener, so the
 * listener cannot tell which of the two was pressed.
 */
package app.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import ru.dalnedor.otf.core.component.BuyButtonOTF;
import ru.dalnedor.otf.core.model.AdditionalProduct;
import ru.dalnedor.otf.core.model.ProductItem;
import ru.dalnedor.otf.core.model.ProductType;
import ru.dalnedor.sushistop.R;

import app.basket2.AppUtils;
import app.listeners.ItemSelectedListener;
import app.prefs.ThemeColors;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Адаптер допродуктов
 */

public class AdditionalProductAdapter extends RecyclerView.Adapter<AdditionalProductAdapter.ProductHolder> {

    /**
     * Kept by reference; bind and tap handlers index straight into this list by position.
     */
    private List<AdditionalProduct> products;
    /**
     * Applied as the row layout's width in pixels, so every card in a row has the same width
     * whatever its layout resource says.
     */
    private int columnWidth;
    private ItemSelectedListener<ProductItem> listener;

    public AdditionalProductAdapter(List<AdditionalProduct> products, int columnWidth, ItemSelectedListener<ProductItem> listener) {
        this.products = products;
        this.columnWidth = columnWidth;
        this.listener = listener;
    }

    @Override
    public ProductHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_additional_product, viewGroup, false);
        return new ProductHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductHolder productHolder, int i) {
        AdditionalProduct product = products.get(i);
        productHolder.nameView.setText(product.getName());
        productHolder.priceView.setText(product.getPriceDescription());

        // A null or empty URL starts no load; the image is cleared in the else branch instead.
        if (product.getImgUrl() != null && !product.getImgUrl().isEmpty()) {
            // The photo is centre-cropped first and then rounded, so the corners sit on the
            // cropped frame; the radius dimension is cut to whole pixels by the int cast.
            Glide.with(productHolder.itemView)
                    .load(product.getImgUrl())
                    .apply(new RequestOptions()
                    .transform(new CenterCrop(), new RoundedCorners((int) productHolder.itemView.getContext().getResources().getDimension(R.dimen.preview_corner_radius))))
                    .into(productHolder.imageView);
        } else {
            // Clearing cancels any load still pending from this holder's earlier position, so a
            // recycled row cannot later show another product's photo; the drawable is then
            // emptied.
            Glide.with(productHolder.itemView).clear(productHolder.imageView);
            productHolder.imageView.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    class ProductHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private BuyButtonOTF priceView;
        private ImageView imageView;
        private FrameLayout layout;
        private CardView cardView;

        /**
         * Overwritten on each tap with a fresh ProductItem.
         */
        private ProductItem product;

        private ProductHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tvName);
            cardView = itemView.findViewById(R.id.cardView);
            imageView = itemView.findViewById(R.id.ivPhoto);
            layout = itemView.findViewById(R.id.layout);
            priceView = itemView.findViewById(R.id.tvPrice);

            // Set once before the view's first layout, so it holds for every later bind of this
            // holder.
            layout.getLayoutParams().width = columnWidth;
            // The card uses the theme's separator colour, and the name is white on a dark card and
            // black on a light one; both are chosen once per holder, not per bind.
            cardView.setCardBackgroundColor(ThemeColors.getSeparatorColor());
            if (AppUtils.isDarkColor(ThemeColors.getSeparatorColor())) {
                nameView.setTextColor(Color.WHITE);
            } else {
                nameView.setTextColor(Color.BLACK);
            }

            cardView.setOnClickListener(this::onCardClick);
            priceView.setOnClickListener(this::onPriceClick);
        }

        private void onCardClick(View view) {
            // The position is read at tap time, so the product matches the row's current place
            // after inserts or removals.
            product = new ProductItem(products.get(getAdapterPosition()));
            product.setProductType(ProductType.ADDITIONAL_PRODUCT);
            listener.onItemSelected(product);
        }

        private void onPriceClick(View view) {
            product = new ProductItem(products.get(getAdapterPosition()));
            product.setProductType(ProductType.ADDITIONAL_PRODUCT);
            listener.onItemSelected(product);
        }
    }
}
