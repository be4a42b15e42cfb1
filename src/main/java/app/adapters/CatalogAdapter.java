/*
 * Builds a RecyclerView catalog from one flat list of BaseItem rows. Each item's type number
 * chooses both the inflated layout and the bind routine, and taps are forwarded to a
 * CatalogCallbacks listener. The constructor reads theme colors into fields before any holder
 * exists, and the inner holder classes copy those colors onto their views once, at creation.
 * onBindViewHolder then dispatches by type to bindCategory, bindProduct, bindConstructor or
 * bindIngredient, and each of these casts the item at that position to the model class the type
 * implies. The item list is held by reference, so whoever changes it must notify the adapter.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

import ru.dalnedor.otf.core.component.BuyButtonOTF;
import ru.dalnedor.otf.core.model.BaseItem;
import ru.dalnedor.otf.core.model.Category;
import ru.dalnedor.otf.core.model.ConstructorSimple;
import ru.dalnedor.otf.core.model.ProductItem;
import ru.dalnedor.otf.ui.common.BlurViewOTF;
import ru.dalnedor.sushistop.R;

import listeners.CatalogCallbacks;

import app.prefs.AppParams;
import app.prefs.ThemeColors;

/**
 * Row types come from BaseItem.getType(): 1 category, 2 product, 3 divider, 4 constructor, 5
 * constructor ingredient. For any other type onCreateViewHolder returns null.
 */
