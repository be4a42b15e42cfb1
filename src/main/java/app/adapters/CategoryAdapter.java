/*
 * Shows each AdditionalCategory as a titled row holding its own horizontal list of products.
 * Binding a category sets its name and hands its products, the shared column width and the
 * listener to an AdditionalProductAdapter, so product taps from every category reach the one
 * ProductItem listener. updateCategories swaps in a new list and redraws all rows.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.dalnedor.otf.core.model.AdditionalCategory;
import ru.dalnedor.otf.core.model.ProductItem;
import ru.dalnedor.sushistop.R;

import app.listeners.ItemSelectedListener;
import app.prefs.ThemeColors;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {


    /**
     * Replaced whole by updateCategories; positions always index into the current list.
     */
    private List<AdditionalCategory> categories;
    private int columnWidth;
    private ItemSelectedListener<ProductItem> listener;

    public CategoryAdapter(List<AdditionalCategory> categories,
                           int columnWidth,
                           ItemSelectedListener<ProductItem> listener) {
        this.categories = categories;
        this.columnWidth = columnWidth;
        this.listener = listener;
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_additional_category, viewGroup, false);
        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryHolder categoryHolder, int position) {
        AdditionalCategory category = categories.get(position);
        categoryHolder.nameView.setText(category.getName());
        // columnWidth is passed on to the product row, whose adapter uses it as each
        // item's width. A new adapter is built on every bind.
        categoryHolder.productsView
                .setAdapter(new AdditionalProductAdapter(category.getProductItems(), columnWidth, listener));
    }

    public void updateCategories(List<AdditionalCategory> categories) {
        this.categories = categories;
        // The old and new lists are not compared, so every row is rebound without per-item
        // animations.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    class CategoryHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private RecyclerView productsView;

        private CategoryHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tvName);
            productsView = itemView.findViewById(R.id.rvProducts);

            nameView.setTextColor(
                    ThemeColors.getBackgroundTextSecondaryColor(itemView.getContext())
            );

            // Each holder gets its horizontal, non-reversed layout manager once; later binds only
            // replace the adapter.
            productsView.setLayoutManager(new LinearLayoutManager(itemView.getContext(),
                    LinearLayoutManager.HORIZONTAL, false));

            nameView.setTextColor(
                    ThemeColors.getBackgroundTextSecondaryColor(itemView.getContext())
            );
        }
    }
}
