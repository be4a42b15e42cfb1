/*
 * Request body that carries a street and a house, sent under the keys street and home. Both values
 * are fixed at construction, and any further fields come from BaseRequest.
 */
package ru.dalnedor.otf.core.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckAddressRequest extends BaseRequest {

    @Expose @SerializedName("street") private String street;
    @Expose @SerializedName("home") private String home;

    public CheckAddressRequest(String street, String home) {
        this.street = street;
        this.home = home;
    }
}
