/*
 * Turns a basket entry into a snapshot that Gson can write out or read back, using the JSON keys
 * in @SerializedName. The constructor copies the entry's generated id, count and modified flag,
 * plus the product's id, name, description, image and selected modifiers. priceDescription,
 * beforePrice and idFromModifier are not set by the constructor. They keep their defaults (null,
 * null, false) unless Gson fills them from JSON. getPriceValue reads a float out of the price text
 * and falls back to 0 when it cannot.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Базовый класс объекта продукта для корзины
 */
public class BasketProduct {
    @Expose
    @SerializedName("id")
    private int id;

    /**
     * The JSON key is "generatedID" with capital letters, while the field and its getter use
     * generatedId; renaming the key breaks the mapping.
     */
    @Expose
    @SerializedName("generatedID")
    private int generatedId;

    @Expose
    @SerializedName("count")
    private int count;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("imgUrl")
    private String imgUrl;

    @Expose
    @SerializedName("priceDescription")
    private String priceDescription;

    @Expose
    @SerializedName("beforePrice")
    private String beforePrice;

    /**
     * Set from the basket entry's isModified() in the constructor, not from a separate persistence
     * flag.
     */
    @Expose
    @SerializedName("isPersistent")
    private boolean isPersistent;

    @Expose
    @SerializedName("idFromModifier")
    private boolean idFromModifier;

    @Expose
    @SerializedName("modifiers")
    private List<SimpleModifierItem> modifiers;

    /**
     * Needs a non-null basketItem whose getProductItem() is non-null, because every product field
     * is read through it. The modifiers list is assigned as returned by getSelectedModifiers, with
     * no copy made here. Objects built this way have a null priceDescription, so getPriceValue
     * returns 0 for them.
     */
    public BasketProduct(BasketItem basketItem) {
        generatedId = basketItem.getUniqueId();
        count = basketItem.getCount();
        id = basketItem.getProductItem().getId();
        name = basketItem.getProductItem().getName();
        description = basketItem.getProductItem().getDescription();
        imgUrl = basketItem.getProductItem().getImgUrl();
        modifiers = basketItem.getProductItem().getSelectedModifiers();
        isPersistent = basketItem.isModified();
    }

    /**
     * Возвращаем прежнее значение цены
     *
     * @return String Цена
     */
    public String getBeforePrice() {
        return beforePrice;
    }

    /**
     * Возвращаем кол-во
     *
     * @return int Кол-во
     */
    public int getCount() {
        return count;
    }

    /**
     * Возвращаем ID
     *
     * @return int ID
     */
    public int getGeneratedId() {
        return generatedId;
    }

    public int getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getName() {
        return name;
    }

    public String getPriceDescription() {
        return priceDescription;
    }

    /* Извлекаем числовое значение цены из текстового описания */
    public float getPriceValue() {
        // A null description gives 0 and no exception.
        if (priceDescription == null) {
            return 0.f;
        }

        try {
            // The regex removes each run of characters that are neither digits nor dots, and each
            // dot not followed by a digit. For example, "350 руб." becomes "350", giving 350.0,
            // and "1 200.50 р." becomes "1200.50", giving 1200.5. A text with no digits leaves "",
            // and parseFloat("") throws. Two dots followed by digits, as in "1.2.3", also throw.
            // Both cases reach the catch and return 0.
            return Float.parseFloat(priceDescription.replaceAll("[^\\d.]+|\\.(?!\\d)", ""));
        } catch (NumberFormatException e) {
            return 0.f;
        }
    }

    public List<SimpleModifierItem> getModifiers() {
        return modifiers;
    }

    public boolean isPersistent() {
        return isPersistent;
    }

    @Override
    public String toString() {
        return "BasketProduct{" +
                "id=" + id +
                ", generatedID=" + generatedId +
                ", count=" + count +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", priceDescription='" + priceDescription + '\'' +
                ", beforePrice='" + beforePrice + '\'' +
                ", persistent=" + isPersistent +
                ", idFromModifier=" + idFromModifier +
                ", selectedModifiers=" + modifiers +
                '}';
    }
}
