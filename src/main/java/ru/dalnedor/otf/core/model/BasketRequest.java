/*
 * Collects everything sent about a basket in one object: region, delivery way, promo code,
 * session, four item lists, address, delivery time and contact details. Callers fill it through
 * the setters, and Gson writes each field under its @SerializedName value, so the JSON keys come
 * from those annotations and not from the Java names. Apart from additionalProductItems, nothing
 * can be read back except through toString.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.dalnedor.otf.core.model.request.BaseRequest;

/**
 * Request body for the basket. platformType and appId, printed in toString, come from BaseRequest.
 * Only additionalProductItems has a getter.
 */
public class BasketRequest extends BaseRequest {
    /**
     * regionId and deliveryWayId are ints, so a value never set is sent as 0.
     */
    @Expose
    @SerializedName("idRegionDelivery")
    private int regionId;

    @Expose
    @SerializedName("promoCode")
    private String promoCode;

    /**
     * Key spelling differs from the field names, for example sessionID, deliveryWayID and
     * idRegionDelivery, so anything that reads this JSON must use the annotated keys.
     */
    @Expose
    @SerializedName("sessionID")
    private String sessionId;

    @Expose
    @SerializedName("deliveryWayID")
    private int deliveryWayId;

    /**
     * The four item lists are sent as set. A null list is dropped like any other null field.
     */
    @Expose
    @SerializedName("productItems")
    private List<BasketProduct> productItems;
    @Expose
    @SerializedName("additionalProductItems")
    private List<BasketProduct> additionalProductItems;

    /**
     * constructorItems holds BasketConstructor entries. The other three lists hold BasketProduct.
     */
    @Expose
    @SerializedName("constructorItems")
    private List<BasketConstructor> constructorItems;

    /**
     * Accessories go under their own key, apart from productItems and additionalProductItems.
     */
    @Expose
    @SerializedName("accessories")
    private List<BasketProduct> accessories;

    @Expose
    @SerializedName("street")
    private String street;
    @Expose
    @SerializedName("house")
    private String house;

    /**
     * Boxed so it can stay null. Gson omits null fields unless serializeNulls is enabled.
     */
    @Expose
    @SerializedName("deliveryTimeTimestamp")
    private Long deliveryTimeTimestamp;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("phone")
    private String phone;

    /**
     * Returns the stored reference itself, which is the same list passed to
     * setAdditionalProductItems, or null if the setter was never called.
     */
    public List<BasketProduct> getAdditionalProductItems() {
        return additionalProductItems;
    }

    /**
     * The list setters store the caller's list, not a copy, so later changes the caller makes to
     * it show up in the next serialisation.
     */
    public void setAccessories(List<BasketProduct> accessories) {
        this.accessories = accessories;
    }

    public void setAdditionalProductItems(List<BasketProduct> additionalProductItems) {
        this.additionalProductItems = additionalProductItems;
    }

    public void setConstructorItems(List<BasketConstructor> constructorItems) {
        this.constructorItems = constructorItems;
    }

    /**
     * Passing null clears the time again.
     */
    public void setDeliveryTimeTimestamp(Long deliveryTimeTimestamp) {
        this.deliveryTimeTimestamp = deliveryTimeTimestamp;
    }

    /**
     * A 0 passed here cannot be told apart from a value that was never set.
     */
    public void setDeliveryWayId(int deliveryWayId) {
        this.deliveryWayId = deliveryWayId;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProductItems(List<BasketProduct> productItems) {
        this.productItems = productItems;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    /**
     * name and phone are left out of this text.
     */
    @Override
    public String toString() {
        // The label is BasketObject and the printed keys, such as products and regionID, differ
        // from the JSON keys, so this text suits logs and not parsing. street and house are
        // printed without quotes, unlike promoCode and sessionId.
        return "BasketObject{" +
                "regionID=" + regionId +
                ", promoCode='" + promoCode + '\'' +
                ", sessionID='" + sessionId + '\'' +
                ", deliveryWayID=" + deliveryWayId +
                ", products=" + productItems +
                ", additionalProducts=" + additionalProductItems +
                ", constructors=" + constructorItems +
                ", accessories=" + accessories +
                ", street=" + street +
                ", house=" + house +
                ", deliveryTimeTimestamp=" + deliveryTimeTimestamp +
                ", platformType='" + platformType + '\'' +
                ", appID='" + appId + '\'' +
                '}';
    }
}
