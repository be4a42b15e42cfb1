/*
 * Base product data read from JSON: id, count, name, price text, image link, weight and selected
 * modifiers. getPrice derives the numeric price on demand from priceDescription. AdditionalProduct
 * extends this class and reads its protected fields.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SimpleProductItem {

    @SerializedName("id")
    @Expose
    protected int id = -1;

    @SerializedName("count")
    @Expose
    protected int count = 0;

    @SerializedName("name")
    @Expose
    protected String name = "";

    /**
     * Has no annotations, and getPrice does not read it; toString prints this field.
     */
    protected float price = 0.0f;

    @SerializedName("priceDescription")
    @Expose
    protected String priceDescription = "";

    @SerializedName("imgUrl")
    @Expose
    protected String imgUrl = "";

    @SerializedName("weight")
    @Expose
    protected String weight = "";

    @SerializedName("selectedModifiers")
    @Expose
    protected List<SimpleModifierItem> selectedModifiers;


    //#region Getter

    public int getCount() {
        return count;
    }

    /**
     * Returns code which identifies an item.
     *
     * @return product id
     */
    public int getId() {
        return id;
    }

    /**
     * Returns link to an image of a product
     *
     * @return url to the image of a product
     */
    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * Returns title of the product
     *
     * @return product title
     */
    public String getName() {
        return name == null ? "" : name;
    }

    public String getPriceDescription() {
        return priceDescription;
    }

    public float getPrice() {
        // Strips every run of characters that are neither digits nor dots, and every dot not
        // followed by a digit, then parses the rest. For example, "1 250.00 руб." becomes
        // "1250.00", which gives 1250.0. Null gives 0. Text that leaves nothing parseable, such as
        // "free" or "1.2.3", makes parseFloat throw, and the catch returns 0.
        if (priceDescription == null) return 0.0f;
        try {
            return Float.parseFloat(priceDescription.replaceAll("[^\\d.]+|\\.(?!\\d)", ""));
        } catch (NumberFormatException ex) {
            return 0.0f;
        }
    }

    public List<SimpleModifierItem> getSelectedModifiers() {
        // Returned as stored, so it is null when the JSON had no "selectedModifiers" key.
        return selectedModifiers;
    }

    public String getWeight() {
        return weight;
    }

    //#endregion


    //#region Setter

    public void setCount(int value) {
        count = value;
    }

    //#endregion


    @Override
    public String toString() {
        return "ProductItemSimple{" +
                "id=" + id +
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
