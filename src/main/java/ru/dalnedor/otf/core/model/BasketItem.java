/*
 * A basket line holding a product, its count, its price strings and the modifiers chosen for it.
 * When the product's id comes from a modifier and exactly one modifier is selected, getDescription
 * and getModifiersText switch to that modifier. hasSameModifiers compares modifier choices by id
 * and count, ignoring list order. Both description methods require productItem to be non-null.
 */
package ru.dalnedor.otf.core.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BasketItem {

    /**
     * count and productItem are public fields, so callers can change them without going through
     * the setters.
     */
    public int count;
    public ProductItem productItem;

    private boolean modified;
    private int uniqueId;
    private String beforePrice;
    private String modifiersText;
    private String totalPrice;

    private List<SimpleModifierItem> modifiers;


    public BasketItem() {
        modified = false;
        // A fresh Random gives any int, negatives included; setUniqueId can replace it.
        uniqueId = new Random().nextInt();
        productItem = null;
        count = 0;
        totalPrice = "";
        modifiers = null;
    }

    /**
     * Leaves modifiers, beforePrice and modifiersText null; getModifiers creates the list on first
     * use.
     */
    public BasketItem(ProductItem itemProduct, int itemCount, String itemPrice) {
        modified = false;
        uniqueId = new Random().nextInt();
        productItem = itemProduct;
        count = itemCount;
        totalPrice = itemPrice;
    }


    //#region Getter

    public String getBeforePrice() {
        return beforePrice;
    }

    public int getCount() {
        return count;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    /**
     * The new empty list is stored in the field, so anything added to the returned list stays with
     * this item.
     */
    public List<SimpleModifierItem> getModifiers() {
        if (modifiers == null) {
            modifiers = new ArrayList<>();
        }
        return modifiers;
    }

    public String getDescription() {

        // In the single-modifier case, the modifier's name is shown instead of the product name.
        // getSelectedModifiers is called only after isIdFromModifier returns true.
        if (getProductItem().isIdFromModifier()
                && getProductItem().getSelectedModifiers().size() == 1) {
            return getProductItem().getSelectedModifiers().get(0).getName();
        }

        return getProductItem().getName();
    }

    public ProductItem getProductItem() {
        return productItem;
    }

    /**
     * Returns "" in the same single-modifier case as getDescription, because that modifier's name
     * is already the description. Otherwise null or empty text also gives "".
     */
    public String getModifiersText() {

        if (getProductItem().isIdFromModifier()
                && getProductItem().getSelectedModifiers().size() == 1) {
            return "";
        }
        return modifiersText == null || modifiersText.isEmpty() ? "" : modifiersText;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    /**
     * Returns true if lists of modifiers contain the same elements
     *
     * @param listItems list of modifiers with selected count values
     * @return true if the modifiers lists are the same
     */
    public boolean hasSameModifiers(List<SimpleModifierItem> listItems) {

        // A null list counts as size 0, so null and an empty list compare as the same.
        int len1 = modifiers == null ? 0 : modifiers.size();
        int len2 = listItems == null ? 0 : listItems.size();

        // If both lists are empty or null
        if (len1 == 0 && len2 == 0) {
            return true;
        }

        // If sizes of the lists aren't equal
        if (len1 != len2)
            return false;

        // Checking every element of modifiers in this item
        boolean result = true;

        // Each modifier of this item must find an entry in listItems with the same id and count.
        // For example, [id 3 count 2, id 5 count 1] matches [id 5 count 1, id 3 count 2] but not
        // [id 3 count 1, id 5 count 1].
        for (SimpleModifierItem item1 : modifiers) {

            boolean contains = false;

            for (SimpleModifierItem item2 : listItems) {

                if (item2.getId() == item1.getId()
                        && item2.getCount() == item1.getCount()) {
                    contains = true;
                }
            }

            result &= contains;
        }

        return result;
    }

    public boolean isModified() {
        return modified;
    }

    //#endregion


    //#region Setter

    public void setBeforePrice(String before) {
        beforePrice = before;
    }

    public void setCount(int value) {
        count = value;
    }

    public void setModifiersText(String text) {
        modifiersText = text;
    }

    public void setUniqueId(int id) {
        uniqueId = id;
    }

    public void setModifiers(List<SimpleModifierItem> value) {
        modifiers = value;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public void setTotalPrice(String value) {
        totalPrice = value;
    }

    //#endregion


    @Override
    public String toString() {
        return "BasketItem{" +
                "productItem=" + productItem +
                ", count=" + count +
                ", totalPrice='" + totalPrice + '\'' +
                ", beforePrice='" + beforePrice + '\'' +
                ", modifiersList=" + modifiers +
                '}';
    }
}
