/*
 * Receives the catalog grid's clicks; the implementer decides what each action opens or adds.
 */
package listeners;

import ru.dalnedor.otf.core.model.ProductItem;

/**
 * Clicks on the catalog grid: a product card, its buy button, a constructor card.
 */
public interface CatalogCallbacks {
    void openProduct(ProductItem product);

    void onProductClick(ProductItem product);

    void openConstructor(int id);
}
