/*
 * Request body carrying the app id and a phone number, serialized under the keys "appID" and
 * "phone".
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.dalnedor.otf.App;

public class AuthRequest {

    /**
     * This initializer runs on every construction, before the constructor body, so App.config must
     * already be set when an AuthRequest is created.
     */
    @Expose
    @SerializedName("appID")
    private String appId = App.config.getAppId();

    @Expose
    @SerializedName("phone")
    private String phone;


    public AuthRequest(String phone) {
        this.phone = phone;
    }


    @Override
    public String toString() {
        return "AuthRequest{" +
                "appID='" + appId + '\'' +
                ", phone='" + phone + '\'' +
                '}';
    }
}
