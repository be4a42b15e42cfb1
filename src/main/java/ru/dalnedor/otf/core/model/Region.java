/*
 * Delivery region read from JSON that implements Serializable. Fields keep -1, empty strings or 0
 * when a key is missing. The delivery price, minimum order and time fields are package-private,
 * have no getters here, and are printed by toString.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Region implements Serializable {

    @SerializedName("id")
    @Expose
    int id = -1;

    @SerializedName("name")
    @Expose
    String name = "";

    /**
     * This is a boxed Float, so unlike a float it can hold null, for example when the JSON value
     * is null.
     */
    @SerializedName("minPriceForDelivery")
    @Expose
    Float minPriceForDelivery = 0f;

    @SerializedName("priceDelivery")
    @Expose
    Float priceDelivery = 0f;

    @SerializedName("timeDelivery")
    @Expose
    String timeDelivery = "";

    @SerializedName("description")
    @Expose
    String description = "";


    //#region Getter

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    //#endregion Getter


    @Override
    public String toString() {
        return "Region{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", minPriceForDelivery=" + minPriceForDelivery +
                ", priceDelivery=" + priceDelivery +
                ", timeDelivery='" + timeDelivery + '\'' +
                ", description ='" + description + '\'' +
                '}';
    }
}
