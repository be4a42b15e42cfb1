/*
 * Carries the token and notification id that Gson serializes under the names in the annotations.
 */
package requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ru.dalnedor.otf.core.model.request.BaseRequest;

/**
 * Asks for one notification by its id.
 */
public class NotificationRequest extends BaseRequest {
    @Expose @SerializedName("token") private String token;
    /**
     * An Integer, so a null id can be left out, since Gson skips null fields by default.
     */
    @Expose @SerializedName("id") private Integer id;

    public NotificationRequest(String token, Integer id) {
        this.token = token;
        this.id = id;
    }
}
