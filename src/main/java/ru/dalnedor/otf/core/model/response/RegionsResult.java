/*
 * Response listing Region objects under regionsList, with the inherited status fields.
 */
package ru.dalnedor.otf.core.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import ru.dalnedor.otf.core.model.Region;

public class RegionsResult extends CommonResult {

    @Expose @SerializedName("regionsList")
    List<Region> regionsList;

    public List<Region> getRegionsList() {
        // Replaces null with a stored empty list, so repeated calls return the same list.
        if (regionsList == null) regionsList = new ArrayList<>();
        return regionsList;
    }

    @Override
    public String toString() {
        // Prints the raw field, so it shows null if no list arrived and getRegionsList has not
        // been called yet; it then appends CommonResult's own output.
        return "RegionsResult{" +
                "regionsList=" + regionsList +
                ", baseData= " + super.toString() +
                '}';
    }
}
