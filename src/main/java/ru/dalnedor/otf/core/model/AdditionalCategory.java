/*
 * Holds a named group of AdditionalProduct entries read from JSON. Each field is bound to its key
 * by @SerializedName, and the getters return the stored values unchanged.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdditionalCategory {

    @SerializedName("id")
    @Expose
    protected int id;

    @SerializedName("name")
    @Expose
    protected String name;

    @SerializedName("productItems")
    @Expose
    private List<AdditionalProduct> productItems;

    //#region Getter

    public String getName() {
        return name;
    }

    /**
     * Returns the list exactly as Gson filled it, with no null guard, so it is null when the JSON
     * had no "productItems" key.
     */
    public List<AdditionalProduct> getProductItems() {
        return productItems;
    }

    //#endregion Getter


    @Override
    public String toString() {
        return "AdditionalCategory{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", productList=" + productItems +
                '}';
    }
}
