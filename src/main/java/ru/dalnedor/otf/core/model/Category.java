/*
 * Holds a category read by Gson: ids, names, image, description, a main-screen flag and two lists,
 * one of products and one of constructor entries. The default constructor sets ids to -1, strings
 * to empty, the flag to "0" and an empty product list. The list getters create an empty list when
 * the field is null, so callers get a list and never null. selected carries @Expose(serialize =
 * false), so Gson never writes it out.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Category extends BaseItem {

    @Expose
    @SerializedName("id")
     private int id;

    @Expose
    @SerializedName("parentID")
    private int parentId;

    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("parentName")
    private String parentName;

    @Expose
    @SerializedName("imgUrl")
    private String imgUrl;

    @Expose
    @SerializedName("description")
    private String description;


    /**
     * The JSON key is spelled "dispayedOnMainScreen" and has to match that exact text in incoming
     * JSON. The value is kept as a string, not a boolean.
     */
    @Expose
    @SerializedName("dispayedOnMainScreen")
    private String displayedOnMainScreen;

    @Expose
    @SerializedName("productItems")
    private List<ProductItem> productItems;

    @Expose
    @SerializedName("constructorItems")
    private List<ConstructorSimple> constructorItems;

    /**
     * Excluded from serialization by serialize = false; it can still be read from JSON because
     * deserialize keeps its default of true.
     */
    @Expose(serialize = false)
    private boolean selected;

    /* Дефолтный конструктор */
    public Category() {
        displayedOnMainScreen = "0";
        id = -1;
        parentId = -1;
        name = "";
        parentName = "";
        imgUrl = "";
        // Passing null makes setProductItems store a fresh empty list.
        setProductItems(null);
    }




    /**
     * Возвращаем структуру с данными для конструктора
     *
     * @return List<ConstructorSimple> Список
     */
    public List<ConstructorSimple> getConstructorItems() {
        // Lazily creates the list on first access. Later calls return the same instance, so items
        // added by callers stay in the category.
        if (constructorItems == null)
            constructorItems = new ArrayList<>();
        return constructorItems;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Возвращаем id категории
     *
     * @return int Категории товара
     */
    public int getId() {
        return id;
    }

    /**
     * Возвращаем Имя Категории товаров
     *
     * @return String Имя категории
     */
    public String getName() {
        return name;
    }

    /**
     * Возвращаем список продуктов
     *
     * @return List<ProductItem> Список продуктов
     */
    public List<ProductItem> getProductItems() {
        if (productItems == null)
            productItems = new ArrayList<>();
        return productItems;
    }

    /**
     * Проверка отображения категории на главном экране
     *
     * @return boolean Отображтаь или нет категорию(true, false)
     */
    public boolean isDisplayedOnMainScreen() {
        // Only the exact string "1" counts as true; "true", "01" or " 1" all give false. If Gson
        // sets the field to null, this call throws NullPointerException.
        return displayedOnMainScreen.equals("1");
    }

    public void setProductItems(List<ProductItem> productItems) {
        // A null argument is replaced by an empty list. A non-null list is stored as passed
        // without a copy, so later changes by the caller show up in the category.
        this.productItems = productItems != null ? productItems : new ArrayList<ProductItem>();
    }

    @Override
    public String toString() {
        return "Category{" +
                "id=" + id +
                ", parentId=" + parentId +
                ", name='" + name + '\'' +
                ", parentName='" + parentName + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", isDispayOnMainScreen=" + displayedOnMainScreen +
                ", isSelected=" + selected +
                ", productItemList=" + productItems +
                ", constructorSimpleList=" + constructorItems +
                '}';
    }
}
