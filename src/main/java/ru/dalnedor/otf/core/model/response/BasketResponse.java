/*
 * Basket state returned by the server. It holds product and constructor lines, add-on categories,
 * accessories and selectable gifts, together with totals and display strings. Gson fills each
 * field from its @SerializedName key, on top of the status fields from CommonResult.
 */
package ru.dalnedor.otf.core.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import ru.dalnedor.otf.core.model.AdditionalCategory;
import ru.dalnedor.otf.core.model.BasketConstructor;
import ru.dalnedor.otf.core.model.BasketProduct;
import ru.dalnedor.otf.core.model.ProductItem;

public class BasketResponse extends CommonResult {

    @Expose @SerializedName("idRegionDelivery") private int regionId;
    @Expose @SerializedName("promoCode") private String promoCode;
    /**
     * Starts as an empty list, so getProductItems returns an empty list rather than null when the
     * key is absent; constructorItems behaves the same.
     */
    @Expose @SerializedName("productItems") private List<BasketProduct> productItems = new ArrayList<>();
    @Expose @SerializedName("constructorItems") private List<BasketConstructor> constructorItems = new ArrayList<>();
    /**
     * additionalProductItems, accessories and selectableGifts have no initializer, so their
     * getters return null when the keys are absent and callers must check for it.
     */
    @Expose @SerializedName("additionalProductItems") private List<AdditionalCategory> additionalProductItems;
    @Expose @SerializedName("accessories") private List<BasketProduct> accessories;
    /**
     * totalPrice is numeric, while totalPriceDescription, deliveryPriceDescription and discountSum
     * arrive as ready-made strings; nothing here derives one from another.
     */
    @Expose @SerializedName("totalPrice") private float totalPrice;
    @Expose @SerializedName("totalPriceDescription") private String totalPriceDescription;
    @Expose @SerializedName("deliveryPriceDescription") private String deliveryPriceDescription;
    /**
     * Reads false when the key is missing; message holds the accompanying text and is null in that
     * case.
     */
    @Expose @SerializedName("showAlert") private boolean showAlert;
    @Expose @SerializedName("message") private String message;
    /**
     * The JSON key is spelled "bonussesCountDescription", unlike the field name, and must stay
     * exactly as written for Gson to match it.
     */
    @Expose @SerializedName("bonussesCountDescription") private String bonusesCountDescription;
    /**
     * A float that reads 0 when the key is absent, so 0 cannot be told apart from a missing value.
     */
    @Expose @SerializedName("noDeliveryPrice") private float noDeliveryPrice;
    @Expose @SerializedName("selectableGifts") private List<ProductItem> selectableGifts;
    @Expose @SerializedName("discountSum") private String discountSum;

    public List<BasketProduct> getAccessories() {
        return accessories;
    }

    public List<AdditionalCategory> getAdditionalProductItems() {
        return additionalProductItems;
    }

    public String getDeliveryPriceDescription() {
        return deliveryPriceDescription;
    }

    public String getDiscountSum() {
        return discountSum;
    }

    public String getMessage() {
        return message;
    }

    public float getNoDeliveryPrice() {
        return noDeliveryPrice;
    }

    public List<BasketProduct> getProductItems() {
        return productItems;
    }

    public List<ProductItem> getSelectableGifts() {
        return selectableGifts;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public String getTotalPriceDescription() {
        return totalPriceDescription;
    }

    public boolean isShowAlert() {
        return showAlert;
    }

    @Override
    public String toString() {
        return "BasketResponse{" +
                "regionID=" + regionId +
                ", promoCode='" + promoCode + '\'' +
                ", products=" + productItems +
                ", constructors=" + constructorItems +
                ", additionalProducts=" + additionalProductItems +
                ", totalPrice=" + totalPrice +
                ", totalPriceDescription=" + totalPriceDescription +
                ", discountSum=" + discountSum +
                ", deliveryPrice='" + deliveryPriceDescription + '\'' +
                ", showAlert=" + showAlert +
                ", message='" + message + '\'' +
                ", bonusesCount='" + bonusesCountDescription + '\'' +
                ", noDeliveryPrice=" + noDeliveryPrice +
                ", selectableGifts=" + selectableGifts +
                ", success=" + success +
                ", errDescription='" + errDescription + '\'' +
                ", errDescription='" + errDescription + '\'' +
                ", errorCode=" + errorCode +
                '}';
    }
}
