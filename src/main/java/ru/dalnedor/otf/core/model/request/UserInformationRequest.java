/*
 * Extends UserProfile with an appID field read when the object is created. It does not extend
 * BaseRequest, so this class adds no platform_type.
 */
package ru.dalnedor.otf.core.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.model.UserProfile;
import ru.dalnedor.otf.App;

public class UserInformationRequest extends UserProfile  {

    @Expose @SerializedName("appID")
    private String appId = App.Companion.getAppId();

    @Override
    public String toString() {
        // Reads the profile values through inherited getters, because this class declares only
        // appId itself.
        return "UserInformationRequest{" +
                "appID='" + appId + '\'' +
                ", phone='" + getUserPhone() + '\'' +
                ", name='" + getName() + '\'' +
                ", birthDay='" + getBirthday() + '\'' +
                ", sex='" + getSex() + '\'' +
                ", email='" + getEmail() + '\'' +
                ", token='" + getToken() + '\'' +
                ", notificationEmail=" + isEmailNotification() +
                '}';
    }
}
