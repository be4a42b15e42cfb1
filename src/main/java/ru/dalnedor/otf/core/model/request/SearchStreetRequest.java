/*
 * Request body for a text street search. It does not extend BaseRequest, so it sends appID but no
 * platform_type.
 */
package ru.dalnedor.otf.core.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.dalnedor.otf.App;

public class SearchStreetRequest {

    @Expose
    @SerializedName("appID")
    private String appId = App.Companion.getAppId();

    @Expose
    @SerializedName("string")
    private String string;

    /**
     * Fixed at 10 for every search; no constructor or setter changes it.
     */
    @Expose
    @SerializedName("limit")
    private int limit = 10;

    public SearchStreetRequest(String s) {
        string = s;
    }

    @Override
    public String toString() {
        return "SearchStreetRequest{" +
                "appID='" + appId + '\'' +
                ", string='" + string + '\'' +
                ", limit=" + limit +
                '}';
    }
}
