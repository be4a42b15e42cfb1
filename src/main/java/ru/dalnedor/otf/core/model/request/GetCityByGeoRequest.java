/*
 * Request body carrying a coordinate pair as strings, plus the inherited platform and app ID
 * fields.
 */
package ru.dalnedor.otf.core.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetCityByGeoRequest extends BaseRequest {

    @Expose @SerializedName("longitude") private String longitude;
    @Expose @SerializedName("latitude") private String latitude;

    /**
     * Takes latitude first, then longitude, which is the reverse of the field declaration order.
     */
    public GetCityByGeoRequest(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "GetCityByGeoRequest{" +
                "longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", platformType='" + platformType + '\'' +
                ", appID='" + appId + '\'' +
                '}';
    }
}
