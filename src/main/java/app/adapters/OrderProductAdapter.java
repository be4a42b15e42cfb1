/*
 * Shows the products of one order, each with a name, quantity, price, a rounded preview image and
 * its chosen modifiers one per line. The two-list constructor copies the products and then the
 * additional products into one new list, so add-ons come after the main items. The one-list
 * constructor keeps the caller's list as it is. Colours for the quantity badge and the texts come
 * from ThemeColors when a holder is created.
 */
package app.adapters;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import app.basket2.AppUtils;
import app.prefs.ThemeColors;
import ru.dalnedor.otf.core.model.SimpleModifierItem;
import ru.dalnedor.otf.core.model.SimpleProductItem;
import ru.dalnedor.sushistop.R;

public class OrderProductAdapter extends RecyclerView.Adapter<OrderProductAdapter.OrderProductViewHolder> {

    private List<SimpleProductItem> products;

    public OrderProductAdapter(List<SimpleProductItem> products) {
        this.products = products;
    }

    /**
     * Order is kept: for products A and B and add-on C, the rows are A, B, C. The caller's lists
     * are not changed.
     */
    public OrderProductAdapter(List<SimpleProductItem> products, List<SimpleProductItem> additionProducts) {
        this.products = new ArrayList<>();
        this.products.addAll(products);
        this.products.addAll(additionProducts);
    }

    @Override
    public OrderProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_order_product, parent, false);
        return new OrderProductViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public void onBindViewHolder(OrderProductViewHolder holder, int position) {
        SimpleProductItem productItem = products.get(position);
        holder.nameView.setText(productItem.getName());
        // A count of 3 is shown as ×3.
        holder.countView.setText("×" + productItem.getCount());
        holder.priceView.setText(productItem.getPriceDescription());

        // Glide first crops the image to the view and then rounds its corners. The int cast
        // truncates the radius dimension to whole pixels.
        Glide.with(holder.itemView).load(productItem.getImgUrl())
                .apply(new RequestOptions()
                        .transform(new CenterCrop(),
                                new RoundedCorners((int) holder.itemView.
                                        getContext().getResources().getDimension(R.dimen.preview_corner_radius))))
                .into(holder.iconView);
        
        // Every modifier adds its name and a newline, and its count is added only when it is above
        // one. For example, Sauce with count 1 and Cheese with count 2 give two lines, Sauce then
        // Cheese ×2, followed by a trailing newline.
        StringBuilder stringBuilder = new StringBuilder();
        if (productItem.getSelectedModifiers() != null) {
            for (SimpleModifierItem mod : productItem.getSelectedModifiers()) {
                stringBuilder.append(mod.getName());
                if (mod.getCount() > 1) {
                    stringBuilder.append(" ×" + mod.getCount());
                }
                stringBuilder.append("\n");
            }

            holder.modsView.setText(stringBuilder);
        } else {
            // Null modifiers clear the text so that a recycled row shows no old modifiers.
            holder.modsView.setText("");
        }
    }

    class OrderProductViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView priceView;
        private TextView countView;
        private ImageView iconView;
        private TextView modsView;

        private OrderProductViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvName);
            priceView = itemView.findViewById(R.id.tvPrice);
            iconView = itemView.findViewById(R.id.ivIcon);
            countView = itemView.findViewById(R.id.tvCount);
            modsView = itemView.findViewById(R.id.tvMods);
            
            // mutate keeps the tint on this badge's own drawable copy. The text is white on a dark
            // separator colour and black on a light one.
            countView.getBackground().mutate()
                    .setColorFilter(ThemeColors.getSeparatorColor(),
                            PorterDuff.Mode.SRC_IN);
            countView.setTextColor(AppUtils.isDarkColor(ThemeColors.getSeparatorColor())
                    ? Color.WHITE : Color.BLACK);
            priceView.setTextColor(ThemeColors.getBackgroundTextColor(itemView.getContext()));
            nameView.setTextColor(ThemeColors.getBackgroundTextColor(itemView.getContext()));
            modsView.setTextColor(ThemeColors.getBackgroundTextSecondaryColor(itemView.getContext()));
        }
    }
}
