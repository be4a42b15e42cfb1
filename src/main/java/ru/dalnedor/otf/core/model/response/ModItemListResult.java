/*
 * Response listing ModItem objects under mods; the list is null when the key is missing.
 */
package ru.dalnedor.otf.core.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.dalnedor.otf.core.model.ModItem;

public class ModItemListResult extends CommonResult {

    @Expose @SerializedName("mods") private List<ModItem> mods;

    public List<ModItem> getMods() {
        return mods;
    }

    @Override
    public String toString() {
        // Leaves out the inherited status fields, as the other list results do.
        return "ModItemListResult{" +
                "mods=" + mods +
                '}';
    }
}
