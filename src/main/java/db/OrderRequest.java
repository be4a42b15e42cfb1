/*
 * Gathers every field of a checkout into one object that Gson turns into the order's JSON body.
 * The constructor sets only name and phone, and everything else arrives through setters before the
 * request is serialized. Anything never set goes out as a default: null strings and lists are left
 * out under Gson's default settings, numbers go out as 0 and needConfirmation as true.
 */
package db;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.dalnedor.otf.core.model.request.BaseRequest;

/** The order sent to the server; the basket's lines travel as the JSON arrays the basket builds. */
public class OrderRequest extends BaseRequest {

    @Expose @SerializedName("name") private String name;
    @Expose @SerializedName("phone") private String phone;
    @Expose @SerializedName("authToken") private String authToken;
    @Expose @SerializedName("deviceID") private String deviceId;
    /**
     * Sent as deliveryWayID; the Java name differs from the JSON key, so match against the key
     * when comparing with the server.
     */
    @Expose @SerializedName("deliveryWayID") private int deliveryType;
    /**
     * Like the other List<?> fields, elements are written by their runtime class, so the objects
     * the caller puts in decide the JSON shape.
     */
    @Expose @SerializedName("productItems") private List<?> products;
    @Expose @SerializedName("paymentMethod") private int paymentMethod;
    /**
     * A whole number here, unlike discount, which is a float.
     */
    @Expose @SerializedName("bonuses") private int bonuses;
    @Expose @SerializedName("recipientName") private String recipientName;
    @Expose @SerializedName("recipientPhone") private String recipientPhone;
    @Expose @SerializedName("giftMessage") private String giftMessage;
    @Expose @SerializedName("street") private String street;
    /**
     * Goes out as house, not building.
     */
    @Expose @SerializedName("house") private String building;
    @Expose @SerializedName("flat") private String flat;
    @Expose @SerializedName("entrance") private String entrance;
    @Expose @SerializedName("floor") private String floor;
    @Expose @SerializedName("intercom") private String intercom;
    @Expose @SerializedName("deliveryTime") private String deliveryTime;
    /**
     * Sent as idRegionDelivery; 0 when no zone is set.
     */
    @Expose @SerializedName("idRegionDelivery") private int deliveryZoneId;
    @Expose @SerializedName("pickupTime") private String pickupTime;
    @Expose @SerializedName("pickupPointID") private int pickupPointId;
    @Expose @SerializedName("comment") private String comment;
    @Expose @SerializedName("oddAmount") private String oddAmount;
    @Expose @SerializedName("promoCode") private String promoCode;
    /**
     * Starts true, so the request asks for confirmation unless setNeedConfirmation(false) is
     * called.
     */
    @Expose @SerializedName("needConfirmation") private boolean needConfirmation = true;
    /**
     * Sent as accessories.
     */
    @Expose @SerializedName("accessories") private List<?> gift;
    @Expose @SerializedName("persons") private int persons;
    /**
     * Sent as constructorItems.
     */
    @Expose @SerializedName("constructorItems") private List<?> cutlery;
    @Expose @SerializedName("discount") private float discount;
    /**
     * The certificate value goes out under the key sessionID.
     */
    @Expose @SerializedName("sessionID") private String certificate;
    /**
     * Sent as additionalProductItems.
     */
    @Expose @SerializedName("additionalProductItems") private List<?> promotions;

    /**
     * Name and phone are the only values every order carries from construction; passing null
     * leaves them out of the JSON.
     */
    public OrderRequest(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    /**
     * The setters only assign; none validates or trims its value, so empty strings are sent as
     * they are.
     */
    public void setAuthToken(String authToken) { this.authToken = authToken; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public void setDeliveryType(int deliveryType) { this.deliveryType = deliveryType; }
    public void setPaymentMethod(int paymentMethod) { this.paymentMethod = paymentMethod; }
    public void setBonuses(int bonuses) { this.bonuses = bonuses; }
    public void setRecipientName(String recipientName) { this.recipientName = recipientName; }
    public void setRecipientPhone(String recipientPhone) { this.recipientPhone = recipientPhone; }
    public void setGiftMessage(String giftMessage) { this.giftMessage = giftMessage; }
    public void setStreet(String street) { this.street = street; }
    public void setBuilding(String building) { this.building = building; }
    public void setFlat(String flat) { this.flat = flat; }
    public void setEntrance(String entrance) { this.entrance = entrance; }
    public void setFloor(String floor) { this.floor = floor; }
    public void setIntercom(String intercom) { this.intercom = intercom; }
    public void setDeliveryTime(String deliveryTime) { this.deliveryTime = deliveryTime; }
    public void setDeliveryZoneId(int deliveryZoneId) { this.deliveryZoneId = deliveryZoneId; }
    public void setPickupTime(String pickupTime) { this.pickupTime = pickupTime; }
    public void setPickupPointId(int pickupPointId) { this.pickupPointId = pickupPointId; }
    public void setComment(String comment) { this.comment = comment; }
    public void setOddAmount(String oddAmount) { this.oddAmount = oddAmount; }
    public void setPromoCode(String promoCode) { this.promoCode = promoCode; }
    public void setNeedConfirmation(boolean needConfirmation) { this.needConfirmation = needConfirmation; }
    public void setGift(List<?> gift) { this.gift = gift; }
    public void setPersons(int persons) { this.persons = persons; }
    public void setCutlery(List<?> cutlery) { this.cutlery = cutlery; }
    public void setDiscount(float discount) { this.discount = discount; }
    public void setCertificate(String certificate) { this.certificate = certificate; }
    public void setPromotions(List<?> promotions) { this.promotions = promotions; }

    /**
     * Stores the caller's list itself, not a copy, so changes to that list before serialization
     * show up in the JSON.
     */
    public void setProducts(List<?> items) {
        products = items;
    }
}
