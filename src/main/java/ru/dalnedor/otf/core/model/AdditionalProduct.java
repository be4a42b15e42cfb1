/*
 * Extends SimpleProductItem with an originalPrice string read from the "originalPrice" key.
 * Everything else comes from the parent, including how getPrice derives a number from
 * priceDescription.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdditionalProduct extends SimpleProductItem {

    @SerializedName("originalPrice")
    @Expose
    private String originalPrice;


    //#region Getter

    public String getOriginalPrice() {
        return originalPrice;
    }

    //#endregion Getter


    @Override
    public String toString() {
        // Reads the parent's protected fields directly, so price here is the raw field, not the
        // value getPrice derives from priceDescription.
        return "AdditionalProduct{" +
                "originalPrice='" + originalPrice + '\'' +
                ", id=" + id +
                ", count=" + count +
                ", name='" + name + '\'' +
                ", price=" + price +
                ", priceDescription='" + priceDescription + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", weight='" + weight + '\'' +
                ", selectedModifiers=" + selectedModifiers +
                '}';
    }
}
