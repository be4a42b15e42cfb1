/*
 * Result of placing an order. The server fills in the order identifiers, payment URL, total and
 * the ordered items and accessories, while client code sets deliveryType afterwards. Missing keys
 * fall back to defaults: id -1, empty payment strings, a total of 0 and empty item lists.
 */
package ru.dalnedor.otf.core.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import ru.dalnedor.otf.core.model.SimpleProductItem;

public class CreateOrderResult extends CommonResult {

    /**
     * -1 marks a response that carried no id.
     */
    @Expose @SerializedName("id") private int id = -1;
    @Expose @SerializedName("name") private String name = null;
    @Expose @SerializedName("idOrderSB") private String idOrderSb = "";
    @Expose @SerializedName("urlOnlinePaymentSB") private String urlOnlinePaymentSb = "";
    @Expose @SerializedName("totalPrice") private float totalPrice = 0;
    @Expose @SerializedName("bonusesToCheckout") private int bonusesToCheckout;
    @Expose @SerializedName("productItems") private List<SimpleProductItem> productItems = new ArrayList<>();
    /**
     * Defaults to null rather than "", unlike the payment strings above, so
     * getDeliveryPriceDescription can return null.
     */
    @Expose @SerializedName("deliveryPriceDescription") private String deliveryPriceDescription = null;
    @Expose @SerializedName("accessories") private List<SimpleProductItem> accessories = new ArrayList<>();

    private int deliveryType = 0;

    public List<SimpleProductItem> getAccessories() {
        return accessories;
    }

    public String getDeliveryPriceDescription() {
        return deliveryPriceDescription;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public String getName() {
        return name;
    }

    public List<SimpleProductItem> getProductItems() {
        return productItems;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public String getUrlOnlinePaymentSb() {
        return urlOnlinePaymentSb;
    }

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }

    @Override
    public String toString() {
        // Leaves out name, accessories and deliveryType.
        return "CreateOrderResult{" +
                "ID=" + id +
                ", idOrderSB='" + idOrderSb + '\'' +
                ", urlOnlinePaymentSB='" + urlOnlinePaymentSb + '\'' +
                ", totalPrice=" + totalPrice +
                ", bonusesToCheckout=" + bonusesToCheckout +
                ", productsList=" + productItems +
                ", deliveryPriceDescription=" + deliveryPriceDescription +
                ", success=" + success +
                ", errDescription='" + errDescription + '\'' +
                ", errorCode=" + errorCode +
                "}";
    }
}
