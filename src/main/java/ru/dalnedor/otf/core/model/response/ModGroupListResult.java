/*
 * Response listing ModGroupItem objects under modGroups; the list is null when the key is absent.
 */
package ru.dalnedor.otf.core.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.dalnedor.otf.core.model.ModGroupItem;

public class ModGroupListResult extends CommonResult {

    @Expose @SerializedName("modGroups") private List<ModGroupItem> modGroups;

    public List<ModGroupItem> getModGroups() {
        return modGroups;
    }

    @Override
    public String toString() {
        // Prints only the list, not the inherited success flag or error fields.
        return "ModGroupListResult{" +
                "modGroupItemList=" + modGroups+
                '}';
    }
}
