/*
 * Wraps one Notify read from the "notify" key of a CommonResult reply; the getter returns null
 * when the key is missing.
 */
package app.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import app.model.Notify;
import ru.dalnedor.otf.core.model.response.CommonResult;

public final class NotifyResponse extends CommonResult {

    @Expose
    @SerializedName("notify")
    private Notify notify;

    public final Notify getNotify() {
        return notify;
    }
}
