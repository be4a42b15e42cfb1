/*
 * Request body that pairs a phone number with the SMS code entered for it, plus the app id. All
 * three fields are fixed in the constructor and have no getters or setters, so Gson reads them
 * directly by reflection.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.dalnedor.otf.App;

public class CheckCodeRequest {
    @Expose
    @SerializedName("appID")
    private String appId;

    @Expose
    @SerializedName("phone")
    private String phone;

    @Expose
    @SerializedName("smsCode")
    private String smsCode;

    public CheckCodeRequest(String phone, String smsCode) {
        // appId is read from App.config once, when the request is built. Later config changes do
        // not reach this object.
        this.appId = App.config.getAppId();
        this.phone = phone;
        this.smsCode = smsCode;
    }

    @Override
    public String toString() {
        // The label printed is AuthRequest, and smsCode appears under the name code.
        return "AuthRequest{" +
                "appID='" + appId + '\'' +
                ", phone='" + phone + '\'' +
                ", code='" + smsCode + '\'' +
                '}';
    }
}
