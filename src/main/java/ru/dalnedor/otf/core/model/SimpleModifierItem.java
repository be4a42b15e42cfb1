/*
 * A chosen modifier whose id, name, description and count are bound to JSON keys, plus a price
 * with no annotation. It is built either empty, with id -1, or from a ModItem, copying that item's
 * id, name, selected count and price.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SimpleModifierItem implements Serializable {

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("count")
    @Expose
    private int count;


    /**
     * Set only by the ModItem constructor.
     */
    private float price;


    public SimpleModifierItem() {
        id = -1;
    }

    public SimpleModifierItem(ModItem modItem) {
        id = modItem.getId();
        name = modItem.getName();
        count = modItem.getSelectedCount();
        price = modItem.getPrice();
    }


    //#region Getter

    public int getCount() {
        // BasketItem.hasSameModifiers matches modifiers on this count together with the id.
        return count;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        // Never returns null: a missing name becomes "".
        return name == null ? "" : name;
    }

    public float getPrice() {
        return price;
    }

    //#endregion Getter


    //#region Setter

    public void setCount(int value) {
        count = value;
    }

    //#endregion Setter


    @Override
    public String toString() {
        return "SimpleModItem{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", count=" + count +
                ", price=" + price +
                '}';
    }
}
