/*
 * Holds the rules of one modifier group, read from JSON: id, name, description, a required flag,
 * whether prices are shown, a selection type, and minimum and maximum counts. The constructor sets
 * id and selectType to -1, the flags to false and both counts to 0. getName and getDescription
 * return "" when the field is null, so callers never get null text from them.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModGroupItem {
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
    @SerializedName("required")
    private boolean required;

    @Expose
    @SerializedName("isDisplayPrice")
    private boolean displayPrice;

    /**
     * Stays -1 when the key is absent; this class does not interpret its values.
     */
    @Expose
    @SerializedName("selectType")
    private int selectType;

    /**
     * Read from the JSON keys "min" and "max". Both default to 0, and nothing here checks that min
     * is at most max.
     */
    @Expose
    @SerializedName("min")
    private int minCount;

    @Expose
    @SerializedName("max")
    private int maxCount;

    public ModGroupItem() {
        id = -1;
        name = "";
        description = "";
        required = false;
        displayPrice = false;
        selectType = -1;
        minCount = 0;
        maxCount = 0;
    }


    public String getDescription() {
        // Gson can set the field to null from JSON, so the getter maps null to "".
        if (description == null) return "";
        return description;
    }

    public int getId() {
        return id;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getMinCount() {
        return minCount;
    }

    public String getName() {
        if (name == null) return "";
        return name;
    }

    public int getSelectType() {
        return selectType;
    }

    public boolean isDisplayPrice() {
        return displayPrice;
    }

    public boolean isRequired() {
        return required;
    }

    @Override
    public String toString() {
        return "ModGroupItem{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", isRequired=" + required +
                ", isDisplayPrice=" + displayPrice +
                ", selectionType=" + selectType +
                ", minCountMod=" + minCount +
                ", maxCountMod=" + maxCount +
                '}';
    }
}
