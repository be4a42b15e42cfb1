/*
 * Wraps the "list" array of PreviewNotify items from a CommonResult reply; with no constructor
 * setting it, the field stays null if the key is absent.
 */
package app.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;
import app.model.PreviewNotify;
import ru.dalnedor.otf.core.model.response.CommonResult;

public final class ListResponse extends CommonResult {

    @Expose
    @SerializedName("list")
    private List<PreviewNotify> list;

    public final List<PreviewNotify> getList() {
        return list;
    }
}
