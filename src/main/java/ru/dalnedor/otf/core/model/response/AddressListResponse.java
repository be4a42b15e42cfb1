/*
 * Response carrying a list of Address objects plus the success flag, error text and code inherited
 * from CommonResult.
 */
package ru.dalnedor.otf.core.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.dalnedor.otf.core.model.Address;

public class AddressListResponse extends CommonResult {

    /**
     * Has no initializer, so the list is null when the JSON has no addressList key.
     */
    @Expose @SerializedName("addressList") private List<Address> addressList;

    public List<Address> getAddressList() {
        return addressList;
    }

    @Override
    public String toString() {
        return "AddressListResponse{" +
                "addressList=" + addressList +
                ", success=" + success +
                ", errDescription='" + errDescription + '\'' +
                ", errorCode=" + errorCode +
                '}';
    }
}
