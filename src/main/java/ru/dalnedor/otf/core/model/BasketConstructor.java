/*
 * Flattens a ConstructorItem into a basket entry for JSON. The constructor copies the item's
 * header fields and turns each section cell with a positive count into a BasketConstructorProduct
 * tagged with its section's name. An item with nothing picked therefore yields an empty products
 * list.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BasketConstructor {

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("constructor_id")
    @Expose
    private int constructorId;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("textStart")
    @Expose
    private String textStart;

    @SerializedName("textEnd")
    @Expose
    private String textEnd;

    @SerializedName("imgUrl")
    @Expose
    private String imgUrl;

    @SerializedName("priceDescription")
    @Expose
    private String priceDescription;

    @SerializedName("count")
    @Expose
    private int count;

    @SerializedName("selectedCategory")
    @Expose
    private int selectedCategory;

    @SerializedName("productItems")
    @Expose
    private List<BasketConstructorProduct> products;


    /**
     * id takes the item's temporary product id, and constructorId takes the item's own id.
     * priceDescription and selectedCategory are not set here, so they keep null and 0.
     */
    public BasketConstructor(ConstructorItem constructorItem) {

        id = constructorItem.getTempIdProduct();
        constructorId = constructorItem.getId();
        count = constructorItem.getCount();
        name = constructorItem.getName();
        textStart = constructorItem.getTextStart();
        textEnd = constructorItem.getTextEnd();
        imgUrl = constructorItem.getImgUrl();

        products = new ArrayList<>();

        // Sections and cells are walked in list order, so products keeps that order. For example,
        // cells counted 0 and 2 in "Base" plus one cell counted 1 in "Sauce" give two products,
        // tagged "Base" and "Sauce".
        for (Section section : constructorItem.getCategories()) {

            for (SectionCell cell : section.getProductItems()) {

                if (cell.getCountProduct() > 0) {

                    BasketConstructorProduct p = new BasketConstructorProduct(cell);

                    // BasketConstructorProduct does not take the section name from the cell, so it
                    // is set here.
                    p.setParentSectionName(section.getName());

                    products.add(p);
                }
            }
        }
    }


    @Override
    public String toString() {
        return "BasketConstructor{" +
                "id=" + id +
                ", constructorID=" + constructorId +
                ", name='" + name + '\'' +
                ", textStart='" + textStart + '\'' +
                ", textEnd='" + textEnd + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", priceDescription='" + priceDescription + '\'' +
                ", count=" + count +
                ", indexSectionForName=" + selectedCategory +
                ", products=" + products +
                '}';
    }
}
