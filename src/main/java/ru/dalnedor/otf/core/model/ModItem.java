/*
 * Holds one modifier option for a product, read from JSON: id, name, description, price, group
 * ids, maximum count, and a discount taken from the parent product. selectedCount and displayPrice
 * have no @Expose, so they are client-side state and are not read from or written to JSON. clone
 * copies every field into a new instance but shares the groups list with the source.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ModItem implements Cloneable {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("price")
    private float price;

    /**
     * Holds ids of the groups this modifier belongs to; the constructor starts it as an empty
     * list.
     */
    @Expose
    @SerializedName("groups")
    private List<Integer> groups;

    @Expose
    @SerializedName("max_count")
    private int maxCount;

    @Expose
    @SerializedName("parentProductDiscountType")
    private String parentProductDiscountType;

    @Expose
    @SerializedName("parentProductDiscount")
    private float parentProductDiscount;


    /**
     * Starts at 0 and changes only through setSelectedCount or clone.
     */
    private int selectedCount;

    private boolean displayPrice;

    /**
     * price, maxCount and parentProductDiscount stay 0, and parentProductDiscountType stays null,
     * until JSON or setters fill them.
     */
    public ModItem() {
        id = -1;
        name = "";
        description = "";

        groups = new ArrayList<>();
    }

    @Override
    public ModItem clone() {
        ModItem modItem = new ModItem();

        modItem.setId(getId());
        // getName and getDescription turn null into "", so a clone has "" where the source held
        // null.
        modItem.setName(getName());
        modItem.setDescription(getDescription());
        modItem.setSelectedCount(getSelectedCount());
        modItem.setMaxCount(getMaxCount());
        modItem.setPrice(getPrice());
        // The same list object is handed over, so changing the clone's groups also changes the
        // source's.
        modItem.setGroups(getGroups());
        modItem.setDisplayPrice(isDisplayPrice());
        // These two fields have no setters, so they are copied directly.
        modItem.parentProductDiscountType = parentProductDiscountType;
        modItem.parentProductDiscount = parentProductDiscount;

        return modItem;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public String getDescription() {
        // Maps a null description to "" for callers.
        if (description == null) return "";
        return description;
    }

    public List<Integer> getGroups() {
        return groups;
    }

    public int getId() {
        return id;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public String getName() {
        if (name == null) return "";
        return name;
    }

    public float getParentProductDiscount() {
        return parentProductDiscount;
    }

    public String getParentProductDiscountType() {
        return parentProductDiscountType;
    }

    public float getPrice() {
        return price;
    }

    public boolean isDisplayPrice() {
        return displayPrice;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Stored as given; passing null makes getGroups return null.
     */
    public void setGroups(List<Integer> groups) {
        this.groups = groups;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setDisplayPrice(boolean displayPrice) {
        this.displayPrice = displayPrice;
    }

    @Override
    public String toString() {
        return "ModItem{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", price=" + price +
                ", groups=" + groups +
                ", maxCount=" + maxCount +
                ", parentProductDiscountType=" + parentProductDiscountType +
                ", parentProductDiscount=" + parentProductDiscount +
                '}';
    }
}