public class CatalogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives product opens, buy taps and constructor opens from the holders. It is never checked
     * for null here, so a listener must be supplied.
     */
    private final CatalogCallbacks listener;
    /**
     * This is the list passed in, not a copy. Positions from getAdapterPosition index straight
     * into it, so it should change only together with a notify call.
     */
    private List<BaseItem> items;
    /**
     * Used as the Glide context in bindProduct.
     */
    private Context context;

    /**
     * Filled in by the constructor and read by the holder constructors, which are inner classes
     * and so see these fields directly.
     */
    private int textColor;
    private int secondaryTextColor;
    private int constructorBackground;
    private int constructorTextColor;
    private int dividerColor;

    /**
     * Category header row, with the name, the product count and an optional description block.
     */
    private class CategoryHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView countView;
        private TextView descriptionView;
        private FrameLayout descriptionLayout;

        private CategoryHolder(View view) {
            super(view);
            nameView=view.findViewById(R.id.tvName);
            countView=view.findViewById(R.id.tvCount);
            descriptionView=view.findViewById(R.id.tvDescription);
            descriptionLayout=view.findViewById(R.id.layoutDescription);

            nameView.setTextColor(textColor);
            countView.setTextColor(secondaryTextColor);
            descriptionView.setTextColor(secondaryTextColor);
        }

    }

    /**
     * Product row. A tap on the row opens the product, while the price button reports
     * onProductClick instead.
     */
    private class ProductHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameView;
        private TextView descriptionView;
        private ImageView imageView;
        private BuyButtonOTF buyButton;
        private TextView weightView;
        private TextView discountView;
        private View oldPriceCross;
        private BlurViewOTF labelBlurView;
        private BlurViewOTF weightBlurView;
        private TextView labelView;

        private ProductHolder(View view) {
            super(view);
            nameView=view.findViewById(R.id.tvName);
            descriptionView=view.findViewById(R.id.tvDescription);
            imageView=view.findViewById(R.id.ivIcon);
            buyButton=view.findViewById(R.id.tvPrice);
            weightView=view.findViewById(R.id.tvWeight);
            discountView=view.findViewById(R.id.tvDiscount);
            oldPriceCross=view.findViewById(R.id.viewOldPriceCross);
            labelBlurView=view.findViewById(R.id.layoutBlurLabel);
            weightBlurView=view.findViewById(R.id.layoutBlurWeight);
            labelView=view.findViewById(R.id.tvLabel);

            view.setOnClickListener(this);
            // The buy button has its own listener, so a tap on it goes to onBuyClick and not to
            // the row's onClick.
            buyButton.setOnClickListener(v -> onBuyClick(v));

            nameView.setTextColor(textColor);
            descriptionView.setTextColor(secondaryTextColor);
            discountView.setTextColor(textColor);

            // The blur is set up once per holder, not on every bind.
            weightBlurView.applyBlur((ViewGroup)view,20f,20f);
        }

        @Override
        public void onClick(View v) {
            // A row with no position (the list changed before the next layout) ignores the tap.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            listener.openProduct((ProductItem)items.get(getAdapterPosition()));
        }

        /**
         * Uses the same position guard as onClick. The cast to ProductItem assumes type 2 rows
         * hold ProductItem, as bindProduct does.
         */
        private void onBuyClick(View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            listener.onProductClick((ProductItem)items.get(getAdapterPosition()));
        }
    }

    /**
     * Divider row, with no views to fill; it only takes dividerColor as its background.
     */
    private class DividerHolder extends RecyclerView.ViewHolder {
        private DividerHolder(View view) {
            super(view);
            view.setBackgroundColor(dividerColor);
        }
    }

    /**
     * Accent-colored row shared by constructors (type 4) and constructor ingredients (type 5).
     */
    private class ConstructorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameView;
        private TextView descriptionView;

        private ConstructorHolder(View view) {
            super(view);
            nameView=view.findViewById(R.id.tvName);
            descriptionView=view.findViewById(R.id.tvDescription);
            LinearLayout layout=view.findViewById(R.id.layout);

            view.setOnClickListener(this);
            // mutate() gives this view its own drawable state, so tinting one row's background
            // does not tint other views that share the same drawable.
            layout.getBackground().mutate().setColorFilter(constructorBackground,PorterDuff.Mode.SRC_IN);
            nameView.setTextColor(constructorTextColor);
        }

        @Override
        public void onClick(View v) {
            // This holder serves both type 4 (ConstructorSimple) and type 5 (ingredient
            // ProductItem), so the click dispatches on the item's class.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            BaseItem item=items.get(getAdapterPosition());
            if(item instanceof ConstructorSimple) {
                listener.openConstructor(((ConstructorSimple) item).getId());
            } else if(item instanceof ProductItem) {
                listener.onProductClick((ProductItem)item);
            }
        }
    }

    public CatalogAdapter(List<BaseItem> items, Context context, CatalogCallbacks listener) {
        this.items=items;
        this.context=context;
        this.listener=listener;

        // Theme colors are read once here. Holders copy them when created, so later theme changes
        // reach only a new adapter.
        constructorBackground= ThemeColors.getAccentColor(context);
        constructorTextColor=ThemeColors.getAccentTextColor(context);
        dividerColor=ThemeColors.getSeparatorColor();
        textColor=ThemeColors.getBackgroundTextColor(context);
        secondaryTextColor=ThemeColors.getBackgroundTextSecondaryColor(context);
    }

    /**
     * Gives direct access by adapter position; an index out of range throws from the list.
     */
    public BaseItem getItemAt(int index) {
        return items.get(index);
    }

    /**
     * Maps the n-th category to its adapter position. Example: types [1,2,2,1,2] with n=1 give 3.
     * An n at or beyond the number of categories throws IndexOutOfBoundsException.
     */
    public int findCategoryPosition(int categoryIndex) {
        // Collects every category position first and then picks the requested one, so each call
        // walks the whole list.
        List<Integer> positions=new ArrayList<>();
        for(int i=0;i<items.size();i++) {
            if(items.get(i).getType()==1) {
                positions.add(i);
            }
        }
        return positions.get(categoryIndex);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is whatever getItemViewType returned, which is the item's own type number.
        switch (viewType) {
            case 1: // category
                return new CategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_category,parent,false));
            case 2: // product
                return new ProductHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product,parent,false));
            case 4: // constructor
                return new ConstructorHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_constructor,parent,false));
            case 5: // constructor ingredient
                return new ConstructorHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_constructor,parent,false));
            // Type 3 inflates the divider layout. Its color is applied in DividerHolder.
            case 3: // divider
                return new DividerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_divider,parent,false));
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // The model's type number is used directly as the RecyclerView view type, so it must match
        // the cases in onCreateViewHolder and onBindViewHolder.
        return items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type=this.getItemViewType(position);

        // Dividers (type 3) only get a background color at creation, so there is nothing to bind.
        switch (type) {
            case 1:
                bindCategory((CategoryHolder)holder, position);
                break;
            case 2:
                bindProduct((ProductHolder)holder, position);
                break;
            case 4:
                bindConstructor((ConstructorHolder)holder, position);
                break;
            case 5:
                bindIngredient((ConstructorHolder)holder, position);
                break;
        }
    }

    private void bindIngredient(ConstructorHolder holder, int position) {
        // Type 5 rows reuse the constructor layout but hold a ProductItem, and its button title
        // goes into the description line.
        ProductItem item=(ProductItem)items.get(position);
        holder.nameView.setText(item.getName());
        String text=item.getButtonTitle();
        // A null button title is shown as an empty description.
        if(text==null) {
            text="";
        }
        holder.descriptionView.setText(text);
    }

    private void bindConstructor(ConstructorHolder holder, int position) {
        ConstructorSimple constructorSimple=(ConstructorSimple) items.get(position);
        holder.nameView.setText(constructorSimple.getName());
        // A fixed text, the same for every constructor and not taken from the item.
        holder.descriptionView.setText("Выберите ингредиенты так, как вам хочется");
    }

    private void bindProduct(ProductHolder holder,int position) {
        ProductItem item=(ProductItem)items.get(position);
        holder.nameView.setText(item.getName());
        // The description is rendered from HTML markup, not shown as plain text.
        holder.descriptionView.setText(Html.fromHtml(item.getDescription()));

        // The image is center-cropped and then given rounded corners. The corner_radius dimension
        // is cut to whole pixels by the int cast, and one placeholder serves both while loading
        // and on failure.
        Glide.with(context)
                .load(item.getImgUrl())
                .apply(new RequestOptions().transform(new CenterCrop(),new RoundedCorners(
                        (int) holder.itemView.getContext().getResources().getDimension(R.dimen.corner_radius))))
                .placeholder(R.drawable.ic_product_placeholder)
                .error(R.drawable.ic_product_placeholder)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide show the error placeholder.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // keep the image square
                        holder.imageView.getLayoutParams().height=holder.imageView.getMeasuredWidth();
                        // Returning false leaves Glide to put the drawable into imageView after
                        // the height change.
                        return false;
                    }
                })
                .into(holder.imageView);

        // The buy button shows the price description and discountView shows the discounted price
        // description.
        holder.buyButton.setText(item.getPriceDescription());
        holder.discountView.setText(item.getDiscountedPriceDescription());
        // The strike-through over the old price is shown for every product.
        holder.oldPriceCross.setVisibility(View.VISIBLE);

        holder.labelView.setText(item.getProperty());
        // The text is set before the check. A null or empty property hides the whole blurred
        // label.
        if(item.getProperty()==null || item.getProperty().isEmpty()) {
            holder.labelBlurView.setVisibility(View.GONE);
        } else {
            holder.labelBlurView.setVisibility(View.VISIBLE);

            // A new outline provider is created on every bind so it captures this holder.
            ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The outline uses the label's measured size at the time it is queried, with a
                    // corner radius of 20 pixels.
                    outline.setRoundRect(0, 0, holder.labelBlurView.getMeasuredWidth(), holder.labelBlurView.getMeasuredHeight(),20);
                }
            };
            holder.labelBlurView.setOutlineProvider(viewOutlineProvider);
            holder.labelBlurView.setClipToOutline(true);
        }

        holder.weightView.setText(item.getWeight());
        // A null or empty weight hides the blurred weight badge.
        if(item.getWeight()==null || item.getWeight().isEmpty()) {
            holder.weightBlurView.setVisibility(View.GONE);
        } else {
            holder.weightBlurView.setVisibility(View.VISIBLE);

            // Uses the same rounded outline as the label, sized from the weight badge's measured
            // size.
            ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, holder.weightBlurView.getMeasuredWidth(), holder.weightBlurView.getMeasuredHeight(),20);
                }
            };
            holder.weightBlurView.setOutlineProvider(viewOutlineProvider);
            holder.weightBlurView.setClipToOutline(true);
        }
    }

    private void bindCategory(CategoryHolder holder,int position) {
        Category item=(Category)items.get(position);
        holder.nameView.setText(item.getName());
        // The width is changed on the view's own LayoutParams object, so it takes effect at the
        // next layout pass.
        ViewGroup.LayoutParams params=holder.nameView.getLayoutParams();
        params.width=ViewGroup.LayoutParams.WRAP_CONTENT;

        // The count is the number of products in the category.
        holder.countView.setText(String.valueOf(item.getProductItems().size()));
        // When isShowCategoryNameAndCount returns false, the name and count are hidden.
        if(!AppParams.isShowCategoryNameAndCount(holder.itemView.getContext())) {
            holder.nameView.setVisibility(View.GONE);
            holder.countView.setVisibility(View.GONE);
        }

        // Only a non-null, non-empty description shows the block. Otherwise the block is hidden,
        // so a recycled holder does not keep another category's text.
        if(item.getDescription()!=null && !item.getDescription().isEmpty()) {
            holder.descriptionLayout.setVisibility(View.VISIBLE);
            holder.descriptionView.setText(item.getDescription());
            // The description block uses the divider color as its background.
            holder.descriptionLayout.setBackgroundColor(dividerColor);
        } else {
            holder.descriptionLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Counts every row, including dividers and category headers.
        return items.size();
    }
}
