/*
 * Response describing the launch screen: three image URLs and a background color string. Each
 * defaults to "", so the getters return an empty string rather than null when a key is missing.
 */
package ru.dalnedor.otf.core.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LaunchScreenResponse extends CommonResult {

    /**
     * The JSON keys put an underscore before Url, as in firstImg_Url, and must stay exactly as
     * written for Gson to match them.
     */
    @Expose @SerializedName("firstImg_Url") private String firstImgUrl = "";
    @Expose @SerializedName("secondImg_Url") private String secondImgUrl = "";
    @Expose @SerializedName("fullscreenImg_Url") private String fullscreenImgUrl = "";
    /**
     * The color is kept as the server's string; nothing here parses it.
     */
    @Expose @SerializedName("screenBackgroundColor") private String screenBackgroundColor = "";

    public String getFirstImgUrl() {
        return firstImgUrl;
    }

    public String getFullscreenImgUrl() {
        return fullscreenImgUrl;
    }

    public String getSecondImgUrl() {
        return secondImgUrl;
    }

    @Override
    public String toString() {
        return "LaunchScreenResponse{" +
                "firstImg='" + firstImgUrl + '\'' +
                ", secondImg='" + secondImgUrl + '\'' +
                ", fullscreenImg='" + fullscreenImgUrl + '\'' +
                ", backgroundColor='" + screenBackgroundColor + '\'' +
                ", success=" + success +
                ", errDescription='" + errDescription + '\'' +
                ", errorCode=" + errorCode +
                '}';
    }
}
