/*
 * One chosen constructor cell in basket form, built from a SectionCell. The section name is
 * supplied afterwards through setParentSectionName, as BasketConstructor does.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.basket2.AppUtils;

public class BasketConstructorProduct {

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("priceDescription")
    @Expose
    private String priceDescription;

    @SerializedName("count")
    @Expose
    private int count;

    @SerializedName("parentSectionName")
    @Expose
    private String parentSectionName;


    public BasketConstructorProduct(SectionCell sectionCell) {
        id = sectionCell.getId();
        count = sectionCell.getCountProduct();
        name = sectionCell.getName();
        // The description is the line total, price times count, passed to AppUtils.formatPrice.
        // For example, price 50.0 and count 3 pass 150.0 to the formatter.
        priceDescription = AppUtils.formatPrice(sectionCell.getPrice() * sectionCell.getCountProduct());
    }


    public void setParentSectionName(String parentSectionName) {
        this.parentSectionName = parentSectionName;
    }


    @Override
    public String toString() {
        return "BasketConstructorProduct{" +
                "id=" + id +
                ", count=" + count +
                ", name='" + name + '\'' +
                ", priceDescription='" + priceDescription + '\'' +
                '}';
    }
}
