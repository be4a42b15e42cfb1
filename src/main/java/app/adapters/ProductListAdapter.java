/*
 * Lists additional products with either a buy button or a plus and minus counter per row, and
 * keeps the app-wide basket in step with the counter. Buy sets the count to 1 and adds one to the
 * basket; increase and decrease move the counter, copy its value into the product and add plus or
 * minus one to the basket. Reaching zero on decrease brings the buy button back and removes the
 * product from the basket by id. bind picks the control from the product's stored count, so rows
 * rebound after scrolling match earlier taps.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import app.binding.ItemAddProductBinding;
import ru.dalnedor.otf.App;
import ru.dalnedor.otf.core.model.AdditionalProduct;

public final class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ProductListHolder> {

    private List<AdditionalProduct> products;


    /**
     * checkNotNullParameter throws at once if products is null, naming the parameter.
     */
    public ProductListAdapter(List<AdditionalProduct> products) {
        super();
        Intrinsics.checkNotNullParameter(products, "products");
        this.products = products;
    }

    @Override
    public ProductListHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // The holder keeps this binding and reaches tvName, ivPhoto, btnBuy and counter through
        // it.
        ItemAddProductBinding binding = ItemAddProductBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(LayoutInflater.f….context), parent, false)");
        return new ProductListHolder(binding);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public void onBindViewHolder(ProductListHolder productListHolder, int i) {
        Intrinsics.checkNotNullParameter(productListHolder, "holder");
        productListHolder.bind(products.get(i));
    }

    public final class ProductListHolder extends RecyclerView.ViewHolder {

        private final ItemAddProductBinding binding;

        public ProductListHolder(ItemAddProductBinding vb) {
            super(vb.getRoot());
            Intrinsics.checkNotNullParameter(vb, "vb");
            binding = vb;
            // The counter starts hidden; bind decides per product which of it and the buy button
            // is visible.
            vb.counter.setVisibility(View.GONE);
        }

        /**
         * The holder and product are passed in explicitly; the lambdas set in bind supply the
         * product of that bind.
         */
        private static final void onAddClick(ProductListHolder productListHolder, AdditionalProduct product, View view) {

            Intrinsics.checkNotNullParameter(productListHolder, "this$0");
            Intrinsics.checkNotNullParameter(product, "$product");

            // The counter and the product's count are set to 1 before the cart changes by one,
            // then the buy button is swapped for the counter.
            productListHolder.binding.counter.setValue(1);
            product.setCount(1);
            App.appContext.getBasket().addAdditionalProduct(product, 1);
            productListHolder.binding.btnBuy.setVisibility(View.GONE);
            productListHolder.binding.counter.setVisibility(View.VISIBLE);
        }

        private static final void onIncreaseClick(ProductListHolder productListHolder, AdditionalProduct product, View view) {

            Intrinsics.checkNotNullParameter(productListHolder, "this$0");
            Intrinsics.checkNotNullParameter(product, "$product");

            // The counter moves first and the product copies its new value, so the two stay equal;
            // going from 2 to 3 adds one unit to the basket.
            productListHolder.binding.counter.increment();
            product.setCount(productListHolder.binding.counter.getValue());
            App.appContext.getBasket().addAdditionalProduct(product, 1);
        }

        private static final void onDecreaseClick(ProductListHolder productListHolder, AdditionalProduct product, View view) {

            Intrinsics.checkNotNullParameter(productListHolder, "this$0");
            Intrinsics.checkNotNullParameter(product, "$product");

            // At 0 a decrease does nothing; from 1 the counter and product drop to 0, the basket
            // loses one unit, the buy button returns and the product is removed by id.
            if (productListHolder.binding.counter.getValue() > 0) {
                productListHolder.binding.counter.decrement();
                product.setCount(productListHolder.binding.counter.getValue());
                App.appContext.getBasket().addAdditionalProduct(product, -1);
                if (productListHolder.binding.counter.getValue() == 0) {
                    productListHolder.binding.btnBuy.setVisibility(View.VISIBLE);
                    productListHolder.binding.counter.setVisibility(View.GONE);
                    App.appContext.getBasket().removeAdditionalById(product.getId());
                }
            }
        }

        public final void bind(AdditionalProduct product) {
            Intrinsics.checkNotNullParameter(product, "product");

            binding.tvName.setText(product.getName());
            // The counter takes the stored count, so a recycled row shows this product's value,
            // not its last one.
            binding.counter.setValue(product.getCount());
            // A product already added shows its counter, any other the buy button.
            binding.btnBuy.setVisibility(product.getCount() > 0 ? View.GONE : View.VISIBLE);
            binding.counter.setVisibility(product.getCount() > 0 ? View.VISIBLE : View.GONE);
            binding.btnBuy.setText(product.getPriceDescription());
            Glide.with(binding.getRoot()).load(product.getImgUrl()).into(binding.ivPhoto);

            // All three listeners are replaced on each bind, so a recycled holder acts only on the
            // product it was last bound to.
            binding.btnBuy.setOnClickListener((view) -> onAddClick(ProductListHolder.this, product, view));

            binding.counter.setOnIncreaseClickListener((view) -> onIncreaseClick(ProductListHolder.this, product, view));

            binding.counter.setOnDecreaseClickListener((view) -> onDecreaseClick(ProductListHolder.this, product, view));
        }
    }
}
