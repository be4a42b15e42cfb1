/*
 * Request body sending a phone number and a list of Address objects under user_phone and
 * addressList, plus the inherited fields.
 */
package ru.dalnedor.otf.core.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.dalnedor.otf.core.model.Address;

public class SetDeliveryAddressRequest extends BaseRequest {

    @Expose @SerializedName("user_phone") private String userPhone;
    @Expose @SerializedName("addressList") private List<Address> addressList;

    /**
     * Keeps the given list reference, so later changes to that list appear when the request is
     * serialized.
     */
    public SetDeliveryAddressRequest(String userPhone, List<Address> addressList) {
        this.userPhone = userPhone;
        this.addressList = addressList;
    }

    @Override
    public String toString() {
        return "SetDeliveryAddressRequest{" +
                "appID='" + appId + '\'' +
                ", phone='" + userPhone + '\'' +
                ", addressList=" + addressList +
                '}';
    }
}
