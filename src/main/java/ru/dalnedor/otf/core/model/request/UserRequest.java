/*
 * Request body identifying a user by phone number.
 */
package ru.dalnedor.otf.core.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserRequest extends BaseRequest {

    @Expose @SerializedName("user_phone") private String userPhone;

    public UserRequest(String phone) {
        // replace removes every plus sign, so "+123" becomes "123". A null phone throws
        // NullPointerException here.
        this.userPhone = phone.replace("+", "");
    }

    @Override
    public String toString() {
        return "UserRequest{" +
                "appID='" + appId + '\'' +
                ", phone='" + userPhone + '\'' +
                '}';
    }
}
