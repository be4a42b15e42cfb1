/*
 * Request body pairing a client ID with a Firebase messaging token, on top of the inherited
 * platform and app ID.
 */
package ru.dalnedor.otf.core.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetDeviceTokenRequest extends BaseRequest {

    /**
     * Boxed so a caller can pass null; with Gson's default settings a null field is left out of
     * the JSON.
     */
    @Expose
    @SerializedName("client_id")
    private Integer clientId = null;

    @Expose
    @SerializedName("token_firebase")
    private String firebaseToken;

    public GetDeviceTokenRequest(Integer clientId, String firebaseToken) {
        this.clientId = clientId;
        this.firebaseToken = firebaseToken;
    }

    @Override
    public String toString() {
        return "GetDeviceToken{" +
                "clientID='" + clientId + '\'' +
                ", firebaseToken=" + firebaseToken +
                '}';
    }
}
