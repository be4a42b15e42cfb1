/*
 * Holds one order read from JSON: total, status and date text, a list of products, a list of extra
 * products, a review-availability flag and a name. reviewed has no @Expose and is a client-side
 * flag that only setReviewed changes. Both list getters create an empty list when the field is
 * null, so callers always get a list.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Order {
    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("totalPrice")
    private float totalPrice; // Сумма заказа

    @Expose
    @SerializedName("statusDescription")
    private String statusDescription; // Описание статуса

    @Expose
    @SerializedName("dateDescription")
    private String dateDescription; // Описание даты

    @Expose
    @SerializedName("arrayProducts")
    private List<SimpleProductItem> products; // Список товаров

    @Expose
    @SerializedName("arrayAdditionals")
    private List<SimpleProductItem> additionalProducts; // Список дополнительных товаров

    @Expose
    @SerializedName("isReviewAvailable")
    private boolean reviewAvailable; // Доступность оценки

    /**
     * The explicit null is the same as the default for an object field.
     */
    @Expose
    @SerializedName("name")
    private String name = null;

    /**
     * Defaults to false and is neither read from nor written to JSON.
     */
    private boolean reviewed; // Оцениваемый заказ

    /**
     * Возвращаем список дополнительных товаров
     *
     * @return List<SimpleProductItem> Список
     */
    public List<SimpleProductItem> getAdditionalProducts() {
        // Created once on first access; later calls return the same instance, so additions stay in
        // the order.
        if (additionalProducts == null) additionalProducts = new ArrayList<>();
        return additionalProducts;
    }


    public String getDateDescription() {
        return dateDescription;
    }

    public int getId() {
        return id;
    }


    public String getName() {
        return name;
    }

    /**
     * Возвращаем список продуктов
     *
     * @return List<SimpleProductItem> Список
     */
    public List<SimpleProductItem> getProducts() {
        // Same lazy creation as getAdditionalProducts.
        if (products == null) products = new ArrayList<>();
        return products;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    /**
     * Возвращаем оцениваемый заказ
     *
     * @return boolean Статус
     */
    public boolean isReviewed() {
        return reviewed;
    }

    /**
     * Возвращаем доступность оценки
     *
     * @return boolean Статус
     */
    public boolean isReviewAvailable() {
        return reviewAvailable;
    }

    public void setReviewed(boolean reviewed) {
        this.reviewed = reviewed;
    }
}
