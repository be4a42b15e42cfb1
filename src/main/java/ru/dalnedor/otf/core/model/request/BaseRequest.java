/*
 * Base for request bodies: each subclass sends platform_type "android" and an app ID read when the
 * instance is created.
 */
package ru.dalnedor.otf.core.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.dalnedor.otf.App;

public class BaseRequest {

    @Expose
    @SerializedName("platform_type")
    protected String platformType = "android";

    @Expose
    @SerializedName("appID")
    protected String appId = App.Companion.getAppId();
}
