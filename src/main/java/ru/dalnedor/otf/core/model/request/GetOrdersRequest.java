/*
 * Request body for orders keyed by a phone number, sent exactly as given, unlike UserRequest,
 * which strips plus signs.
 */
package ru.dalnedor.otf.core.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetOrdersRequest extends BaseRequest {

    @Expose @SerializedName("phone") private String phone;

    public GetOrdersRequest(String phone) {
        this.phone = phone;
    }

    @Override
    public String toString() {
        return "GetOrdersRequest{" +
                "phone='" + phone + '\'' +
                ", platformType='" + platformType + '\'' +
                ", appID='" + appId + '\'' +
                '}';
    }
}
