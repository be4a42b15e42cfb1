/*
 * Request body for rating an order: it is built empty, then filled through setters before being
 * serialized with the inherited platform and app ID.
 */
package ru.dalnedor.otf.core.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReviewRequest extends BaseRequest {

    @Expose @SerializedName("orderID") private int orderId;
    @Expose @SerializedName("rating") private int rating;
    @Expose @SerializedName("dislikedList") private List<String> dislikedList;
    @Expose @SerializedName("commentary") private String commentary;

    /**
     * Fields left unset serialize as 0 for orderId and rating. dislikedList and commentary stay
     * null, and Gson's default settings omit them.
     */
    public ReviewRequest() {
    }

    public void setCommentary(String commentary) {
        this.commentary = commentary;
    }

    /**
     * Stores the caller's list reference, so changes made to that list before serialization show
     * up in the request.
     */
    public void setDislikedList(List<String> dislikedList) {
        this.dislikedList = dislikedList;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    @Override
    public String toString() {
        return "ReviewRequest{" +
                "orderID=" + orderId +
                ", rating=" + rating +
                ", dislikedList=" + dislikedList +
                ", commentary='" + commentary + '\'' +
                '}';
    }
}
