/*
 * Response listing promotional ProductItem objects. Gson creates each item through ProductItem's
 * no-argument constructor, so the empty-string and -1 defaults apply to keys the server leaves
 * out.
 */
package ru.dalnedor.otf.core.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.dalnedor.otf.core.model.ProductItem;

public class PromoItemsResult extends CommonResult {

    @Expose @SerializedName("productItems") private List<ProductItem> productItems;

    public List<ProductItem> getProductItems() {
        return productItems;
    }

    @Override
    public String toString() {
        return "PromoItemsResult{" +
                "productItemList=" + productItems +
                '}';
    }
}
