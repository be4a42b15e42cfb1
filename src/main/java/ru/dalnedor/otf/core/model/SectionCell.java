/*
 * One selectable entry of a Section. It has JSON-bound id, type, name, price and selection flags,
 * plus selected, parentSection and countProduct, which carry no annotations. BasketConstructor
 * keeps only cells whose countProduct is above zero, and BasketConstructorProduct prices them as
 * price times count. The setters change fields directly, with no checks on ranges or on
 * consistency between flags.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SectionCell {

    @Expose
    @SerializedName("id")
    private int id = -1;

    @Expose
    @SerializedName("cellType")
    private int cellType = 0;

    @Expose
    @SerializedName("name")
    private String name = "";

    @Expose
    @SerializedName("description")
    private String description = "";

    @Expose
    @SerializedName("price")
    private float price = 0f;

    /**
     * The JSON key is spelled "isClicableCell", and Gson matches that exact spelling.
     */
    @Expose
    @SerializedName("isClicableCell")
    private boolean clickableCell = false;

    @Expose
    @SerializedName("isMultipleSelect")
    private boolean multipleSelect;

    @Expose
    @SerializedName("isMultipleValues")
    private boolean isMultipleValues;


    //#region No need to pass in json

    private boolean selected = false;
    /**
     * Reference to the owning Section, set only through setParentSection.
     */
    private Section parentSection;

    /**
     * Number of times this cell is chosen. A value of 0 keeps it out of BasketConstructor's
     * products, and the value multiplies price in BasketConstructorProduct.
     */
    private int countProduct;

    //#endregion


    public SectionCell() {
        // Sets the starting state. When Gson builds the object through this constructor, a
        // "isMultipleSelect" value in the JSON then overwrites multipleSelect.
        selected = false;
        multipleSelect = false;
        countProduct = 0;
    }


    //#region Getter

    public int getCountProduct() {
        return countProduct;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Section getParentSection() {
        return parentSection;
    }

    public float getPrice() {
        return price;
    }

    public int getCellType() {
        return cellType;
    }

    public boolean isClickableCell() {
        return clickableCell;
    }

    public boolean isMultipleSelect() {
        return multipleSelect;
    }

    public boolean isMultipleValues() {
        return isMultipleValues;
    }

    public boolean isSelected() {
        return selected;
    }

    //#endregion


    //#region Setter

    public void setClickableCell(boolean value) {
        clickableCell = value;
    }

    public void setCountProduct(int value) {
        countProduct = value;
    }

    public void setDescription(String value) {
        description = value;
    }

    public void setId(int value) {
        id = value;
    }

    public void setMultipleSelect(boolean value) {
        multipleSelect = value;
    }

    public void setMultipleValues(boolean value) {
        isMultipleValues = value;
    }

    public void setName(String value) {
        name = value;
    }

    public void setParentSection(Section value) {
        parentSection = value;
    }

    public void setPrice(float value) {
        price = value;
    }

    public void setSelected(boolean value) {
        selected = value;
    }

    public void setCellType(int type) {
        this.cellType = type;
    }

    //#endregion


    @Override
    public String toString() {
        // Prints only the parent's id because Section.toString prints its cells. Printing the
        // whole parent would recurse back into this cell without end.
        return "SectionCell{" +
                "id=" + id +
                ", typeCell=" + cellType +
                ", name='" + name + '\'' +
                ", price=" + price +
                ", isClickableCell=" + clickableCell +
                ", isSelected=" + selected +
                ", isMultipleSelect=" + multipleSelect +
                ", isMultipleValues=" + isMultipleValues +
                ", parentSection=" + (parentSection != null ? parentSection.getId() : null) +
                ", countProduct=" + countProduct +
                '}';
    }
}
