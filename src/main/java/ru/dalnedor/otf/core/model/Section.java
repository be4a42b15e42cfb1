/*
 * A group of SectionCell items read from JSON, with a required flag. The item list is never handed
 * out as null: the constructor and setProductItems substitute an empty list, and getProductItems
 * replaces a null field. Sections are equal by id alone.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Section {

    @SerializedName("id")
    @Expose
    private int id = -1;

    @SerializedName("name")
    @Expose
    private String name = "";

    @SerializedName("isRequired")
    @Expose
    private boolean isRequired;

    @SerializedName("productItems")
    @Expose
    private List<SectionCell> productItems;


    public Section() {
        setProductItems(null);
    }


    //#region Getter

    public List<SectionCell> getProductItems() {
        // The field can still be null if Gson sets it from a JSON null, so this guard stores a
        // fresh list before returning it.
        if (productItems == null) {
            productItems = new ArrayList<>();
        }
        return productItems;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isRequired() {
        return isRequired;
    }

    //#endregion


    //#region Setter

    public void setProductItems(List<SectionCell> value) {
        productItems = value == null ? new ArrayList<>() : value;
    }

    public void setId(int value) {
        id = value;
    }

    public void setName(String value) {
        name = value;
    }

    public void setRequired(boolean value) {
        isRequired = value;
    }

    //#endregion


    @Override
    public boolean equals(Object other) {
        // Compares ids only, so sections with the same id but different names or cells are equal.
        // hashCode returns the id, which keeps it consistent with this for hash-based collections.
        if (other == null) return false;
        return ((Section) other).getId() == this.id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return "Section{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", isRequired=" + isRequired +
                ", cellsListOfSection=" + productItems +
                '}';
    }
}
