/*
 * Request body that adds a phone field to whatever BaseRequest carries.
 */
package db;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.dalnedor.otf.core.model.request.BaseRequest;

/**
 * Asks for the notifications of the user with the given phone.
 */
public class NotificationsRequest extends BaseRequest {
    /**
     * Written under the key phone; by default, Gson leaves a null phone out.
     */
    @Expose @SerializedName("phone") private String phone;

    public NotificationsRequest(String phone) {
        this.phone = phone;
    }
}
