/*
 * Holds one product: Gson-mapped fields for identity, price, nutrition, display text and
 * modifiers, plus a productType field that has no @Expose. Instances come from JSON through the
 * no-argument constructor, which fills most text fields with empty strings and sets id to -1. They
 * can also be copied from a SimpleProductItem or a BasketProduct, which carry over only a subset
 * of fields. The name and description getters turn null into "", and the two list getters create
 * and store an empty list on first use.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductItem extends BaseItem implements Serializable {

    @Expose @SerializedName("count") private int count;
    @Expose @SerializedName("id") private int id;
    @Expose @SerializedName("modGroups") private List<Integer> modGroups;
    @Expose @SerializedName("name") private String name;
    @Expose @SerializedName("description") private String description;
    @Expose @SerializedName("property") private String property;
    @Expose @SerializedName("imgUrl") private String imgUrl;
    @Expose @SerializedName("weight") private String weight;
    @Expose @SerializedName("price") private float price;
    /**
     * The initializer runs in every constructor, so items copied from other types also start with
     * a minimal count of 1.
     */
    @Expose @SerializedName("minimalCount") private int minimalCount = 1;
    @Expose @SerializedName("nameWindowModifiers") private String nameWindowModifiers;
    @Expose @SerializedName("selectedModifiers") private List<SimpleModifierItem> selectedModifiers;
    private ProductType productType;
    @Expose @SerializedName("proteins") private String proteins;
    @Expose @SerializedName("fats") private String fats;
    @Expose @SerializedName("carbs") private String carbs;
    @Expose @SerializedName("calories") private String calories;
    @Expose @SerializedName("ageRestriction") private boolean ageRestriction = false;
    /**
     * The JSON key is isPersistent while the field is persistent; the annotation string, not the
     * field name, must match the server.
     */
    @Expose @SerializedName("isPersistent") private boolean persistent = false;
    @Expose @SerializedName("idFromModifier") private boolean idFromModifier = false;
    @Expose @SerializedName("showAsButton") private boolean showAsButton = false;
    @Expose @SerializedName("priceDescription") private String priceDescription;
    @Expose @SerializedName("discountedPriceDescription") private String discountedPriceDescription;
    @Expose @SerializedName("buttonTitle") private String buttonTitle = null;
    @Expose @SerializedName("timeEndDiscount") private String timeEndDiscount = null;


    /**
     * Copies id, name, count, price, image URL, weight and selected modifiers. Description,
     * property and the nutrition fields stay null, though getDescription still returns "".
     */
    public ProductItem(SimpleProductItem item) {
        id = item.getId();
        name = item.getName();
        count = item.getCount();
        price = item.getPrice();
        imgUrl = item.getImgUrl();
        weight = item.getWeight();
        selectedModifiers = item.getSelectedModifiers();
    }

    /**
     * Takes the price from getPriceValue and also copies the persistent flag. Weight is not copied
     * and stays null, while minimalCount keeps its initializer value of 1.
     */
    public ProductItem(BasketProduct item) {
        id = item.getId();
        name = item.getName();
        count = item.getCount();
        price = item.getPriceValue();
        imgUrl = item.getImgUrl();
        selectedModifiers = item.getModifiers();
        persistent = item.isPersistent();
    }

    public boolean isPersistent() {
        return persistent;
    }

    public boolean isShowAsButton() {
        return showAsButton;
    }

    public boolean isAgeRestriction() {
        return ageRestriction;
    }

    public boolean isIdFromModifier() {
        return idFromModifier;
    }

    public String getProteins() {
        return proteins;
    }

    public String getFats() {
        return fats;
    }

    public String getCarbs() {
        return carbs;
    }

    public String getCalories() {
        return calories;
    }

    public String getDescription() {
        // Returning "" instead of null lets callers display the text without a null check.
        return description == null ? "" : description;
    }

    public String getProperty() {
        return property;
    }

    public float getPrice() {
        return price;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getMinimalCount() {
        return minimalCount;
    }

    public List<Integer> getModGroups() {
        // The new list is stored in the field, so later calls return the same list and anything a
        // caller adds to it is kept.
        if (modGroups == null) {
            modGroups = new ArrayList<>();
        }
        return modGroups;
    }

    public List<SimpleModifierItem> getSelectedModifiers() {
        // Same lazy creation as getModGroups, so setSelectedModifiers(null) is undone on the next
        // read.
        if (selectedModifiers == null) {
            selectedModifiers = new ArrayList<>();
        }
        return selectedModifiers;
    }

    public ProductType getProductType() {
        return productType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setProductType(ProductType productType) {
        this.productType = productType;
    }

    public void setSelectedModifiers(List<SimpleModifierItem> selectedModifiers) {
        this.selectedModifiers = selectedModifiers;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }
    public String getWeight() {
        return weight;
    }

    public String getPriceDescription() {
        return priceDescription;
    }

    public String getDiscountedPriceDescription() {
        return discountedPriceDescription;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public String getTimeEndDiscount() {
        return timeEndDiscount;
    }

    /**
     * Gson uses this constructor when parsing, then overwrites only the keys present in the JSON.
     * An item without an id keeps -1, and count and price keep 0.
     */
    public ProductItem() {
        id = -1;
        name = "";
        description = "";
        property = "";
        imgUrl = "";
        weight = "";
        nameWindowModifiers = "";
        priceDescription = "";
        discountedPriceDescription = "";
    }

    @Override
    public String toString() {
        // Shortens the description to at most ten characters plus "...": "Fresh salmon roll"
        // prints as "Fresh salm..." and "Tea" as "Tea...". Null or empty prints ''. productType,
        // persistent, showAsButton, buttonTitle and timeEndDiscount are not printed.
        return "ProductItem{" +
                "id=" + id +
                ", count=" + count +
                ", name='" + name + '\'' +
                ", description='" + (description != null && !description.isEmpty() ? description.substring(0, Math.min(10, description.length())) + "..." : "") + '\'' +
                ", property='" + property + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", weight='" + weight + '\'' +
                ", price='" + price + '\'' +
                ", minimalCount=" + minimalCount +
                ", nameWindowModifiers='" + nameWindowModifiers + '\'' +
                ", modGroups=" + modGroups +
                ", selectedModifiers=" + selectedModifiers +
                ", proteins='" + proteins + '\'' +
                ", fats='" + fats + '\'' +
                ", carbs='" + carbs + '\'' +
                ", calories='" + calories + '\'' +
                ", ageRestriction='" + ageRestriction + '\'' +
                ", priceDescription='" + priceDescription + '\'' +
                ", idFromModifier='" + idFromModifier + '\'' +
                ", discountedPriceDescription='" + discountedPriceDescription + '\'' +
                '}';
    }
}
